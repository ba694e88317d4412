/*
 * Shows an agreement text in a dialog at 0.85 of the screen width, with a white background and
 * rounded corners. The only wired control is a close button, which calls dismiss.
 */
package com.evroria.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.flyco.dialog.utils.CornerUtils;
import com.flyco.dialog.widget.base.BaseDialog;
import com.evroria.R;

public class AgreementDialog extends BaseDialog<AgreementDialog> {

    private Context mContext;

    public AgreementDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public View onCreateView() {
        widthScale(0.85f);
        View inflate = View.inflate(mContext, R.layout.dialog_agreement, null);

        // dp2px turns the 5dp corner radius into pixels for the current screen density before the
        // rounded white drawable is built.
        inflate.setBackground(CornerUtils.cornerDrawable(Color.parseColor("#ffffff"), dp2px(5)));
        // the dialog is not cancelable: its own button closes it
        inflate.findViewById(R.id.btnAgreementClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return inflate;
    }

    @Override
    public void setUiBeforShow() {

    }

}

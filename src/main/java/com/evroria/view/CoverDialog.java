/*
 * Shows a full-width cover image that swings in. Tapping the image calls setFirstRun on the
 * application instance and then dismisses, so the record is made only when the user taps the
 * image.
 */
package com.evroria.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.flyco.animation.Attention.Swing;
import com.flyco.dialog.widget.base.BaseDialog;
import com.evroria.R;
import com.evroria.UpperApplication;

public class CoverDialog extends BaseDialog {

    private Context  mContext;

    private ImageView ivCover;

    public CoverDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public View onCreateView() {
        widthScale(1.0f);
        // Swing is the entrance animation from the same dialog library.
        showAnim(new Swing());
        View inflate = View.inflate(mContext, R.layout.dialog_cover, null);

        ivCover = (ImageView) inflate.findViewById(R.id.ivCover);

        return inflate;
    }

    @Override
    public void setUiBeforShow() {
        ivCover.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // setFirstRun is called before dismiss, so the record is made even though the
                // dialog closes right after.
                UpperApplication.getInstance().setFirstRun();
                dismiss();
            }
        });
    }

}

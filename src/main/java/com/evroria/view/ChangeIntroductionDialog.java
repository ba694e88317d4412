/*
 * Lets the user edit their self-introduction. The current text is passed to the constructor and
 * pre-filled into the edit field. Cancel only dismisses. Confirm checks the length, sends the new
 * description to the server with the login user id, hands the text to the DialogListener and then
 * dismisses. The listener is told at once, without waiting for the server; a failed reply later
 * only shows a toast carrying the server's description.
 */
package com.evroria.view;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.flyco.dialog.utils.CornerUtils;
import com.flyco.dialog.widget.base.BaseDialog;
import com.evroria.R;
import com.evroria.UpperApplication;
import com.evroria.bean.UserInfo;
import com.evroria.http.ApiUtils;
import com.evroria.http.OnResponseListener;
import com.evroria.http.ResponseObject;
import com.evroria.intf.DialogListener;

public class ChangeIntroductionDialog extends BaseDialog<ChangeIntroductionDialog> {

    private static final String TAG = ChangeNameDialog.class.getSimpleName();

    private Context mContext;
    private DialogListener mListener;
    private String mIntroduction;

    private EditText etIntro;
    private TextView tvConfirm;
    private TextView tvCancel;

    public ChangeIntroductionDialog(Context context, DialogListener listener, String introduction) {
        super(context);
        this.mContext = context;
        this.mListener = listener;
        this.mIntroduction = introduction;
    }

    @Override
    public View onCreateView() {
        widthScale(0.85f);
        View inflate = View.inflate(mContext, R.layout.dialog_change_intro, null);

        etIntro = (EditText) inflate.findViewById(R.id.etIntro);
        etIntro.setText(mIntroduction);
        tvConfirm = (TextView) inflate.findViewById(R.id.tvConfirm);
        tvCancel = (TextView) inflate.findViewById(R.id.tvCancel);

        inflate.setBackground(CornerUtils.cornerDrawable(Color.parseColor("#ffffff"), dp2px(5)));

        return inflate;
    }

    @Override
    public void setUiBeforShow() {
        tvCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        tvConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                String selfIntroduction = etIntro.getText().toString();
                // length() counts UTF-16 chars. A 51-char text shows the hint toast and keeps the
                // dialog open, while exactly 50 chars passes. An empty text also passes and is
                // sent as an empty description.
                if (selfIntroduction.length() > 50) {// 50字符以内
                    Toast.makeText(mContext, R.string.changeIntroHint, Toast.LENGTH_SHORT).show();
                } else {
                    // The request is only started here and runs asynchronously, so the listener
                    // call and dismiss on the next lines happen before any reply arrives.
                    invokeUserModify();
                    mListener.refreshActivity(selfIntroduction);
                    dismiss();
                }
            }
        });
    }

    private void invokeUserModify() {
        UserInfo userInfo = new UserInfo();
        userInfo.setUserId(UpperApplication.getInstance().getLoginUserId());
        // The text is read from the field again rather than passed in; it matches the validated
        // text because this runs in the same click handler.
        userInfo.setUserDesc(etIntro.getText().toString());
        ApiUtils.modifyUserInfo(userInfo, new OnResponseListener() {
            @Override
            public void onResponse(ResponseObject respObj) {
                Log.i(TAG, respObj.getRespId() + ", " + respObj.getRespDesc());
                // Only failures reach the user, as a toast with the server's description; success
                // is just logged.
                if (!respObj.isSuccess()) {
                    Toast.makeText(mContext, respObj.getRespDesc(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}

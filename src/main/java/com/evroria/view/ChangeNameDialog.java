/*
 * Lets the user change their nickname. The current name is passed to the constructor and put into
 * the field in setUiBeforShow. Confirm rejects an empty value, then requires a length of 4 to 20
 * chars; a valid name is sent to the server and the dialog dismisses at once. Unlike the
 * introduction dialog, the DialogListener is only told about the new name when the server reports
 * success. A failure shows the server's description instead.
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
import com.evroria.util.StringUtil;

public class ChangeNameDialog extends BaseDialog<ChangeNameDialog> {

    private static final String TAG = ChangeNameDialog.class.getSimpleName();

    private Context mContext;
    private DialogListener mListener;
    private String mName;

    private EditText etRealmName;
    private TextView tvConfirm;
    private TextView tvCancel;

    public ChangeNameDialog(Context context, DialogListener listener, String name) {
        super(context);
        this.mContext = context;
        this.mListener = listener;
        this.mName = name;
    }

    @Override
    public View onCreateView() {
        widthScale(0.85f);
        View inflate = View.inflate(mContext, R.layout.dialog_change_name, null);

        etRealmName = (EditText) inflate.findViewById(R.id.etRealmName);
        tvConfirm = (TextView) inflate.findViewById(R.id.tvConfirm);
        tvCancel = (TextView) inflate.findViewById(R.id.tvCancel);

        inflate.setBackground(CornerUtils.cornerDrawable(Color.parseColor("#ffffff"), dp2px(5)));

        return inflate;
    }

    @Override
    public void setUiBeforShow() {
        // 用户名
        etRealmName.setText(mName);

        tvCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        tvConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The empty check comes first so that an empty field gets its own message rather
                // than the length message.
                if (StringUtil.isEmpty(etRealmName.getText().toString())) {
                    Toast.makeText(mContext, R.string.notEmpty_username, Toast.LENGTH_SHORT).show();
                } else {
                    String name = etRealmName.getText().toString();
                    // The bounds are inclusive: "abc" (3) is rejected, "abcd" (4) and a 20-char
                    // name are accepted, and 21 chars are rejected. length() counts UTF-16 chars,
                    // so each Chinese character counts as one.
                    if (name.length() >= 4 && name.length() <= 20) {
                        invokeUserModify();
                        // The dialog closes before the reply arrives; the outcome is reported
                        // later through the listener or a toast.
                        dismiss();
                    } else {
                        Toast.makeText(mContext, "用户名长度为4~20个字符", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    private void invokeUserModify() {
        UserInfo userInfo = new UserInfo();
        userInfo.setUserId(UpperApplication.getInstance().getLoginUserId());
        // Declared final so the anonymous callback can capture it. The callback therefore reports
        // exactly the name that was sent, even though it runs after the dialog has closed.
        final String nickname = etRealmName.getText().toString();
        userInfo.setNickname(nickname);
        ApiUtils.modifyUserInfo(userInfo, new OnResponseListener() {
            @Override
            public void onResponse(ResponseObject respObj) {
                Log.i(TAG, respObj.getRespId() + ", " + respObj.getRespDesc());
                if (respObj.isSuccess()) {
                    // This runs only on success, so the caller's screen is updated only once the
                    // server has accepted the name.
                    mListener.refreshActivity(nickname);
                } else {
                    Toast.makeText(mContext, respObj.getRespDesc(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}

/*
 * Offers two choices, male and female, in a plain platform Dialog and saves the pick to the
 * server. Each button sets the code (1 or 2), starts the update request with the login user id and
 * dismisses straight away. When the server reports success, the DialogListener receives the code
 * as a string; a failure shows the server's description in a toast. The value passed to the
 * constructor is overwritten by whichever button is tapped.
 */
package com.evroria.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.evroria.R;
import com.evroria.UpperApplication;
import com.evroria.bean.UserInfo;
import com.evroria.http.ApiUtils;
import com.evroria.http.OnResponseListener;
import com.evroria.http.ResponseObject;
import com.evroria.intf.DialogListener;

public class ChangeSexualDialog extends Dialog implements View.OnClickListener {

    private static final String TAG = ChangeSexualDialog.class.getSimpleName();

    private Context mContext;
    private DialogListener mListener;
    /**
     * Holds 1 after the male button or 2 after the female button. It is sent to the server as a
     * string, for example "2".
     */
    private int mSexual;

    private LinearLayout btnMale;
    private LinearLayout btnFemale;

    public ChangeSexualDialog(Context context, DialogListener listener, int sexual) {
        super(context);
        this.mContext = context;
        this.mListener = listener;
        this.mSexual = sexual;
    }

    /**
     * Same as the other constructor, but passes a theme resource to the platform Dialog.
     */
    public ChangeSexualDialog(Context context, int theme, DialogListener listener, int sexual) {
        super(context, theme);
        this.mContext = context;
        this.mListener = listener;
        this.mSexual = sexual;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before findViewById, or the lookups return nothing to
        // attach listeners to.
        setContentView(R.layout.dialog_change_sexual);

        btnMale = (LinearLayout) findViewById(R.id.btnMale);
        btnMale.setOnClickListener(this);

        btnFemale = (LinearLayout) findViewById(R.id.btnFemale);
        btnFemale.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks from views other than the two buttons fall through to default and change nothing.
        switch (v.getId()) {
            case R.id.btnMale:
                mSexual = 1;
                invokeUserModify();
                dismiss();
                break;
            case R.id.btnFemale:
                mSexual = 2;
                invokeUserModify();
                dismiss();
                break;
            default:
                break;
        }
    }

    private void invokeUserModify() {
        UserInfo userInfo = new UserInfo();
        userInfo.setUserId(UpperApplication.getInstance().getLoginUserId());
        userInfo.setSexual(String.valueOf(mSexual));
        ApiUtils.modifyUserInfo(userInfo, new OnResponseListener() {
            @Override
            public void onResponse(ResponseObject respObj) {
                Log.i(TAG, respObj.getRespId() + ", " + respObj.getRespDesc());
                if (respObj.isSuccess()) {
                    // mSexual is read when the reply arrives rather than captured when the request
                    // was sent; because each button dismisses the dialog right after sending, it
                    // still holds the value that was sent.
                    mListener.refreshActivity(String.valueOf(mSexual));
                } else {
                    Toast.makeText(mContext, respObj.getRespDesc(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}

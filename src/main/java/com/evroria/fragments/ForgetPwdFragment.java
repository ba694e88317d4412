/*
 * Sets a new password for the account named by "user_name" in the intent's args bundle. The submit
 * click drops rapid repeat taps, requires both fields, and requires them to match exactly. It then
 * sends the name and the new password to the forget-password API. Success shows a notice and
 * closes the screen; failure shows the server message and leaves the form ready for another try.
 */
package com.evroria.fragments;

import android.support.v4.app.Fragment;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.evroria.R;
import com.evroria.UpperApplication;
import com.evroria.http.ApiUtils;
import com.evroria.http.OnResponseListener;
import com.evroria.http.ResponseObject;
import com.evroria.util.DoubleClickUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * @功能 忘记密码: sets the new password of the account RetrievePwdActivity verified
 */
@EFragment(R.layout.fragment_forget_pwd)
public class ForgetPwdFragment extends Fragment {
    @ViewById
    MaterialEditText etNewPassword;
    @ViewById
    MaterialEditText etConfirmPassword;

    private String userName = null;

    @AfterViews
    void init() {
        // Read once after the views bind; a missing key leaves userName null, and null is what
        // gets sent.
        userName = getActivity().getIntent().getBundleExtra("BUNDLE_KEY_ARGS").getString("user_name");
    }

    @Click(R.id.btnSubmit)
    void onClickConfirm() {
        // Repeat taps are filtered by timing rather than by locking the button, so the button
        // stays active while the request runs.
        if (DoubleClickUtil.isFastClick()) {
            return;
        }

        if (etNewPassword.length() == 0) {
            UpperApplication.showToastShort("请输入新密码");
            etNewPassword.requestFocus();
            return;
        } else if (etConfirmPassword.length() == 0) {
            UpperApplication.showToastShort("请输入重复密码");
            etConfirmPassword.requestFocus();
            return;
        }

        String newPwd = etNewPassword.getText().toString();
        // Compared with equals, so case and spaces count: "abc " and "abc" do not match.
        if (!etConfirmPassword.getText().toString().equals(newPwd)) {
            UpperApplication.showToastShort("确认密码和密码不一致");
            etConfirmPassword.requestFocus();
            return;
        }

        ApiUtils.forgetPassword(userName, newPwd, new OnResponseListener() {
            @Override
            public void onResponse(ResponseObject responseObject) {
                if (responseObject.isSuccess()) {
                    UpperApplication.showToastShort("密码已重置，请用新密码登录！");
                    getActivity().finish();
                } else {
                    // On failure the entered fields are kept, so the user can resubmit without
                    // typing again.
                    UpperApplication.showToastShort(responseObject.getRespDesc());
                }
            }
        });
    }
}

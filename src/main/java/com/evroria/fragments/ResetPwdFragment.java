/*
 * Changes the logged-in user's password after local checks. A quick repeat tap is ignored, all
 * three fields must be filled, and the new password must differ from the old one and match the
 * confirmation. Only then is ApiUtils.resetPassword called. Its response leads to relogin, to
 * finishing the activity, or to a toast with the server's description.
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
import com.evroria.view.UIHelper;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * @功能 重置密码
 */
@EFragment(R.layout.fragment_reset_pwd)
public class ResetPwdFragment extends Fragment {
    @ViewById
    MaterialEditText etOldPassword;
    @ViewById
    MaterialEditText etNewPassword;
    @ViewById
    MaterialEditText etConfirmPassword;

    @Click(R.id.btnSubmit)
    void onClickConfirm() {
        // Drops a tap that DoubleClickUtil.isFastClick reports as coming too soon after the last
        // one.
        if(DoubleClickUtil.isFastClick()) {
            return;
        }

        // Checks stop at the first empty field, which gets a toast and focus.
        if (etOldPassword.length() == 0) {
            UpperApplication.showToastShort("\u8bf7\u8f93\u5165\u65e7\u5bc6\u7801");
            etOldPassword.requestFocus();
            return;
        } else if (etNewPassword.length() == 0) {
            UpperApplication.showToastShort("\u8bf7\u8f93\u5165\u65b0\u5bc6\u7801");
            etNewPassword.requestFocus();
            return;
        } else if (etConfirmPassword.length() == 0) {
            UpperApplication.showToastShort("\u8bf7\u8f93\u5165\u91cd\u590d\u5bc6\u7801");
            etConfirmPassword.requestFocus();
            return;
        }

        String oldPwd = etOldPassword.getText().toString();
        String newPwd = etNewPassword.getText().toString();
        String confirmPwd = etConfirmPassword.getText().toString();

        // The texts are compared as exact strings, so old "abc" and new "abc " count as different.
        if (oldPwd.equals(newPwd)) {
            UpperApplication.showToastShort("\u65b0\u5bc6\u7801\u4e0d\u80fd\u4e0e\u65e7\u5bc6\u7801\u91cd\u590d");
            etNewPassword.requestFocus();
            return;
        }

        if (!confirmPwd.equals(newPwd)) {
            UpperApplication.showToastShort("\u786e\u8ba4\u5bc6\u7801\u548c\u5bc6\u7801\u4e0d\u4e00\u81f4");
            etConfirmPassword.requestFocus();
            return;
        }

        // The old password is sent as typed, along with the new one, for the server to verify.
        ApiUtils.resetPassword(UpperApplication.getInstance().getLoginUserId(), oldPwd, newPwd, new OnResponseListener() {

            @Override
            public void onResponse(ResponseObject responseObject) {
                if(responseObject.isLoginExpired()) {
                    UIHelper.relogin(getActivity());
                } else if (responseObject.isSuccess()) {
                    UpperApplication.showToastShort("\u4fee\u6539\u5bc6\u7801\u6210\u529f\uff01");
                    getActivity().finish();
                } else {
                    UpperApplication.showToastShort(responseObject.getRespDesc());
                }
            }
        });
    }
}

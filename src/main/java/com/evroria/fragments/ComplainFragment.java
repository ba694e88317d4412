/*
 * Complaint form for an activity. On view setup it reads actionId from the hosting activity's
 * intent bundle. The submit click checks that content and contact are filled, locks the button,
 * and posts both, with the logged-in user id, to the complaint API. The reply either sends the
 * user to log in again, closes the screen on success, or shows the server message and unlocks the
 * button.
 */
package com.evroria.fragments;

import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.evroria.R;
import com.evroria.UpperApplication;
import com.evroria.http.ApiUtils;
import com.evroria.http.OnResponseListener;
import com.evroria.http.ResponseObject;
import com.evroria.view.UIHelper;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * @功能: 投诉参加的活动 (actionId in the "BUNDLE_KEY_ARGS" bundle)
 */
@EFragment(R.layout.fragment_complain)
public class ComplainFragment extends Fragment {
    @ViewById
    TextView btnSubmit;
    @ViewById
    MaterialEditText etContent;
    @ViewById
    MaterialEditText etContactNo;

    private String actionId;

    @AfterViews
    public void init() {
        // Throws NullPointerException if the intent carries no "BUNDLE_KEY_ARGS" bundle; if only
        // the key is absent, actionId stays null.
        actionId = getActivity().getIntent().getBundleExtra("BUNDLE_KEY_ARGS").getString("actionId");
    }

    @Click(R.id.btnSubmit)
    void onClickSubmit() {
        // Content is checked before contact, so with both empty only the content prompt shows and
        // focus goes there.
        if(etContent.length() == 0) {
            UpperApplication.showToastShort("请填写投诉内容");
            etContent.requestFocus();
            return;
        } else if(etContactNo.length() == 0) {
            UpperApplication.showToastShort("请填写联系方式");
            etContactNo.requestFocus();
            return;
        }

        // Locking before the request stops a second tap from posting the same complaint twice;
        // only the failure branch unlocks it.
        btnSubmit.setClickable(false);
        String content = etContent.getText().toString();
        String contactNo = etContactNo.getText().toString();

        ApiUtils.complainActivity(UpperApplication.getInstance().getLoginUserId(), actionId, content, 0, contactNo,
                new OnResponseListener() {

            @Override
            public void onResponse(ResponseObject responseObject) {
                if(responseObject.isLoginExpired()) {
                    // The button stays locked here because the relogin screen takes over.
                    UIHelper.relogin(getActivity());
                } else if(responseObject.isSuccess()) {
                    UpperApplication.showToastShort("提交投诉成功!");
                    getActivity().finish();
                } else {
                    UpperApplication.showToastShort(responseObject.getRespDesc());

                    btnSubmit.setClickable(true);
                }
            }
        });
    }
}

/*
 * Takes complaint text and a contact number, checks that both are filled, and sends them through
 * ApiUtils.complainActivity. On success it closes the host activity.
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

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * @功能: 节点意见投诉
 */
@EFragment(R.layout.fragment_node_complain)
public class NodeComplainFragment extends Fragment {
    @ViewById
    TextView btnSubmit;
    @ViewById
    MaterialEditText etContent;
    @ViewById
    MaterialEditText etContactNo;

    @AfterViews
    public void init() {
    }

    @Click(R.id.btnSubmit)
    void onClickSubmit() {
        // Checks go in field order. The first empty field gets a toast and focus, and nothing is
        // sent.
        if(etContent.length() == 0) {
            UpperApplication.showToastShort("\u8bf7\u586b\u5199\u6295\u8bc9\u5185\u5bb9");
            etContent.requestFocus();
            return;
        } else if(etContactNo.length() == 0) {
            UpperApplication.showToastShort("\u8bf7\u586b\u5199\u8054\u7cfb\u65b9\u5f0f");
            etContactNo.requestFocus();
            return;
        }

        // Disabled while the request is in flight to block a second submission. It is enabled
        // again only on failure, because success finishes the activity.
        btnSubmit.setClickable(false);
        String content = etContent.getText().toString();
        String contactNo = etContactNo.getText().toString();

        ApiUtils.complainActivity("0", null, content, 1, contactNo, new OnResponseListener() {

            @Override
            public void onResponse(ResponseObject responseObject) {
                if(responseObject.isSuccess()) {
                    UpperApplication.showToastShort("\u63d0\u4ea4\u6295\u8bc9\u610f\u89c1\u6210\u529f!");
                    // The null checks cover a response that arrives after the fragment has lost
                    // its activity or its views.
                    if (getActivity() != null)
                        getActivity().finish();
                } else {
                    UpperApplication.showToastShort(responseObject.getRespDesc());

                    if (btnSubmit != null)
                        btnSubmit.setClickable(true);
                }
            }
        });
    }
}

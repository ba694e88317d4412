/*
 * Lets a participant rate an activity. The submit click maps the checked radio button to a level
 * string, locks the button, and posts the user id, actionId, the evaluated status, the level and
 * an optional text to the review API. On success it sets RESULT_OK before finishing, so the screen
 * that opened it receives the result. An expired login goes to relogin, and any other failure
 * shows the server message and unlocks the button.
 */
package com.evroria.fragments;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.widget.RadioGroup;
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
 * @功能: 参与者评价活动 (actionId in the "BUNDLE_KEY_ARGS" bundle); ends with RESULT_OK on success
 */
@EFragment(R.layout.fragment_join_review)
public class JoinReviewFragment extends Fragment {
    /** user_status sent with an evaluation: the participant has evaluated */
    private static final String JOIN_STATUS_EVALUATED = "3";

    @ViewById
    TextView btnSubmit;
    @ViewById
    RadioGroup rgLevel;
    @ViewById
    MaterialEditText etContent;

    private String actionId;

    @AfterViews
    public void init() {
        // Throws NullPointerException if the args bundle is absent; a missing key leaves actionId
        // null.
        actionId = getActivity().getIntent().getBundleExtra("BUNDLE_KEY_ARGS").getString("actionId");
    }

    @Click(R.id.btnSubmit)
    void onClickSubmit() {
        // evaluate_level_1: 1 好评, 2 中评, 3 差评
        String level;
        // Returns -1 when nothing is checked, which falls through to the last branch and asks the
        // user to choose; checking rbNeutral, for example, yields level "2".
        int checkedId = rgLevel.getCheckedRadioButtonId();
        if (checkedId == R.id.rbGood) {
            level = "1";
        } else if (checkedId == R.id.rbNeutral) {
            level = "2";
        } else if (checkedId == R.id.rbBad) {
            level = "3";
        } else {
            UpperApplication.showToastShort("请选择评价");
            return;
        }

        btnSubmit.setClickable(false);
        // Only a level is required; the comment text may be empty and is sent as "".
        ApiUtils.postJoinReviewComment(UpperApplication.getInstance().getLoginUserId(), actionId,
                JOIN_STATUS_EVALUATED, level, etContent.getText().toString(), new OnResponseListener() {

            @Override
            public void onResponse(ResponseObject responseObject) {
                if(responseObject.isLoginExpired()) {
                    UIHelper.relogin(getActivity());
                } else if(responseObject.isSuccess()) {
                    UpperApplication.showToastShort("评价成功!");
                    // Must come before finish so the result reaches the caller's onActivityResult.
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                } else {
                    UpperApplication.showToastShort(responseObject.getRespDesc());

                    // The button is unlocked only on a plain failure; the success and relogin
                    // paths leave it locked.
                    btnSubmit.setClickable(true);
                }
            }
        });
    }
}

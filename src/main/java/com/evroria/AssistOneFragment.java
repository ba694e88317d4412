/*
 * One page of the launch assistant. It uses the shared fragment_assist layout and fills its text
 * view with the first assistant string once views bind.
 */
package com.evroria;

import android.support.v4.app.Fragment;
import android.widget.TextView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 活动助手的页面: @string/assist1.
 */
@EFragment(R.layout.fragment_assist)
public class AssistOneFragment extends Fragment {

    @ViewById
    TextView tvAssist;

    @AfterViews
    void init() {
        tvAssist.setText(R.string.launch_assist_one);
    }
}

/*
 * Settings screen that shows the installed version and links to password reset and to an update
 * check.
 */
package com.evroria.fragments;

import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.evroria.R;
import com.evroria.UpperApplication;
import com.evroria.base.SimpleBackPage;
import com.evroria.service.UpdateManager;
import com.evroria.util.DeviceUtil;
import com.evroria.view.UIHelper;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * @功能: 系统设置
 */
@EFragment(R.layout.fragment_setting)
public class SettingFragment extends Fragment {
    @ViewById
    TextView tvCurVersion;

    @AfterViews
    void init() {
        // Shows versionName, a dot, then versionCode. For example, name 1.2 and code 5 give 1.2.5.
        tvCurVersion.setText(DeviceUtil.getVersionName(UpperApplication.getInstance().getPackageName()) + "." + DeviceUtil.getVersionCode(UpperApplication.getInstance().getPackageName()));
    }

    @Click(R.id.layoutReset)
    void onClickResetPwd() {
        // Opens the RESET_PWD page through UIHelper.showSimpleBack with no arguments.
        UIHelper.showSimpleBack(getActivity(), SimpleBackPage.RESET_PWD);
    }

    @Click(R.id.layoutVersion)
    void onClickVersion() {
        // Builds a new UpdateManager on each tap, with true as its second argument, and starts
        // checkUpdate.
        new UpdateManager(getActivity(), true).checkUpdate();
    }
}

/*
 * Registers each screen with AppManager in onCreate and removes it in onDestroy. Each screen also
 * keeps one loading dialog, which is built on first use.
 */
package com.evroria.base;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.evroria.AppManager;
import com.evroria.util.DialogHelper;

/**
 * Base of the app's screens: joins the AppManager stack (so logout closes it) and shows the
 * shared wait dialog.
 */
public class BaseActivity extends FragmentActivity {

    private Dialog _waitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before teardown so it does not outlive the activity's window.
        closeWaitDialog();
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
    }

    public void showWaitDialog() {
        if (_waitDialog == null) {
            _waitDialog = DialogHelper.getLoadingDialog(this);
        }
        // A finishing activity skips showing the dialog, since its window is going away.
        if (!isFinishing()) {
            _waitDialog.show();
        }
    }

    public void closeWaitDialog() {
        // Does nothing when the dialog was never built or is already hidden.
        if (_waitDialog != null && _waitDialog.isShowing()) {
            _waitDialog.dismiss();
        }
    }
}

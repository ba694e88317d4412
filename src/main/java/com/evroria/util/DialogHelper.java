package com.evroria.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.Window;

import com.evroria.R;

/**
 * Wait dialogs shown while a request runs.
 */
public class DialogHelper {

    /**
     * The app's loading spinner (layout dialog_wait); not cancelable by touching outside.
     */
    public static Dialog getLoadingDialog(Context context) {
        Dialog dialog = new Dialog(context, R.style.waitDialog);
        // Must run before setContentView; requesting a window feature after content is set throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_wait);
        dialog.setCanceledOnTouchOutside(false);
        // Back still cancels it; only outside touches are ignored. The caller shows and dismisses
        // it.
        return dialog;
    }

    public static ProgressDialog getWaitDialog(Activity activity, String message) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage(message);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}

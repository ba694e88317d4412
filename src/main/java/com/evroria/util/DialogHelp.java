/*
 * Builds plain dialogs: progress dialogs come from DialogHelper, and message dialogs come from an
 * AlertDialog builder.
 */
package com.evroria.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * Plain system dialogs (progress and message).
 */
public class DialogHelp {

    public static ProgressDialog getWaitDialog(Activity activity, String message) {
        return DialogHelper.getWaitDialog(activity, message);
    }

    public static AlertDialog.Builder getMessageDialog(Context context, String message) {
        // Returns the builder unshown, so callers can add more before calling show(). The 确定
        // button only dismisses the dialog.
        return new AlertDialog.Builder(context).setMessage(message).setPositiveButton("确定", null);
    }
}

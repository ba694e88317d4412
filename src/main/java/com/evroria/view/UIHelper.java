/*
 * Static helpers that start screens and show shared dialogs. All three showSimpleBack overloads
 * build their Intent in simpleBackIntent, which passes the page to SimpleBackActivity as its
 * integer value. Two of them start it directly, and the requestCode one starts it for a result.
 * relogin and openDownLoadService also tell the user through the application's short toast.
 */
package com.evroria.view;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;

import com.evroria.LoginActivity_;
import com.evroria.UpperApplication;
import com.evroria.base.SimpleBackActivity;
import com.evroria.base.SimpleBackPage;
import com.evroria.intf.ShareListener;
import com.evroria.setting.SystemConstants;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.NormalListDialog;

/**
 * Navigation and shared dialogs.
 */
public class UIHelper {

    public static void showSimpleBack(Context context, SimpleBackPage page) {
        showSimpleBack(context, page, null);
    }

    public static void showSimpleBack(Context context, SimpleBackPage page, Bundle args) {
        Intent intent = simpleBackIntent(context, page, args);
        // The platform refuses to start an activity from a non-Activity context, such as the
        // Application, unless FLAG_ACTIVITY_NEW_TASK is set.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void showSimpleBack(Activity activity, SimpleBackPage page, Bundle args, int requestCode) {
        // The result comes back to this activity's onActivityResult under requestCode.
        activity.startActivityForResult(simpleBackIntent(activity, page, args), requestCode);
    }

    private static Intent simpleBackIntent(Context context, SimpleBackPage page, Bundle args) {
        Intent intent = new Intent(context, SimpleBackActivity.class);
        intent.putExtra(SimpleBackActivity.BUNDLE_KEY_PAGE, page.getValue());
        // Without args no args extra is put at all, so the receiving page finds none rather than
        // an empty Bundle.
        if (args != null) {
            intent.putExtra(SimpleBackActivity.BUNDLE_KEY_ARGS, args);
        }
        return intent;
    }

    /**
     * The session has expired: clears it and opens the login screen; the calling screen stays.
     */
    public static void relogin(Context context) {
        // The login status is cleared first, so the login screen opens already logged out.
        UpperApplication.getInstance().clearLoginStatus();
        UpperApplication.showToastShort("登录已过期，请重新登录");
        Intent intent = new Intent(context, LoginActivity_.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Lets the user pick a WeChat share channel (SystemConstants.mMenuItems); the listener gets
     * the row index (0 = moments, 1 = a friend).
     */
    public static void showShareDialog(Context context, final ShareListener listener) {
        final NormalListDialog dialog = new NormalListDialog(context, SystemConstants.mMenuItems);
        dialog.isTitleShow(false).show();
        dialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog is dismissed before the callback, so whatever the listener opens is
                // not covered by it. The listener must not be null.
                dialog.dismiss();
                listener.onSelected(position);
            }
        });
    }

    /**
     * Downloads the update APK with the system DownloadManager into Downloads/<title>.apk.
     */
    public static void openDownLoadService(Context context, String downloadUrl, String title) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
        request.setTitle(title);
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The file name is the title plus .apk, e.g. a title of v2 gives Downloads/v2.apk.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, title + ".apk");
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // enqueue returns at once with a download id, which is not kept. The system service does
        // the transfer and shows a notification during the download and after it completes.
        dm.enqueue(request);
        UpperApplication.showToastShort("开始下载" + title);
    }
}

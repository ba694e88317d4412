/*
 * Exercises the settings page in two tests: changing the password while logged in, and the version
 * row's update check against three different server answers. Pages are opened by calling
 * UIHelper.showSimpleBack and then building the activity from the intent it started. The update
 * test edits the test server's seeded app record by reflection and then points the application at
 * a dead port, so its steps must run in the order written.
 */
package com.evroria.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.evroria.R;
import com.evroria.TestServer;
import com.evroria.UpperApplication;
import com.evroria.base.SimpleBackActivity;
import com.evroria.base.SimpleBackPage;
import com.evroria.view.UIHelper;
import com.flyco.dialog.widget.NormalDialog;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.net.ServerSocket;

public class SettingTest extends AccountTestBase {

    /**
     * Settings is requested through UIHelper, and the activity is built from the intent that call
     * started rather than from a hand-made one.
     */
    SimpleBackActivity settings() throws Exception {
        UIHelper.showSimpleBack(RuntimeEnvironment.getApplication(), SimpleBackPage.SETTING);
        return open(SimpleBackActivity.class, started());
    }

    @Test
    public void changePasswordWhileLoggedIn() throws Exception {
        makeUser("setting_pwd", "old12345", "13600000001");
        login("setting_pwd", "old12345");
        SimpleBackActivity s = settings();
        tap(s.findViewById(R.id.layoutReset));
        Intent intent = started();
        assertEquals(SimpleBackPage.RESET_PWD, page(intent));
        SimpleBackActivity p = open(SimpleBackActivity.class, intent);
        // Three answers are checked in turn on one form: a wrong old password, an old password
        // equal to the new one, then the accepted change; only the old-password field is retyped
        // between submits.
        type(p.findViewById(R.id.etOldPassword), "wrong123");
        type(p.findViewById(R.id.etNewPassword), "new12345");
        type(p.findViewById(R.id.etConfirmPassword), "new12345");
        tap(p.findViewById(R.id.btnSubmit));
        toastIs("原密码不正确");
        type(p.findViewById(R.id.etOldPassword), "new12345");
        tap(p.findViewById(R.id.btnSubmit));
        toastIs("新密码不能与旧密码重复");
        type(p.findViewById(R.id.etOldPassword), "old12345");
        shot(p, "reset-password");
        tap(p.findViewById(R.id.btnSubmit));
        toastIs("修改密码成功！");
        assertTrue(p.isFinishing());

        // Clearing the stored login before logging in again shows that the server accepts the new
        // password from a fresh login.
        UpperApplication.getInstance().clearLoginStatus();
        login("setting_pwd", "new12345");
    }

    @Test
    public void versionAndUpdateCheck() throws Exception {
        SimpleBackActivity s = settings();
        assertEquals("1.0.1", ((TextView) s.findViewById(R.id.tvCurVersion)).getText().toString());
        shot(s, "settings");
        tap(s.findViewById(R.id.layoutVersion));
        // With the seeded app version the check offers an update, shown as a NormalDialog once the
        // reply arrives, so the test polls for it.
        until(() -> ShadowDialog.getLatestDialog() instanceof NormalDialog);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        shot(d, "update-dialog");
        d.dismiss();
        // installed 1.10 is newer than an offered 1.9
        JsonObject app = ((JsonObject) ReflectionHelpers.getField(ReflectionHelpers.getField(TestServer.start(), "api"),
                "seed")).getAsJsonObject("app");
        // Version names must be compared part by part: compared as strings, "1.10" sorts before
        // "1.9" because '1' is less than '9', yet the test expects no update to be offered.
        app.addProperty("version_name", "1.9");
        try {
            shadowOf(s.getPackageManager()).getInternalMutablePackageInfo(s.getPackageName()).versionName = "1.10";
            tap(s.findViewById(R.id.layoutVersion));
            until(() -> "已经是新版本了".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        } finally {
            // The seed is set back in finally, so a failed assertion does not leave the altered
            // version in the server's seed.
            app.addProperty("version_name", "1.0");
        }

        // Binding port 0 lets the system pick a free port; closing it at once leaves a port where
        // connections are refused, which the check must report as a network error.
        ServerSocket closed = new ServerSocket(0);   // a port nobody answers on
        closed.close();
        UpperApplication.getInstance().setServer("http://127.0.0.1:" + closed.getLocalPort());
        tap(s.findViewById(R.id.layoutVersion));
        until(() -> "网络异常，无法获取新版本信息".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        shot(ShadowAlertDialog.getLatestAlertDialog(), "update-failed");
    }
}

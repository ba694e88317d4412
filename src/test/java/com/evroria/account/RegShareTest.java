/*
 * Each test starts from success(), which asks UIHelper for the REG_SUCCESS page with username
 * lucky and builds SimpleBackActivity from the intent it recorded. No WeChat app is present, so
 * every share attempt ends in a toast. WeChat's answer is simulated by building an entry activity
 * and calling onResp with a response tagged SystemConstants.REG_SHARE_TRANSACTION. The tests check
 * where each answer leads: ERR_OK to H5_LOTTERY, ERR_USER_CANCEL to the login screen.
 */
package com.evroria.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.evroria.LoginActivity_;
import com.evroria.R;
import com.evroria.UpperApplication;
import com.evroria.base.SimpleBackActivity;
import com.evroria.base.SimpleBackPage;
import com.evroria.setting.SystemConstants;
import com.evroria.view.UIHelper;
import com.evroria.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** After registering: share a title (REG_SUCCESS), or go back to the lottery share (REG_LOTTERY → H5_LOTTERY). */
public class RegShareTest extends AccountTestBase {

    SimpleBackActivity success() throws Exception {
        Bundle bundle = new Bundle();
        bundle.putString("username", "lucky");
        // The application context makes UIHelper add FLAG_ACTIVITY_NEW_TASK, and the start is
        // recorded on the application, where started() reads it.
        UIHelper.showSimpleBack(RuntimeEnvironment.getApplication(), SimpleBackPage.REG_SUCCESS, bundle);
        return open(SimpleBackActivity.class, started());
    }

    /**
     * A depth-first search for the first ListView in a view tree; it returns null when none is
     * found.
     */
    static ListView listIn(View v) {
        if (v instanceof ListView)
            return (ListView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView l = listIn(((ViewGroup) v).getChildAt(i));
            if (l != null)
                return l;
        }
        return null;
    }

    @Test
    public void shareATitle() throws Exception {
        SimpleBackActivity s = success();
        ListView titles = (ListView) s.findViewById(R.id.listTitle);
        // Taps row 2 of the title list, with id 2; no row view is needed.
        titles.performItemClick(null, 2, 2);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        shot(s, "reg-share-title");
        // Taps row 0 of the share dialog's list, the first channel.
        listIn(d.getWindow().getDecorView()).performItemClick(null, 0, 0);
        toastIs("没有检测到微信");   // no WeChat here
        s.onBackPressed();           // shared (tried): back just leaves
        assertTrue(s.isFinishing());
    }

    @Test
    public void backLeadsToTheLotteryPage() throws Exception {
        SimpleBackActivity s = success();
        // Leaving the success page without sharing opens REG_LOTTERY.
        s.onBackPressed();
        Intent intent = started();
        assertEquals(SimpleBackPage.REG_LOTTERY, page(intent));
        SimpleBackActivity lottery = open(SimpleBackActivity.class, intent);
        shot(lottery, "reg-lottery");
        tap(lottery.findViewById(R.id.layoutShare));
        toastIs("没有检测到微信");
        // The username passed to REG_SUCCESS is kept for the lottery share.
        assertEquals("lucky", SystemConstants.REG_SHARE_USER);

        // WeChat reports the share done: the lottery page at the server's address
        WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.transaction = SystemConstants.REG_SHARE_TRANSACTION;
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        wx.onResp(resp);
        intent = started();
        assertEquals(SimpleBackPage.H5_LOTTERY, page(intent));
        WebView web = (WebView) open(SimpleBackActivity.class, intent).findViewById(R.id.webView);
        // The server address is read back from the settings preferences under server_url.
        String server = UpperApplication.getInstance().getSharedPreferences("settings", 0).getString("server_url", null);
        // The actual URL is the failure message, so a mismatch shows what was loaded.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith(server + "/lottery/?u=lucky&t="));
    }

    @Test
    public void theReleaseEntryIsRegisteredAndARefusedShareLeadsToLogin() throws Exception {
        Intent entry = new Intent(RuntimeEnvironment.getApplication(), com.evroria.release.wxapi.WXEntryActivity.class);
        // resolveActivity finds the release entry only if the manifest declares it.
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(entry, 0));
        com.evroria.release.wxapi.WXEntryActivity wx = open(com.evroria.release.wxapi.WXEntryActivity.class, entry);
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.transaction = SystemConstants.REG_SHARE_TRANSACTION;
        // A cancelled share goes to the login screen and closes the entry activity.
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        wx.onResp(resp);
        assertEquals(LoginActivity_.class.getName(), started().getComponent().getClassName());
        assertTrue(wx.isFinishing());
    }
}

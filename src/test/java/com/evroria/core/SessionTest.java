/*
 * Tests the login session kept in UpperApplication and the request layer beneath it, against the
 * local TestServer started before each test. Users are registered through ApiUtils and logged in
 * through the real login screen; pages are then built with Robolectric and driven by taps.
 * Asynchronous replies are awaited by polling: until idles the main looper and retries a
 * condition, started waits for the next launched activity, and tap first waits out the double-tap
 * guard. Other tests check ResponseObject parsing, request signing, the splash delay and city
 * loading directly.
 */
package com.evroria.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evroria.LoginActivity_;
import com.evroria.PersonCenterActivity_;
import com.evroria.R;
import com.evroria.WelcomeActivity_;
import com.evroria.WonderfulActionActivity_;
import com.evroria.TestServer;
import com.evroria.UpperApplication;
import com.evroria.base.SimpleBackActivity;
import com.evroria.base.SimpleBackPage;
import com.evroria.http.ApiHttpClient;
import com.evroria.http.ApiUtils;
import com.evroria.http.HttpAjaxParam;
import com.evroria.http.HttpServiceUtil;
import com.evroria.http.OnResponseListener;
import com.evroria.http.ResponseObject;
import com.evroria.service.LocationService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The session every screen rests on: kept after login, expired by the server, ended by logout. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    @Before
    public void startServer() {
        // Every test registers users or sends requests, so the server must be running before each
        // one.
        TestServer.start();
    }

    @Test
    public void expiredSessionOpensLoginAndKeepsTheScreen() throws Exception {
        login("core_exp", "pass1234", "13900000001");
        // The same account logs in on another device: the server drops this device's token.
        final ResponseObject[] r = new ResponseObject[1];
        // Logging in again through the API gives the server a new token for this account; the
        // reply is only awaited, not checked.
        ApiUtils.login("core_exp", "pass1234", new OnResponseListener() {
            @Override
            public void onResponse(ResponseObject responseObject) {
                r[0] = responseObject;
            }
        });
        until(() -> r[0] != null);

        // Submitting this form sends a request under the dropped token; the test expects the app
        // to log out and start the login screen while leaving this page open.
        Activity page = open(SimpleBackPage.RESET_PWD);
        ((EditText) page.findViewById(R.id.etOldPassword)).setText("pass1234");
        ((EditText) page.findViewById(R.id.etNewPassword)).setText("pass5678");
        ((EditText) page.findViewById(R.id.etConfirmPassword)).setText("pass5678");
        tap(page.findViewById(R.id.btnSubmit));
        assertEquals(LoginActivity_.class.getName(), started().getComponent().getClassName());
        assertFalse(UpperApplication.getInstance().isLogin());
        assertFalse(page.isFinishing());
    }

    @Test
    public void logoutClosesEveryOpenScreen() throws Exception {
        login("core_out", "pass1234", "13900000002");
        Activity setting = open(SimpleBackPage.SETTING);
        // The person-center screen is built on top of an open settings page, so the logout can be
        // seen finishing both activities.
        Activity center = Robolectric.buildActivity(PersonCenterActivity_.class).setup().get();
        tap(center.findViewById(R.id.btnLogout));
        // The confirm button is found by its text inside the dialog's decor view, not by id.
        tap(find((ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认"));
        assertFalse(UpperApplication.getInstance().isLogin());
        assertTrue(center.isFinishing());
        assertTrue(setting.isFinishing());
    }

    /** The login is kept: the next start's splash opens the home screen, not the login screen. */
    @Test
    public void theNextStartOpensHomeWhenLoggedIn() throws Exception {
        login("core_keep", "pass1234", "13900000003");
        Activity splash = Robolectric.buildActivity(WelcomeActivity_.class).setup().get();
        // Advancing the main looper's clock by 3000 ms runs the splash's delayed launch without
        // real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(WonderfulActionActivity_.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    /** The sign covers the text params: a request changed after signing is refused, the signed one passes. */
    @Test
    public void aRequestChangedAfterItsSignIsRefused() throws Exception {
        final ResponseObject[] r = new ResponseObject[2];
        for (int i = 0; i < 2; i++) {
            // The loop index is copied to a final local so the lambda and the listener can use it;
            // pass 0 changes query_count after the sign is computed, and pass 1 sends the params
            // as signed.
            final int n = i;
            HttpAjaxParam params = ApiHttpClient.createRequestParams();
            params.put("query_count", 0);
            // The sign is computed here, before pass 0 puts a new value for query_count.
            params.getSign();
            if (n == 0)
                params.put("query_count", 5);
            ApiHttpClient.post("IndustryQuery", params, new OnResponseListener() {
                @Override
                public void onResponse(ResponseObject responseObject) {
                    r[n] = responseObject;
                }
            });
            until(() -> r[n] != null);
        }
        assertEquals("1009", r[0].getRespId());
        assertTrue(r[1].isSuccess());
    }

    /** Responses: "0001" counts as success, "9999" as an expired login, a body cut before its last brace still parses. */
    @Test
    public void responseCodesAndACutBody() {
        assertTrue(new ResponseObject("{\"resp_id\":\"0001\",\"resp_desc\":\"已评价\"}").isSuccess());
        ResponseObject expired = new ResponseObject("{\"resp_id\":\"9999\",\"resp_desc\":\"登录已过期\"}");
        assertTrue(expired.isLoginExpired());
        assertFalse(expired.isSuccess());
        assertEquals("登录已过期", expired.getRespDesc());
        // This body lacks its final closing brace; parsing must still reach the nested token.
        ResponseObject cut = new ResponseObject("{\"resp_id\":\"0000\",\"resp_desc\":\"ok\",\"resp_data\":{\"token\":\"t1\"}");
        assertEquals("t1", cut.getData().get("token").getAsString());
        // no resp_id, not an object, an empty body: a server error, not an exception
        for (String bad : new String[] {"{\"resp_desc\":\"ok\"}", "[1]", ""})
            assertEquals(HttpServiceUtil.SERVER_ERROR, new ResponseObject(bad).getRespId());
        // a reply the listener can't use still ends in an error response
        final List<ResponseObject> got = new ArrayList<>();
        // got records every onResponse call. A size of 2 means the listener ran once with the
        // parsed body and, after its own code failed on the missing data, ran again with a failed
        // response.
        new OnResponseListener() {
            @Override
            public void onResponse(ResponseObject responseObject) {
                got.add(responseObject);
                responseObject.getData().get("token");
            }
        }.onSuccess("{\"resp_id\":\"0000\",\"resp_desc\":\"ok\"}");
        assertEquals(2, got.size());
        assertFalse(got.get(1).isSuccess());
        // the sign keeps the digest's leading zero (md5("kn9k") = 08aa...)
        assertEquals("08aae05d2747a3f6e474af8cca38bc17", HttpServiceUtil.genSign("k", "n9"));
    }

    /** Back on the splash before its delay: nothing opens afterwards. */
    @Test
    public void aSplashClosedEarlyOpensNothing() {
        // (not made visible: drawing runs the splash's 3 s animation, and the clock with it)
        ActivityController<WelcomeActivity_> splash = Robolectric.buildActivity(WelcomeActivity_.class).create().start().resume();
        // The activity is destroyed before the clock moves, so its pending 3 s launch must be
        // dropped; the 3000 ms idle that follows would otherwise start the next screen.
        splash.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    /** Without the local cache (no DAO) the cities still load from the server. */
    @Test
    public void citiesLoadWithoutTheLocalCache() throws Exception {
        // Only create is run; the city list fills asynchronously, so the test polls until the
        // static list is not empty.
        Robolectric.buildService(LocationService.class).create();
        until(() -> !LocationService.getFullCityList().isEmpty());
    }

    /**
     * Registers the user through the API with fixed profile values and an email built from the
     * name, then logs in through the real login screen. The register reply is awaited but not
     * checked.
     */
    private static void login(String name, String pwd, String mobile) throws Exception {
        final ResponseObject[] r = new ResponseObject[1];
        ApiUtils.register("101", "1", name, pwd, "0", name + "@capital-air.example", mobile, "测试", null, "1",
                "110000", "110100", null, new OnResponseListener() {
                    @Override
                    public void onResponse(ResponseObject responseObject) {
                        r[0] = responseObject;
                    }
                });
        until(() -> r[0] != null);
        LoginActivity_ a = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        ((EditText) a.findViewById(R.id.etUsername)).setText(name);
        ((EditText) a.findViewById(R.id.etPassword)).setText(pwd);
        tap(a.findViewById(R.id.btnLogin));
        until(() -> UpperApplication.getInstance().isLogin());
        // The intent the login screen launched is consumed here, so a later started() call returns
        // only intents from the test's own steps.
        started();
    }

    private static Activity open(SimpleBackPage page) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimpleBackActivity.class);
        // The page is chosen by the numeric value of SimpleBackPage, stored under
        // SimpleBackActivity's bundle key.
        intent.putExtra(SimpleBackActivity.BUNDLE_KEY_PAGE, page.getValue());
        Activity a = Robolectric.buildActivity(SimpleBackActivity.class, intent).setup().get();
        // Idling runs the work the page posted during setup, before the test touches its views.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /**
     * Polls up to 300 times with 20 ms sleeps, about 6 s plus idle time. It idles the main looper
     * before each check so posted callbacks and replies can run, and fails with "timed out" if the
     * condition never holds.
     */
    private static void until(Callable<Boolean> cond) throws Exception {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.call())
                return;
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** A tap over half a second after the last one (DoubleClickUtil drops taps within 500 ms). */
    private static void tap(View v) throws InterruptedException {
        Thread.sleep(510);
        // Idling with a 1 s clock advance lets delayed main-thread work from the previous step
        // finish before the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent started() throws Exception {
        final Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so repeated calls step through
        // launches in order instead of returning the same one again.
        until(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Depth-first search for the first TextView whose text equals the given string; returns null
     * when no view matches.
     */
    private static View find(ViewGroup g, String text) {
        for (int i = 0; i < g.getChildCount(); i++) {
            View v = g.getChildAt(i);
            if (v instanceof TextView && text.contentEquals(((TextView) v).getText()))
                return v;
            if (v instanceof ViewGroup && find((ViewGroup) v, text) != null)
                return find((ViewGroup) v, text);
        }
        return null;
    }
}

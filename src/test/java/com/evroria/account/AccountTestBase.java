/*
 * A shared base for the account tests, built around the main looper, where the app's HTTP answers
 * are delivered. The waiting helpers idle it in rounds of 20 ms, up to 300 rounds or about 6 s,
 * before failing. Before each test the server setting is pointed at the test server, which stays
 * the same for the whole JVM, so accounts from earlier tests remain and each test uses its own
 * user names. makeUser and login chain these helpers to create an account over the API and sign in
 * through the real login screen.
 */
package com.evroria.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.evroria.LoginActivity_;
import com.evroria.R;
import com.evroria.TestServer;
import com.evroria.WonderfulActionActivity_;
import com.evroria.base.SimpleBackActivity;
import com.evroria.base.SimpleBackPage;
import com.evroria.http.ApiUtils;
import com.evroria.http.OnResponseListener;
import com.evroria.http.ResponseObject;
import com.evroria.service.LocationService;
import com.evroria.service.LocationService_;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

/** Shared steps of the account tests: the server stand-in, taps, waits, screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AccountTestBase {

    /**
     * Runs before every test of each subclass.
     */
    @Before
    public void startServer() {
        TestServer.start();
    }

    /** Idles the main looper (HTTP answers arrive there) until cond holds. */
    static void until(Callable<Boolean> cond) throws Exception {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.call())
                return;
            Thread.sleep(20);
        }
        // Reached only when cond never held in any round.
        fail("timed out");
    }

    /** A tap over 500 ms after the last (DoubleClickUtil drops quicker ones). */
    static void tap(View v) throws InterruptedException {
        Thread.sleep(510);
        // Advancing the clock a second lets pending delayed work run before the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        v.performClick();
        // Idling afterwards runs whatever the click posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(View v, String text) {
        ((EditText) v).setText(text);
    }

    static void toastIs(final String text) throws Exception {
        for (int i = 0; i < 300 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // After a timeout, this assertion shows both the expected text and the last toast text.
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The next activity any screen started, waiting for it. */
    static Intent started() throws Exception {
        final Intent[] next = new Intent[1];
        // The lambda cannot assign a local, so the intent goes into a one-slot array. Each read
        // pops one recorded start, so a given intent is returned only once.
        until(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    static SimpleBackPage page(Intent intent) {
        // The page is stored as its integer value, and -1 is passed when the extra is missing.
        return SimpleBackPage.getPageByValue(intent.getIntExtra(SimpleBackActivity.BUNDLE_KEY_PAGE, -1));
    }

    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        // Idling after setup runs work the screen posted while starting.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /** Cities as the splash leaves them (LocationService_ over CityQuery). */
    static void loadCities() throws Exception {
        Robolectric.buildService(LocationService_.class).create();
        until(() -> !LocationService.getFullCityList().isEmpty());
    }

    /** An account made through the API (Register), company e-mail check, active at once. */
    static void makeUser(String name, String pwd, String mobile) throws Exception {
        final ResponseObject[] r = new ResponseObject[1];
        ApiUtils.register("101", "1", name, pwd, "0", name + "@capital-air.example", mobile, "测试", null, "1",
                "110000", "110100", null, new OnResponseListener() {
                    @Override
                    public void onResponse(ResponseObject responseObject) {
                        r[0] = responseObject;
                    }
                });
        until(() -> r[0] != null);
        // The callback arrives on the main looper, which until idles, and the account must be
        // created successfully.
        assertEquals(true, r[0].isSuccess());
    }

    /** Logs in through the login screen and checks it opens the home screen. */
    static void login(String name, String pwd) throws Exception {
        LoginActivity_ a = open(LoginActivity_.class, null);
        type(a.findViewById(R.id.etUsername), name);
        type(a.findViewById(R.id.etPassword), pwd);
        tap(a.findViewById(R.id.btnLogin));
        // started() consumes the intent, so a later wait sees only newer starts.
        assertEquals(WonderfulActionActivity_.class.getName(), started().getComponent().getClassName());
    }

    /** Renders an Activity's or Dialog's window to /tmp/shots/account/name.png. */
    static void shot(Object activityOrDialog, String name) throws Exception {
        View root = activityOrDialog instanceof Activity ? ((Activity) activityOrDialog).getWindow().getDecorView()
                : ((Dialog) activityOrDialog).getWindow().getDecorView();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // createBitmap refuses a zero width or height, so a window that has not been laid out
        // still gives a 1×1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Every shot goes into this fixed directory and overwrites a file of the same name.
        File dir = new File("/tmp/shots/account");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

/*
 * Shared setup for the home-area tests, plus helpers they call. Before each test it starts a fresh
 * TestServer, creates the system initializer and, when needed, the location service. Users,
 * logins, actions and avatars are made through the server's form API with TestServer.call, and
 * user() and action() return the ids the tests assert against. until and untilLoaded drive the
 * main looper while polling a condition; row, text and toast read UI state; shot renders a view
 * tree to a PNG under /tmp/shots/home.
 */
package com.evroria.home;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evroria.TestServer;
import com.evroria.UpperApplication;
import com.evroria.service.LocationService;
import com.evroria.service.LocationService_;
import com.evroria.service.SystemInitializer_;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.concurrent.Callable;

import appserv.AppServ;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared set-up of the home-area tests: the server stand-in, users and actions made through its API. */
abstract class HomeTestBase {

    /**
     * Set anew before each test. icon() takes its base URL from it.
     */
    AppServ server;

    @Before
    public void setUpServer() {
        server = TestServer.start();
        // create() runs only the service's onCreate.
        Robolectric.buildService(SystemInitializer_.class).create();
        // The province map is static on LocationService, so the service is created and waited for
        // only while the map is null or empty. Once loaded, the map is reused as it is.
        if (LocationService.getProvinceCityMap() == null || LocationService.getProvinceCityMap().isEmpty()) {
            Robolectric.buildService(LocationService_.class).create();
            until(() -> LocationService.getProvinceCityMap() != null && !LocationService.getProvinceCityMap().isEmpty());
        }
    }

    /** Posts one request to the stand-in; returns its envelope. */
    JsonObject api(String a, String... kv) throws Exception {
        // kv alternates keys and values, for example "user_name", name, "user_pass", "pw".
        return TestServer.call(a, kv);
    }

    /** A new user (in Shenzhen): {id, token, nickname}. */
    String[] user(String name) throws Exception {
        // Adds a suffix of 0 to 99999 from nanoTime, for example "viewer" becomes "viewer48213".
        // Tests also use this nickname, u[2], to tag action names.
        name = name + System.nanoTime() % 100000;
        api("Register", "user_name", name, "user_pass", "pw", "sexual", "1", "industry_id", "1",
                "province_code", "440000", "city_code", "440300");
        // Logs in as the new user to get the id and token, which registration alone does not
        // return here.
        JsonObject d = api("UserLogin", "user_name", name, "user_pass", "pw").getAsJsonObject("resp_data");
        // Callers rely on this order: index 0 is the id, 1 the token, 2 the nickname.
        return new String[]{d.get("id").getAsString(), d.get("token").getAsString(), name};
    }

    void login(String[] u) {
        // Writes u's id, nickname and token, with Shenzhen's province and city codes, straight
        // into the app's login state without calling the server. The remaining arguments are fixed
        // values.
        UpperApplication.getInstance().setLoginStatus(true, u[0], u[2], "s", "1", u[1], "440000", "440300", "1");
    }

    /** An action of u starting in the given days (enrolment closing an hour before); returns its id. */
    String action(String[] u, String name, String cls, String province, String city, int days) throws Exception {
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss");
        Calendar start = Calendar.getInstance();
        // For example, with days=3 on the 10th, the start is the 13th at 23:58 and the end is the
        // 13th at 22:58. With days=0 both fall on today, which is why the hall's 当天 filter matches
        // such an action.
        start.add(Calendar.DAY_OF_MONTH, days);
        start.set(Calendar.HOUR_OF_DAY, 23);
        start.set(Calendar.MINUTE, 58);
        // Cloned so that moving end back an hour leaves start untouched.
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.HOUR_OF_DAY, -1);
        // Every field except the owner, name, class, area and times is fixed. These include a
        // capacity of 0 to 6, fee 50 and is_prepaid 2.
        JsonObject r = api("ActivityAdd", "user_id", u[0], "token", u[1], "activity_name", name, "activity_desc",
                name + "，欢迎参加", "activity_class", cls, "province_code", province, "city_code", city,
                "start_time", f.format(start.getTime()), "end_time", f.format(end.getTime()),
                "limit_low", "0", "limit_count", "6", "is_prepaid", "2", "activity_fee", "50", "clothes_need", "3",
                "industry_id", "0", "activity_place", "星光咖啡", "activity_addr", "南山大道1号");
        return r.getAsJsonObject("resp_data").get("activity_id").getAsString();
    }

    /** Gives u a 9×9 avatar; returns its address. */
    String icon(String[] u) throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 9×9 ARGB bitmap encoded as PNG. The quality argument is ignored for PNG.
        Bitmap.createBitmap(9, 9, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // NO_WRAP keeps the Base64 text on one line, so the form value holds no line breaks.
        api("UserModify", "user_id", u[0], "token", u[1], "user_icon", Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP));
        // The address is assembled from the server's base URL and the user id, not read from the
        // reply.
        return server.url() + "/user_icon/tx" + u[0] + ".png";
    }

    /** Whether v shows a loaded picture (the app's placeholders are shapes). */
    static boolean loaded(ImageView v) {
        return v.getDrawable() instanceof BitmapDrawable;
    }

    /** Waits until v shows a loaded picture, running the looper's clock (Picasso delivers in timed batches). */
    static void untilLoaded(ImageView v) {
        // Each attempt advances the clock 50 ms before checking. Between attempts, until also
        // idles and sleeps 20 ms, for up to 250 attempts.
        until(() -> {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            return loaded(v);
        });
    }

    /**
     * Makes up to 250 checks with a 20 ms real sleep between them, roughly 5 s plus work, running
     * due main-looper tasks each time. A final idle and assertTrue let a condition met by the last
     * tasks still pass. Exceptions thrown by c are wrapped in AssertionError, while a failing
     * assertTrue propagates as it is.
     */
    static void until(Callable<Boolean> c) {
        try {
            for (int i = 0; i < 250 && !c.call(); i++) {
                shadowOf(getMainLooper()).idle();
                Thread.sleep(20);
            }
            shadowOf(getMainLooper()).idle();
            assertTrue(c.call());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Casts, so a view that is not a TextView throws ClassCastException.
     */
    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    static String toast() {
        // Null when no toast has been shown, which is what HallTest's `toast() != null` polls on.
        return ShadowToast.getTextOfLatestToast();
    }

    /** Row of the list whose tvActionName is name, or -1. */
    static int row(ListView list, String name) {
        // Inflates every row on each call, and callers call it repeatedly inside until.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            if (name.equals(text(v.findViewById(com.evroria.R.id.tvActionName))))
                return i;
        }
        return -1;
    }

    static void shot(Activity a, String name) {
        // An activity gets an exact 800 px height, filling the frame. A dialog gets AT_MOST, so it
        // shrinks to its content.
        shot(a.getWindow().getDecorView(), name, View.MeasureSpec.EXACTLY);
    }

    static void shot(Dialog d, String name) {
        shot(d.getWindow().getDecorView(), name, View.MeasureSpec.AT_MOST);
    }

    static void shot(View v, String name, int heightMode) {
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, heightMode));
        v.layout(0, 0, 480, v.getMeasuredHeight());
        // Math.max keeps the height at least 1, because Bitmap.createBitmap rejects a height of
        // zero.
        Bitmap b = Bitmap.createBitmap(480, Math.max(1, v.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        new File("/tmp/shots/home").mkdirs();
        // A directory that could not be made shows up as an exception here, rethrown as
        // AssertionError.
        try (FileOutputStream o = new FileOutputStream("/tmp/shots/home/" + name + ".png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}

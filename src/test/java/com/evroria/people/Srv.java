/*
 * Helpers shared by the people tests. They start the test server, call its API and fail the test
 * on any error answer, register and log in uniquely named users, and mark the app as logged in.
 * They also decode a user's QR code image into the text a scanner would read, poll the main looper
 * until a condition holds, and save screenshots of views as PNG files. server and seq are static
 * and shared by every test in the JVM.
 */
package com.evroria.people;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.Base64;
import android.view.View;

import com.evroria.TestServer;
import com.evroria.UpperApplication;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.Callable;

import appserv.AppServ;

/** The people tests' access to the server stand-in: users made over its API, waiting, screenshots. */
final class Srv {
    /**
     * Counts the users made so far; with the time suffix it keeps names from colliding across
     * tests.
     */
    private static int seq;
    static AppServ server;

    static void start() {
        server = TestServer.start();
    }

    static JsonObject call(String a, String... kv) throws Exception {
        return TestServer.call(a, kv);
    }

    /**
     * Fails the test unless resp_id is "0000", then returns resp_data, or null when the answer has
     * none.
     */
    static JsonObject data(String a, String... kv) throws Exception {
        JsonObject o = call(a, kv);
        if (!"0000".equals(o.get("resp_id").getAsString()))
            fail(a + ": " + o);
        return o.has("resp_data") ? o.getAsJsonObject("resp_data") : null;
    }

    /** Registers a user (sexual 1 or 2) and logs in over the API: {id, token, name}. */
    static String[] user(String name, String sexual) throws Exception {
        // For example, with seq becoming 3 and nanoTime ending in 427, "bob" becomes "bob3427".
        name = name + (++seq) + (System.nanoTime() % 10000);
        data("Register", "user_name", name, "user_pass", "pw123456", "sexual", sexual);
        JsonObject d = data("UserLogin", "user_name", name, "user_pass", "pw123456");
        return new String[]{d.get("id").getAsString(), d.get("token").getAsString(), name};
    }

    /** The app is logged in as u, as LoginActivity leaves it. */
    static String[] signIn(String[] u) {
        UpperApplication.getInstance().setLoginStatus(true, u[0], u[2], null, null, u[1], null, null, "1");
        return u;
    }

    static JsonObject profile(String id) throws Exception {
        return data("UserQuery", "qry_usr_id", id);
    }

    /** What a scanner reads from the user's QR code (the server's image, decoded). */
    static String qrText(String id) throws Exception {
        // user_image is a Base64 PNG; its pixels feed ZXing, and PURE_BARCODE tells the reader the
        // image holds only the code.
        byte[] png = Base64.decode(profile(id).get("user_image").getAsString(), Base64.DEFAULT);
        Bitmap bm = BitmapFactory.decodeByteArray(png, 0, png.length);
        int[] px = new int[bm.getWidth() * bm.getHeight()];
        bm.getPixels(px, 0, bm.getWidth(), 0, 0, bm.getWidth(), bm.getHeight());
        RGBLuminanceSource src = new RGBLuminanceSource(bm.getWidth(), bm.getHeight(), px);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(src)),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }

    /** Runs the main looper (and its clock: Picasso's batches, postDelayed) until cond holds, at most ~10 s. */
    static void waitFor(Callable<Boolean> cond) throws Exception {
        // Each of the 200 rounds advances the looper clock by 50 ms, checks the condition, then
        // sleeps 50 ms of real time so background threads such as HTTP calls can progress.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (cond.call())
                return;
            Thread.sleep(50);
        }
        fail("condition not reached");
    }

    static void shot(Activity a, String name) throws Exception {
        shot(a.getWindow().getDecorView(), name);
    }

    static void shot(Dialog d, String name) throws Exception {
        shot(d.getWindow().getDecorView(), name);
    }

    static void shot(View v, String name) throws Exception {
        // Runs pending main-thread work first, so layout and images are done before drawing; the
        // view must have non-zero size, or createBitmap throws.
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        // Screenshots go to a fixed directory, created on demand, and overwrite any earlier file
        // of the same name.
        File f = new File("/tmp/shots/people/" + name + ".png");
        f.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
    }
}

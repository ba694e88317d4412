/*
 * A single Robolectric test of app start against the test server. Robolectric records the services
 * the splash starts without running them, so the test checks both intents and creates the two
 * services itself. It then polls the main looper until the city list is filled, moves the clock 3
 * s on, and checks which screen the splash opened: home or login, depending on the stored login.
 * That screen is drawn into target/start-screen.png.
 */
package com.evroria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.evroria.service.LocationService;
import com.evroria.service.LocationService_;
import com.evroria.service.SystemInitializer;
import com.evroria.service.SystemInitializer_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The start: launcher (splash) → login screen, with the option lists and cities loaded. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void splashLoadsListsAndOpensLogin() throws Exception {
        // The server setting must point at the test server before the splash and its services send
        // requests.
        TestServer.start();
        Activity splash = Robolectric.buildActivity(WelcomeActivity_.class).setup().get();
        // run the services the splash started (Robolectric starts none by itself)
        List<String> services = new ArrayList<>();
        // Each call pops one recorded start, so the loop drains them all.
        for (Intent i; (i = shadowOf(splash).getNextStartedService()) != null; )
            services.add(i.getComponent().getClassName());
        assertTrue(services.contains(SystemInitializer_.class.getName()));
        assertTrue(services.contains(LocationService_.class.getName()));
        Robolectric.buildService(SystemInitializer_.class).create();
        Robolectric.buildService(LocationService_.class).create();
        // At most 250 rounds of 20 ms, about 5 s, each idling the main looper where the responses
        // are delivered.
        for (int i = 0; i < 250 && LocationService.getFullCityList().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Fails if any of the three option lists is empty.
        assertFalse(SystemInitializer.actionTypeItems.isEmpty() || SystemInitializer.dressTypeItems.isEmpty()
                || SystemInitializer.storeTypeItems.isEmpty());
        assertFalse(LocationService.getFullCityList().isEmpty() || LocationService.getHotCityList().isEmpty());

        // Advancing the looper clock 3000 ms runs any delayed work the splash posted within that
        // span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        boolean home = UpperApplication.getInstance().isLogin();
        assertEquals((home ? WonderfulActionActivity_.class : LoginActivity_.class).getName(),
                next.getComponent().getClassName());
        System.out.println("Start screen: " + (home ? "home screen" : "login screen") + " ("
                + LocationService.getFullCityList().size() + " cities loaded)");

        Class<? extends Activity> screen = home ? WonderfulActionActivity_.class : LoginActivity_.class;
        View root = Robolectric.buildActivity(screen, next).setup().get().getWindow().getDecorView();
        // The decor view has its size after setup, and the bitmap takes that size.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        new java.io.File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

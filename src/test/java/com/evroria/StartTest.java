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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** The start: launcher (splash) → login screen, with the option lists and cities loaded. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void splashLoadsListsAndOpensLogin() throws Exception {
        TestServer.start();
        ActivityController<WelcomeActivity_> splash = Robolectric.buildActivity(WelcomeActivity_.class).setup();
        // the services the splash started (Robolectric runs none by itself)
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        java.util.List<String> services = new java.util.ArrayList<>();
        for (Intent i; (i = app.getNextStartedService()) != null; )
            services.add(i.getComponent().getClassName());
        assertTrue(services.contains(SystemInitializer_.class.getName()));
        assertTrue(services.contains(LocationService_.class.getName()));
        Robolectric.buildService(SystemInitializer_.class).create();
        Robolectric.buildService(LocationService_.class).create();
        for (int i = 0; i < 250 && (LocationService.getFullCityList().isEmpty()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertFalse(SystemInitializer.actionTypeItems.isEmpty());
        assertFalse(SystemInitializer.dressTypeItems.isEmpty());
        assertFalse(SystemInitializer.storeTypeItems.isEmpty());
        assertFalse(LocationService.getFullCityList().isEmpty());
        assertFalse(LocationService.getHotCityList().isEmpty());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertTrue(splash.get().isFinishing());
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        Class<? extends Activity> screen = UpperApplication.getInstance().isLogin()
                ? WonderfulActionActivity_.class : LoginActivity_.class;
        assertEquals(screen.getName(), next.getComponent().getClassName());
        System.out.println("Start screen: " + (screen == LoginActivity_.class ? "login screen" : "home screen")
                + " (" + LocationService.getFullCityList().size() + " cities, "
                + SystemInitializer.actionTypeItems.size() + " action types)");

        Activity shown = Robolectric.buildActivity(screen, next).setup().get();
        View root = shown.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File("target", "start-screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

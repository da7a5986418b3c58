package com.selreno.mlauncher;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.selreno.mlauncher.meusapps.banco.AppDatabase;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import app.update.AppConfig;
import panel.Panel;

/** Shared by the tests: the panel stand-in, a fresh Room database per test, waiting for work. */
public final class TestSupport {
    private static Panel panel;

    private TestSupport() {
    }

    /** Points the app's server list (a setting) and the found panel URL at the stand-in. */
    public static synchronized String usePanel() throws Exception {
        if (panel == null) panel = Panel.start(Paths.get("stubs/panel/data"));
        Arrays.fill(AppConfig.serverUrls, panel.baseUrl());
        AppConfig.resellerToken = panel.baseUrl();
        return panel.baseUrl();
    }

    /** The Room singleton outlives a test's application; each test opens its own database. */
    public static void freshDatabase() throws Exception {
        Field instance = AppDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Runs the main looper (its clock included) until done holds, for at most ten seconds. */
    public static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            if (done.getAsBoolean()) return;
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
        fail("timed out waiting for " + what);
    }
}

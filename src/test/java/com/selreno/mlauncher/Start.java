/*
 * main starts a Panel and passes its URL and the activity name to the JUnit run through system
 * properties, then exits with the run's status. run finds the named activity in the package's
 * manifest and boots it twice. open builds an activity, settles the looper, prints it, then opens
 * every in-package activity it started, depth first, and only logs outside intents. screen numbers
 * the pictures across both boots, and shownDialog keeps one dialog from being printed again under
 * later screens.
 */
package com.selreno.mlauncher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

import app.update.AppConfig;
import panel.Panel;

/**
 * The start example: does the host's part and no more. It starts the panel stand-in, points
 * AppConfig.serverUrls at it, starts under Robolectric the activity named on the command line
 * (default MainActivityVeio) as a TV would, lets the looper run until the start-up work has
 * finished, opens what the app asked to open, and prints each screen's visible texts and writes it
 * to target/start-N-Name.png. The home is booted twice: the second boot shows the synced setup.
 *
 * mvn -q test-compile exec:exec@start [-Dstart.activity=MainActivityBoa]
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    /**
     * Counts screens across both boots, so every picture gets its own name; the third screen of
     * Splash, for example, becomes target/start-3-Splash.png.
     */
    private int screen;
    /**
     * getLatestDialog keeps returning the same dialog after the screen that opened it, so it is
     * remembered here and printed once.
     */
    private Dialog shownDialog;

    public static void main(String[] args) throws Exception {
        Panel panel = Panel.start();
        System.setProperty("start.panel", panel.baseUrl());
        // An empty first argument counts as no argument.
        System.setProperty("start.activity", args.length > 0 && !args[0].isEmpty() ? args[0] : "MainActivityVeio");
        Result result = JUnitCore.runClasses(Start.class);
        // Failures go to stderr with their traces, and exit code 1 tells the build that the run
        // failed.
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        panel.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        dalvik.system.CloseGuard.setEnabled(false); // Glide's failed "offline_mode" loads would fill the output
        // Every server slot gets the panel URL, so whichever slot the app tries answers.
        Arrays.fill(AppConfig.serverUrls, System.getProperty("start.panel"));
        // Android grants this normal permission at install time.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.QUERY_ALL_PACKAGES);
        String name = System.getProperty("start.activity");
        ActivityInfo[] activities = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo("com.selreno.mlauncher", PackageManager.GET_ACTIVITIES).activities;
        for (ActivityInfo info : activities) {
            // The leading dot makes "MainActivityVeio" match
            // com.selreno.mlauncher.activity.MainActivityVeio but not a class whose name merely
            // ends in the same letters.
            if (info.name.endsWith("." + name)) {
                for (int boot = 1; boot <= 2; boot++) {
                    System.out.println("==== boot " + boot);
                    open(new Intent().setClassName(info.packageName, info.name));
                }
                return;
            }
        }
        throw new IllegalArgumentException("no activity " + name);
    }

    /** Starts one screen, then, as the system would, the screens it asks for. */
    private void open(Intent intent) throws Exception {
        // asSubclass throws for a started component that is not an Activity.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        show(activity);
        Intent next;
        // Drains the started-activity queue. Each nested open drains it again after its own
        // screen, so this loop ends once no screen has started another.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getPackageName().equals("com.selreno.mlauncher")) {
                open(next);
            } else {
                System.out.println("-- asked the system for: " + next);
            }
        }
    }

    /**
     * 60 rounds give about 3 s of real sleep (60 × 50 ms) while the looper clock advances 6 s (60
     * × 100 ms). Background threads get wall time, and posted callbacks get their delays.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 60; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private void show(Activity activity) throws Exception {
        String title = ++screen + "-" + activity.getClass().getSimpleName();
        System.out.println("---- screen " + title + (activity.isFinishing() ? " (closed itself)" : ""));
        View root = activity.getWindow().getDecorView();
        printTexts(root, "  ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog != shownDialog) {
            shownDialog = dialog;
            System.out.println("  [dialog]");
            printTexts(dialog.getWindow().getDecorView(), "    ");
        }
        // A window that was never laid out has zero size, and a 0 × 0 bitmap cannot be created, so
        // such screens get their texts only.
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap)); // starts the images' cross-fades
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            root.draw(new Canvas(bitmap));
            File png = new File("target/start-" + title + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("  picture: " + png);
        }
    }

    /**
     * Hidden views are skipped together with their whole subtree. Every non-empty TextView,
     * buttons included, is printed at the same indent.
     */
    private static void printTexts(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i), indent);
        }
    }
}

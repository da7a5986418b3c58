/*
 * Holds the state the tests share: one lazily started Panel, a queue of started intents, and
 * reflective resets of the app's static caches. usePanel, usePanelWith or noPanel should run first
 * in a test, since they clear those caches and point AppConfig at a URL. The waiting helpers drive
 * the main looper by hand in short slices with real sleeps between them. This lets background
 * threads progress while posted callbacks and timers run.
 */
package com.selreno.mlauncher;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.selreno.mlauncher.activity.Activation;
import com.selreno.mlauncher.meusapps.banco.AppDatabase;
import com.selreno.mlauncher.meusapps.banco.ItemApp;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import app.activation.ActivationHelper;
import app.activation.ActivationTask;
import app.update.AppConfig;
import app.update.AppItem;
import panel.Panel;

/** Shared by the tests: the panel stand-in, a fresh Room database per test, waiting for work. */
public final class TestSupport {
    /**
     * Started on first use and reused by every later test in the same JVM.
     */
    private static Panel panel;
    /**
     * Intents taken off the application's started queue but not yet claimed by a started(...)
     * call; freshApp empties it.
     */
    private static final List<Intent> STARTED = new ArrayList<>();

    private TestSupport() {
    }

    /** Points the app's server list (a setting) and the found panel URL at the stand-in. */
    public static synchronized String usePanel() throws Exception {
        freshApp();
        if (panel == null) panel = Panel.start(Paths.get("stubs/panel/data"));
        return use(panel.baseUrl());
    }

    /** A panel of its own on a copy of the data folder where file has text `to` for `from`. */
    public static String usePanelWith(String file, String from, String to) throws Exception {
        // Each call starts a new Panel on a fresh temporary copy, leaving the shared panel's
        // folder untouched. One test, for instance, replaces "qrcode": "png" with "qrcode": "link"
        // in config.json.
        Path data = Files.createTempDirectory("panel");
        try (var files = Files.list(Paths.get("stubs/panel/data"))) {
            for (Path f : (Iterable<Path>) files::iterator) Files.copy(f, data.resolve(f.getFileName()));
        }
        Path changed = data.resolve(file);
        // Every occurrence of from is replaced; if from is absent, the copy keeps its original
        // text.
        Files.writeString(changed, Files.readString(changed, StandardCharsets.UTF_8).replace(from, to));
        freshApp();
        return use(Panel.start(data).baseUrl());
    }

    private static String use(String base) {
        // The same URL also goes into AppConfig.resellerToken, the field LojaActivityTest points
        // at its own server to redirect the store's request.
        Arrays.fill(AppConfig.serverUrls, base);
        AppConfig.resellerToken = base;
        return base;
    }

    /**
     * Static caches outlive a test's application: each test opens its own Room database, and
     * the FileProvider reads the new test's folders.
     */
    public static void freshApp() throws Exception {
        STARTED.clear();
        clear(AppDatabase.class, "instance");
        clear(FileProvider.class, "sCache");
    }

    /**
     * Both fields are static, so set(null, ...) needs no instance. sCache receives an empty
     * HashMap, and any other named field is set to null.
     */
    private static void clear(Class<?> cls, String name) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, name.equals("sCache") ? new HashMap<>() : null);
    }

    /**
     * The ClienteSetup preferences, where the sync keeps status, block and the other values the
     * tests assert on.
     */
    public static SharedPreferences setup() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("ClienteSetup", 0);
    }

    /**
     * Registers this device's MAC with the panel (activation mode 1) and waits for its sync, whose
     * last step opens Activation.
     */
    public static void registerDevice() throws InterruptedException {
        // run() executes on the calling thread; the wait then drives the looper until the sync
        // stores EXPIRED.
        new ActivationTask(new ActivationHelper(RuntimeEnvironment.getApplication()), 1).run();
        waitFor("the registered device's sync", () -> "EXPIRED".equals(setup().getString("status", "")));
        started(Activation.class);
    }

    /** Home tests without a panel: the domain check finds no server, so nothing syncs. */
    public static void noPanel() throws Exception {
        freshApp();
        use("http://127.0.0.1:9/");
    }

    /** Installs a package with a launcher activity in the Robolectric package manager. */
    public static void installApp(String packageName, String label, String version, boolean system) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = version;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packageManager.installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        packageManager.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(main, launcher);
    }

    /**
     * Fills only appid, name, package and version; the other columns keep their defaults.
     */
    public static ItemApp roomApp(int appid, String name, String packageName, String version) {
        ItemApp app = new ItemApp();
        app.appid = appid;
        app.name = name;
        app.pacote_app = packageName;
        app.version_app = version;
        return app;
    }

    public static void saveRoomApps(ItemApp... apps) throws InterruptedException {
        onWorker(() -> AppDatabase.getInstance(RuntimeEnvironment.getApplication()).appDao().insertAll(Arrays.asList(apps)));
    }

    /** The package names of a row or grid's items (AppItem), in order. */
    public static List<String> packages(List<?> items) {
        List<String> packages = new ArrayList<>();
        for (Object item : items) packages.add(((AppItem) item).packageName);
        return packages;
    }

    /** Room refuses the main thread. */
    public static void onWorker(Runnable work) throws InterruptedException {
        Thread thread = new Thread(work);
        thread.start();
        thread.join();
    }

    public static Intent started(Class<?> cls) throws InterruptedException {
        return started(cls.getSimpleName(), intent -> intent.getComponent() != null
                && intent.getComponent().getClassName().equals(cls.getName()));
    }

    /** A started activity intent that matches, in any order; each is taken once. */
    public static Intent started(String what, Predicate<Intent> matches) throws InterruptedException {
        Intent[] found = new Intent[1];
        waitFor(what + " to be started", () -> {
            Intent next;
            // Everything newly started moves into STARTED first, so intents that one call passes
            // over stay there for a later call looking for something else.
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                STARTED.add(next);
            }
            for (Intent intent : STARTED) {
                if (matches.test(intent)) {
                    found[0] = intent;
                    // Returning right after the removal stops the loop from iterating over the
                    // changed list.
                    STARTED.remove(intent);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** An install of a downloaded APK through the app's FileProvider. */
    public static boolean isApkInstall(Intent intent) {
        return Intent.ACTION_VIEW.equals(intent.getAction())
                && "application/vnd.android.package-archive".equals(intent.getType())
                && "com.selreno.mlauncher.provider".equals(intent.getData().getAuthority());
    }

    /** Runs the main looper (its clock included) until done holds, for at most about 30 s. */
    public static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        // 1200 rounds of a 25 ms sleep plus 50 ms of looper time add up to about 30 s of wall time
        // and 60 s of looper clock. done is checked before each round, so a condition that already
        // holds costs nothing.
        for (int i = 0; i < 1200; i++) {
            if (done.getAsBoolean()) return;
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        fail("timed out waiting for " + what);
    }

    /** Runs the main looper for a while: for what must not happen. */
    public static void idle(int millis) throws InterruptedException {
        // Runs millis / 50 rounds of 50 ms looper time each. idle(6000), for example, is 120
        // rounds: 6 s on the looper clock in about 3 s of sleep. Anything below 50 runs nothing.
        for (int i = 0; i < millis / 50; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }
}

/*
 * Drives the home activity's start-up against the Panel that TestSupport starts: first a boot with
 * no stored setup, then an offered update. Each step drives the looper until something appears: a
 * ClienteSetup value, a Room row count, cached files or a started intent. The assertions therefore
 * follow the order in which the app's background work finishes. setUp gives every test freshly
 * reset app caches and the panel's base URL.
 */
package app.activation;

import static com.selreno.mlauncher.TestSupport.setup;
import static com.selreno.mlauncher.TestSupport.started;
import static com.selreno.mlauncher.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.LayerDrawable;
import android.widget.LinearLayout;

import com.selreno.mlauncher.R;
import com.selreno.mlauncher.TestSupport;
import com.selreno.mlauncher.activity.Activation;
import com.selreno.mlauncher.activity.MainActivityVeio;
import com.selreno.mlauncher.activity.Splash;
import com.selreno.mlauncher.meusapps.banco.AppDatabase;
import com.selreno.mlauncher.meusapps.banco.ItemApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

/** The homes' start-up work against the panel stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartupSyncTest {
    /**
     * The Robolectric application whose preferences, cache folder and Room database the app writes
     * and the assertions read.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private String base;

    @Before
    public void setUp() throws Exception {
        base = TestSupport.usePanel();
    }

    @Test
    public void firstStartSyncsWithThePanelAndOpensActivationUntilTheDeviceIsRegistered() throws Exception {
        Robolectric.buildActivity(MainActivityVeio.class).setup();
        started(Splash.class);
        waitFor("first sync", () -> "NEW".equals(setup().getString("status", "")));
        Intent activation = started(Activation.class);

        // The Activation screen registers the MAC; the panel then sends the whole setup.
        Robolectric.buildActivity(Activation.class, activation).setup();
        waitFor("registered sync", () -> "EXPIRED".equals(setup().getString("status", "")));
        assertEquals("true", setup().getString("block", ""));
        assertTrue(setup().getString("imageUrls", "").startsWith(base + "img/banner"));
        assertTrue(setup().getBoolean("splash", false));
        assertTrue(app.getSharedPreferences("UserLog", 0).getString("resposta_json_mac", "").contains("\"EXPIRED\""));
        // The second sync also ends by opening Activation; started() takes that intent off the
        // queue so it cannot satisfy a later wait.
        started(Activation.class);

        // A one-element array carries the list out of the worker thread's lambda; the query reruns
        // on every poll until six rows exist.
        List<ItemApp>[] apps = new List[1];
        waitFor("Room apps", () -> {
            try {
                TestSupport.onWorker(() -> apps[0] = AppDatabase.getInstance(app).appDao().getAllApps());
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            return apps[0].size() == 6;
        });
        File theme = new File(app.getCacheDir(), "theme");
        waitFor("theme images", () -> new File(theme, "logo.png").length() > 0
                && new File(theme, "background.jpg").length() > 0 && new File(theme, "logoapp.png").length() > 0);
        // Only the shape is checked, a four-digit year down to seconds, since the value depends on
        // the clock.
        waitFor("network time", () -> setup().getString("hora_rede", "").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void anOtherVersionOffersTheUpdateWhichDownloadsWithProgressAndInstalls() throws Exception {
        setup().edit().putString("versionUpdate", "1.1").putString("urlUpdate", base + "files/update.apk")
                .putBoolean("splash", true).commit();
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        Robolectric.buildActivity(MainActivityVeio.class).setup();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.update_button).performClick();
        started("the APK install", TestSupport::isApkInstall);
        LinearLayout container = dialog.findViewById(R.id.update_progress);
        assertEquals(10000, ((LayerDrawable) container.getBackground()).findDrawableByLayerId(R.id.progress).getLevel());
        started(Activation.class); // the home's own sync has ended
    }
}

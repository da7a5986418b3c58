/*
 * Runs LojaActivity on a landscape TV configuration against three sources. They are the Panel's
 * store list, a panel copy whose store.json data array is empty, and a local HttpServer answering
 * with an empty body or HTML. The first test follows a grid click through the unknown-sources
 * setting, the download into loja.apk and the PendingIntent behind the install request. The others
 * check that no adapter is set when there is nothing to list.
 */
package com.selreno.mlauncher.activity;

import static com.selreno.mlauncher.TestSupport.setup;
import static com.selreno.mlauncher.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.selreno.mlauncher.R;
import com.selreno.mlauncher.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import app.update.AppConfig;

/** The store lists the panel's apps; a click downloads the APK and installs it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class LojaActivityTest {

    @Test
    public void aStoreAppIsDownloadedAndInstalledOnceInstallsAreAllowed() throws Exception {
        TestSupport.usePanel();
        setup().edit().putString("token_revenda", "revenda-token-0001").commit();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(false);
        LojaActivity store = Robolectric.buildActivity(LojaActivity.class).setup().get();
        RecyclerView grid = store.findViewById(R.id.recyclerViewTeam);
        // Three children means the panel's three store entries have been bound and laid out.
        waitFor("the store list", () -> grid.getAdapter() != null && grid.getChildCount() == 3);
        assertEquals("Loja App 1", ((TextView) grid.getChildAt(0).findViewById(R.id.desc)).getText().toString());

        // Without the install permission the click opens its setting and downloads nothing.
        grid.getChildAt(0).findViewById(R.id.container).performClick();
        ShadowActivity.IntentForResult settings = shadowOf(store).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.intent.getAction());

        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        grid.getChildAt(0).findViewById(R.id.container).performClick();
        // The loading dialog is already showing when the click returns, before any download
        // completes.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        waitFor("the install request", () -> shadowOf(store).getLastIntentSenderRequest() != null);
        // The install goes through an IntentSender request rather than startActivity, so the test
        // reads the last IntentSender request and its request code.
        assertEquals(1001, shadowOf(store).getLastIntentSenderRequest().requestCode);
        File apk = new File(store.getCacheDir(), "loja.apk");
        assertTrue(apk.length() >= 5242880L);
        Intent expected = new Intent(Intent.ACTION_VIEW).setDataAndType(
                FileProvider.getUriForFile(store, "com.selreno.mlauncher.provider", apk), "application/vnd.android.package-archive");
        // With FLAG_NO_CREATE this returns only a PendingIntent already made for an equal intent,
        // otherwise null. Finding it shows the store wrapped the APK view intent for loja.apk.
        PendingIntent install = PendingIntent.getActivity(store, 0, expected, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        assertTrue(TestSupport.isApkInstall(shadowOf(install).getSavedIntent()));
        waitFor("the loading dialog to close", () -> !loading.isShowing());
    }

    @Test
    public void anEmptyStoreShowsNoGrid() throws Exception {
        // Moving the original entries under "unused" and inserting an empty "data" array keeps the
        // JSON valid while listing no apps.
        TestSupport.usePanelWith("store.json", "\"data\": [", "\"data\": [], \"unused\": [");
        LojaActivity store = Robolectric.buildActivity(LojaActivity.class).setup().get();
        TestSupport.idle(2000);
        assertNull(((RecyclerView) store.findViewById(R.id.recyclerViewTeam)).getAdapter());
    }

    @Test
    public void anEmptyOrNonJsonAnswerLeavesTheStoreEmpty() throws Exception {
        TestSupport.noPanel();
        String[] answer = {""};
        // Port 0 picks a free port. The handler reads answer[0] on every request, so the test can
        // change the body between the two stores.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", ex -> {
            byte[] body = answer[0].getBytes(StandardCharsets.UTF_8);
            // A length of -1 sends no body at all for the empty answer; otherwise a fixed
            // Content-Length is sent.
            ex.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        // The store sends its request to resellerToken, so this points it at the local server
        // instead of the panel.
        AppConfig.resellerToken = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        try {
            LojaActivity store = Robolectric.buildActivity(LojaActivity.class).setup().get();
            TestSupport.idle(2000);
            assertNull(((RecyclerView) store.findViewById(R.id.recyclerViewTeam)).getAdapter());

            answer[0] = "<html>Service Unavailable</html>";
            store = Robolectric.buildActivity(LojaActivity.class).setup().get();
            // The HTML body must fail JSON parsing and raise the "Erro ao ler a resposta: " toast,
            // and the grid must still have no adapter.
            waitFor("the error", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Erro ao ler a resposta: "));
            assertNull(((RecyclerView) store.findViewById(R.id.recyclerViewTeam)).getAdapter());
        } finally {
            server.stop(0);
        }
    }
}

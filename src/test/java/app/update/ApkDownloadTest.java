/*
 * Covers the failure paths of the two APK downloaders against the Panel: ApkFetcher, which reports
 * to a listener, and ApkDownloader, which owns a dialog. Each test starts a download, drives the
 * looper until the failure surfaces, and checks that nothing was handed on or installed.
 */
package app.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.AlertDialog;

import com.selreno.mlauncher.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.download.DownloadListener;

/** The two APK downloaders' error paths: retried, then reported. */
@RunWith(RobolectricTestRunner.class)
public class ApkDownloadTest {

    @Test
    public void aShortOrMissingApkIsFetchedAgainThenReportedWithCodeZero() throws Exception {
        String base = TestSupport.usePanel();
        // A file that is served but too short and a path that is missing must both fail in the
        // same way.
        for (String path : new String[]{"img/logo.png", "files/missing"}) {
            // One-element arrays let the anonymous listener write values that the polling lambda
            // reads.
            String[] error = {null};
            int[] code = {-1};
            // Starting one below MAX_ATTEMPT keeps the run to the final attempts, so the error
            // arrives quickly.
            new ApkFetcher(RuntimeEnvironment.getApplication()).download(base + path, ApkFetcher.MAX_ATTEMPT - 1, new DownloadListener() {
                @Override
                public void onSuccess(File file) {
                    throw new AssertionError("no APK under 5 MB is handed on");
                }

                @Override
                public void onProgress(long totalWritten, long totalSize) {
                }

                @Override
                public void onError(String message, int errorCode) {
                    error[0] = message;
                    code[0] = errorCode;
                }
            });
            TestSupport.waitFor("the final error for " + path, () -> error[0] != null);
            assertEquals(0, code[0]);
            // reported by the retry (attempt MAX_ATTEMPT), not by the first attempt
            assertEquals("Falha no download após " + ApkFetcher.MAX_ATTEMPT + " tentativas.", error[0]);
        }
    }

    @Test
    public void aStoreDownloadThatKeepsFailingClosesItsDialogWithAToast() throws Exception {
        String base = TestSupport.usePanel();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AlertDialog dialog = new AlertDialog.Builder(activity).setMessage("...").create();
        dialog.show();
        new ApkDownloader().download(activity, base + "files/missing", dialog, 2);
        TestSupport.waitFor("the dialog to close", () -> !dialog.isShowing());
        assertEquals("Falha ao baixar o aplicativo.", ShadowToast.getTextOfLatestToast());
        assertNull(org.robolectric.Shadows.shadowOf(activity).getLastIntentSenderRequest());
        assertFalse(new File(activity.getCacheDir(), "loja.apk").length() >= 5242880L);
    }
}

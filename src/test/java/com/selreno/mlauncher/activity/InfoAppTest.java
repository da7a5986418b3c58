/*
 * Seeds one Room row for com.example.filmes and opens InfoApp for that package with
 * UPDATE_REQUIRED set. It then checks the name, version, description and update label the page
 * loads from that row. A click on the download button must fetch url_app from the Panel and end
 * with an install intent, by which time the button's progress layer is full.
 */
package com.selreno.mlauncher.activity;

import static com.selreno.mlauncher.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.LayerDrawable;
import android.widget.TextView;

import com.selreno.mlauncher.R;
import com.selreno.mlauncher.TestSupport;
import com.selreno.mlauncher.meusapps.banco.AppDatabase;
import com.selreno.mlauncher.meusapps.banco.ItemApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** The app page from Room, its download with progress and the install. */
@RunWith(RobolectricTestRunner.class)
public class InfoAppTest {

    @Test
    public void anOutdatedAppIsDescribedDownloadedAndInstalled() throws Exception {
        String base = TestSupport.usePanel();
        ItemApp app = new ItemApp();
        app.appid = 3;
        app.name = "Filmes";
        app.pacote_app = "com.example.filmes";
        app.version_app = "2.0";
        app.descricao_app = "Catálogo de filmes";
        app.url_app = base + "files/filmes.apk";
        // The insert runs off the main thread and completes before the activity is built, so the
        // page's query finds the row.
        TestSupport.onWorker(() -> AppDatabase.getInstance(RuntimeEnvironment.getApplication()).appDao().insertAll(Collections.singletonList(app)));
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);

        Intent open = new Intent(RuntimeEnvironment.getApplication(), InfoApp.class)
                .putExtra("APP_ID", "com.example.filmes").putExtra("UPDATE_REQUIRED", true);
        InfoApp info = Robolectric.buildActivity(InfoApp.class, open).setup().get();
        TextView name = info.findViewById(R.id.nomedoapp);
        // The row is loaded asynchronously, so the name is awaited before the other fields are
        // read.
        waitFor("the Room row", () -> name.getText().toString().equals("Filmes"));
        assertEquals("2.0", ((TextView) info.findViewById(R.id.versao)).getText().toString());
        assertEquals("Catálogo de filmes", ((TextView) info.findViewById(R.id.descricaodoapp)).getText().toString());
        assertEquals("Atualização Disponível", ((TextView) info.findViewById(R.id.dowload)).getText().toString());

        info.findViewById(R.id.butaoDeDownload).performClick();
        TestSupport.started("the APK install", TestSupport::isApkInstall);
        LayerDrawable background = (LayerDrawable) info.findViewById(R.id.butaoDeDownload).getBackground();
        // 10000 is the top of a Drawable's level range, meaning the download reached 100%.
        assertEquals(10000, background.findDrawableByLayerId(R.id.progress).getLevel());
    }
}

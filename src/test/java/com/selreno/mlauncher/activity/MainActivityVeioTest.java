package com.selreno.mlauncher.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import com.selreno.mlauncher.R;
import com.selreno.mlauncher.TestSupport;

import app.ui.ChannelAdapter;
import app.update.AppConfig;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class MainActivityVeioTest {

    @Test
    public void homeFromItsManifestEntryShowsTheFixedCards() throws Exception {
        // No panel answers here, so no sync adds the panel's apps.
        java.util.Arrays.fill(AppConfig.serverUrls, "http://127.0.0.1:9/");
        TestSupport.freshApp();
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                .setPackage("com.selreno.mlauncher");
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(home, 0);
        Class<?> cls = Class.forName(info.activityInfo.name);
        MainActivityVeio activity = (MainActivityVeio) Robolectric.buildActivity(cls.asSubclass(MainActivityVeio.class), home).setup().get();

        RecyclerView row = activity.findViewById(R.id.recycler_all_apps);
        ChannelAdapter adapter = (ChannelAdapter) row.getAdapter();
        for (int i = 0; i < 100 && adapter.getItemCount() < 2; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(2, adapter.items.size());
        assertEquals("com.getapps", adapter.items.get(0).packageName);
        assertEquals("com.addapp", adapter.items.get(1).packageName);
    }
}

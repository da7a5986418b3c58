/*
 * Fills the apps_list grid, six columns wide, with every installed package that has a launch
 * intent. Each package is wrapped as an AppItem, and the list and this activity go to a new
 * SelectedAppAdapter. onCreate builds the grid with the system store and browser hidden; the
 * Sistema click handler rebuilds it with them included.
 */
package com.selreno.mlauncher.utils.SelectedApp;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selreno.mlauncher.R;

import java.util.ArrayList;

import app.selection.SelectedAppAdapter;
import app.update.AppItem;
import app.update.LockedActivity;

/**
 * Grid of launchable apps; a click adds the app to, or removes it from, the home favourites
 * ("clickedPackages").
 */
public class SelectedApp extends LockedActivity {

    public void Sistema(View view) {
        loadApps(false);
    }

    /**
     * With sistem true, a package is skipped only when it carries FLAG_SYSTEM and is
     * com.android.vending or com.android.chrome. For example, a system-flagged Chrome is left out,
     * but a user-installed one is kept. Each call sets a new layout manager and adapter, so
     * repeated calls rebuild the grid from scratch.
     */
    public final void loadApps(boolean sistem) {
        RecyclerView recyclerView = findViewById(R.id.apps_list);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 6));
        PackageManager packageManager = getPackageManager();
        ArrayList<AppItem> appItems = new ArrayList<>();
        for (ApplicationInfo appInfo : packageManager.getInstalledApplications(0)) {
            String packageName = appInfo.packageName;
            // Without a launch intent there is nothing to open from the grid, so the package is
            // dropped whatever sistem is.
            if (packageManager.getLaunchIntentForPackage(packageName) == null) continue;
            boolean storeOrBrowser = packageName.equals("com.android.vending") || packageName.equals("com.android.chrome");
            if (sistem && (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0 && storeOrBrowser) continue;
            appItems.add(new AppItem(appInfo.loadLabel(packageManager).toString(), appInfo.loadIcon(packageManager), null, packageName, null, true));
        }
        SelectedAppAdapter adapter = new SelectedAppAdapter();
        adapter.items = appItems;
        adapter.selectedApps = this;
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.app_all);
        loadApps(true);
    }
}

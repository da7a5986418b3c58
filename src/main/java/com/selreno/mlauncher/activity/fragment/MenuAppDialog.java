/*
 * Shows installed apps that have a launcher entry as a six-column grid inside a dialog that covers
 * most of the screen. After the view is inflated, onViewCreated finds the grid and the button,
 * gives the button a ClickHandler and calls init(true) for the filtered list. Each init call reads
 * the PackageManager again, builds a new adapter and posts a PostedTask on the grid. The static
 * methods let outside helpers reach the private focus and reload steps. Those steps use rv, which
 * is only set in onViewCreated, so that must run first.
 */
package com.selreno.mlauncher.activity.fragment;

import app.tasks.PostedTask;

import app.launcher.ClickHandler;

import app.selection.SelectableAppAdapter;

import app.update.AppItem;

import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selreno.mlauncher.R;

import java.util.ArrayList;
import java.util.List;

public class MenuAppDialog extends DialogFragment {
    private RecyclerView rv;
    private LinearLayout system;

    // Chamado pelo runnable postado no RecyclerView
    public static void requestInitialFocus(MenuAppDialog dialog) {
        dialog.focusFirstChild();
    }

    // Chamado pelo listener de clique do botão Sistema
    public static void handleReloadClick(MenuAppDialog dialog, View view) {
        dialog.onReloadClicked(view);
    }

    /**
     * Only children that are already laid out count. If the adapter has not created views yet, the
     * count is zero and nothing gets focus.
     */
    private void focusFirstChild() {
        if (rv.getChildCount() > 0) {
            View firstItem = rv.getChildAt(0);
            firstItem.requestFocus();
        }
    }

    /**
     * A reload always lists every launchable app, system apps included, whatever the first load
     * used.
     */
    private void onReloadClicked(View view) {
        init(false);
    }

    /**
     * When hideSystemApps is true, system apps are hidden except the Play Store and Chrome. When
     * false, every launchable app is listed. Each call replaces the layout manager and the adapter.
     */
    public void init(boolean hideSystemApps) {
        // Six columns, so 14 apps fill two full rows and a third row with two tiles.
        rv.setLayoutManager(new GridLayoutManager(getContext(), 6));

        PackageManager pm = requireContext().getPackageManager();
        // This lists every installed package; the launch-intent check below drops those that have
        // no launcher entry.
        List<ApplicationInfo> apps = pm.getInstalledApplications(PackageManager.GET_META_DATA);
        List<AppItem> appNames = new ArrayList<>();

        for (ApplicationInfo appInfo : apps) {
            String pkg = appInfo.packageName;
            if (pm.getLaunchIntentForPackage(pkg) != null) {
                // FLAG_SYSTEM is one bit in flags, so it is tested with a mask rather than by
                // equality.
                boolean isSystemApp = (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
                boolean isStoreOrBrowser = appInfo.packageName.equals("com.android.vending") || // Play Store
                                           appInfo.packageName.equals("com.android.chrome");

// Ignora aplicativos de sistema, exceto o Play Store e o Chrome
if (hideSystemApps && isSystemApp && !isStoreOrBrowser) {
    continue; // Ignora apps de sistema que não sejam Play Store ou Chrome
}
                // The label and icon are loaded here on the calling thread, once for each app that
                // is kept.
                appNames.add(new AppItem(appInfo.loadLabel(pm).toString(), appInfo.loadIcon(pm), null, appInfo.packageName, null, true));
            }
        }

        // Atualiza o RecyclerView
        SelectableAppAdapter adapter = new SelectableAppAdapter(appNames, getContext(), (appItem, hasFocus) -> {
        });

        // The focus-change callback given to the adapter is empty, so focus changes in the grid
        // trigger nothing in this dialog.
        rv.setAdapter(adapter);
        // post queues the task on the UI thread behind the current work, so the new adapter has a
        // chance to create its children first.
        rv.post(new PostedTask(10, this));

    }

public void Sistema(View view) {
    init(false);
}

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_app_list, container, false);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog d = getDialog();
        if (d != null) {
            Window w = d.getWindow();
            if (w != null) {
            // On a 1920 by 1080 display the window becomes 1824 by 918 pixels; the int casts drop
            // any fraction.
            w.setLayout((int) (getResources().getDisplayMetrics().widthPixels * 0.95),
(int) (getResources().getDisplayMetrics().heightPixels * 0.85));

                w.setGravity(Gravity.CENTER);
                // A transparent window background means only the layout's own drawing shows around
                // the list.
                w.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            }

        }

    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rv = view.findViewById(R.id.rv);
        system = view.findViewById(R.id.Sistema);
            system.setOnClickListener(new ClickHandler(3, this));
        // The first load hides system apps; a reload from the button then shows them all.
        init(true);


    }
}

/*
 * Shows MenuAppDialog from a JsonViewerActivity, which is used here only for its fragment manager,
 * and checks the apps grid. System apps stay hidden except the browser com.android.chrome, and the
 * launcher itself is listed. The Sistema button adds the remaining system apps, and a click on a
 * card launches that app.
 */
package com.selreno.mlauncher.activity.fragment;

import static com.selreno.mlauncher.TestSupport.installApp;
import static com.selreno.mlauncher.TestSupport.started;
import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.selreno.mlauncher.R;
import com.selreno.mlauncher.TestSupport;
import com.selreno.mlauncher.activity.teste.JsonViewerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import app.selection.SelectableAppAdapter;
import app.selection.SelectableAppHolder;

/** The apps menu hides system apps but the store and the browser, Sistema shows them all. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class MenuAppDialogTest {

    /**
     * Sorts the adapter's packages in natural order, so the checks do not depend on how the dialog
     * orders the apps.
     */
    private static List<String> sortedPackages(RecyclerView grid) {
        List<String> packages = TestSupport.packages(((SelectableAppAdapter) grid.getAdapter()).apps);
        packages.sort(null);
        return packages;
    }

    @Test
    public void systemAppsAppearWithSistemaAndAClickLaunches() throws Exception {
        TestSupport.noPanel();
        installApp("com.example.user", "User", "1.0", false);
        installApp("com.example.sys", "Sys", "1.0", true);
        installApp("com.android.chrome", "Chrome", "1.0", true);
        JsonViewerActivity host = Robolectric.buildActivity(JsonViewerActivity.class).setup().get();
        MenuAppDialog menu = new MenuAppDialog();
        menu.show(host.getSupportFragmentManager(), "menu_apps");
        // Executing the pending show creates the dialog's view, so getView is not null below.
        host.getSupportFragmentManager().executePendingTransactions();
        RecyclerView grid = menu.getView().findViewById(R.id.rv);
        assertEquals(List.of("com.android.chrome", "com.example.user", "com.selreno.mlauncher"), sortedPackages(grid));

        menu.getView().findViewById(R.id.Sistema).performClick();
        assertEquals(List.of("com.android.chrome", "com.example.sys", "com.example.user", "com.selreno.mlauncher"), sortedPackages(grid));

        // Lets the grid lay out its children after the Sistema change, so the Sys card has a
        // holder to click.
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < grid.getChildCount(); i++) {
            SelectableAppHolder holder = (SelectableAppHolder) grid.getChildViewHolder(grid.getChildAt(i));
            // The holder is found by its bound item rather than by position.
            if (holder.item.packageName.equals("com.example.sys")) holder.card.performClick();
        }
        started("Sys", intent -> intent.getComponent() != null && intent.getComponent().getPackageName().equals("com.example.sys"));
    }
}

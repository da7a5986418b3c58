/*
 * Covers AllApp and SelectedApp with three installed apps (one user app, one system app and the
 * system Play Store) and QUERY_ALL_PACKAGES granted. AllApp's grid starts without the store and
 * gains it after Sistema, and ENTER on a card launches that app. In SelectedApp, each click
 * toggles an app in the ClickedPackages favourites and shows or hides its badge to match.
 */
package com.selreno.mlauncher.utils;

import static com.selreno.mlauncher.TestSupport.installApp;
import static com.selreno.mlauncher.TestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.selreno.mlauncher.R;
import com.selreno.mlauncher.TestSupport;
import com.selreno.mlauncher.utils.Allapps.AllApp;
import com.selreno.mlauncher.utils.SelectedApp.SelectedApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;


/** All apps and favourites: grids of launchable apps. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class AppListsTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.noPanel();
        installApp("com.example.user", "User", "1.0", false);
        installApp("com.example.sys", "Sys", "1.0", true);
        installApp("com.android.vending", "Play Store", "1.0", true);
        // Granted so that the package queries behind both grids can see every installed app.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.QUERY_ALL_PACKAGES);
    }

    /** The grid's packages in adapter order (both adapters keep them in a public items list). */
    private static List<String> packages(RecyclerView grid) throws Exception {
        // Reads the public items field by reflection, so one helper serves both adapter classes.
        // getField throws if an adapter has no such field.
        return TestSupport.packages((List<?>) grid.getAdapter().getClass().getField("items").get(grid.getAdapter()));
    }

    /**
     * Sorts the given list in place and returns it.
     */
    private static List<String> sorted(List<String> packages) {
        packages.sort(null);
        return packages;
    }

    @Test
    public void allAppsHidesTheStoreUntilSistemaAndEnterLaunches() throws Exception {
        AllApp all = Robolectric.buildActivity(AllApp.class).setup().get();
        RecyclerView grid = all.findViewById(R.id.apps_list);
        // AllApp lists the system app Sys from the start and hides only the store until Sistema.
        assertEquals(List.of("com.example.sys", "com.example.user", "com.selreno.mlauncher"), sorted(packages(grid)));

        // Sistema takes a view argument. The grid is passed here.
        all.Sistema(grid);
        assertEquals(List.of("com.android.vending", "com.example.sys", "com.example.user", "com.selreno.mlauncher"), sorted(packages(grid)));

        // Lets the grid lay out after the list changed, so a holder exists at the user app's
        // position.
        ShadowLooper.idleMainLooper();
        View user = grid.findViewHolderForAdapterPosition(packages(grid).indexOf("com.example.user")).itemView;
        user.requestFocus();
        // Only ENTER's key-up is dispatched, so the launch must happen on ACTION_UP.
        user.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        started("User", i -> i.getComponent() != null && i.getComponent().getPackageName().equals("com.example.user"));
    }

    @Test
    public void aClickAddsTheAppToTheFavouritesAndASecondRemovesIt() throws Exception {
        SelectedApp selected = Robolectric.buildActivity(SelectedApp.class).setup().get();
        RecyclerView grid = selected.findViewById(R.id.apps_list);
        ShadowLooper.idleMainLooper();
        View user = grid.findViewHolderForAdapterPosition(packages(grid).indexOf("com.example.user")).itemView;
        SharedPreferences favourites = selected.getSharedPreferences("ClickedPackages", 0);

        user.performClick();
        // After the first click the string holds just this package. After the second it is an
        // empty string rather than removed, which the null default proves.
        assertEquals("com.example.user", favourites.getString("clickedPackages", ""));
        assertEquals(View.VISIBLE, user.findViewById(R.id.badge).getVisibility());
        user.performClick();
        assertEquals("", favourites.getString("clickedPackages", null));
        assertEquals(View.GONE, user.findViewById(R.id.badge).getVisibility());
    }
}

/*
 * Drives MainActivity1 on a TV-sized landscape configuration. The test installs fake apps, seeds
 * the favourites preference, builds the activity and polls until the favourites row and the
 * other-apps grid are both filled. It then checks what each list holds and in what order. Focusing
 * a grid card should expand the grid frame and show the blur. Focusing a row card should collapse
 * the frame and hide the blur. Finally, back should close an open panel without finishing the
 * home.
 */
package com.selreno.mlauncher.activity;

import static com.selreno.mlauncher.TestSupport.installApp;
import static com.selreno.mlauncher.TestSupport.packages;
import static com.selreno.mlauncher.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.selreno.mlauncher.R;
import com.selreno.mlauncher.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import app.selection.SelectableAppAdapter;
import app.ui.CardViewHolder;
import app.ui.ChannelAdapter;

/** The home with favourites in its row and the other-apps grid that expands and collapses. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class MainActivity1Test {

    @Test
    public void favouritesJoinTheRowAndTheGridOfOtherAppsExpandsOnFocus() throws Exception {
        TestSupport.noPanel();
        installApp("com.example.fav", "Fav", "1.0", false);
        installApp("com.example.zeta", "Zeta", "1.0", false);
        installApp("com.example.alpha", "Alpha", "1.0", false);
        installApp("com.example.sys", "Sys", "1.0", true);
        installApp("com.android.vending", "Play Store", "1.0", true);
        // The stored list holds a duplicate and a package that is not installed. The row later
        // holds exactly three items: fav, then the fixed com.getapps and com.addapp cards. So both
        // the duplicate and the unknown package are dropped.
        RuntimeEnvironment.getApplication().getSharedPreferences("ClickedPackages", 0).edit()
                .putString("clickedPackages", "com.example.fav,com.example.gone,com.example.fav").commit();

        MainActivity1 home = Robolectric.buildActivity(MainActivity1.class).setup().get();
        RecyclerView row = home.findViewById(R.id.rv);
        RecyclerView other = home.findViewById(R.id.rv_other);
        // Focus and list changes are applied asynchronously, so the test polls rather than
        // asserting at once.
        waitFor("the row", () -> row.getAdapter().getItemCount() == 3 && other.getAdapter() != null && other.getChildCount() == 4);
        assertEquals(List.of("com.example.fav", "com.getapps", "com.addapp"), packages(((ChannelAdapter) row.getAdapter()).items));
        // The grid is ordered by label (Alpha, Fav, Play Store, Zeta) and still lists the
        // favourite. It shows the system store but not the system app Sys, and it leaves out the
        // launcher itself.
        assertEquals(List.of("com.example.alpha", "com.example.fav", "com.android.vending", "com.example.zeta"),
                packages(((SelectableAppAdapter) other.getAdapter()).apps));

        View frame = home.findViewById(R.id.frame_rv);
        other.getChildAt(0).findViewById(R.id.card).requestFocus();
        // MATCH_PARENT is the expanded height of the grid frame.
        waitFor("the grid to expand", () -> frame.getLayoutParams().height == ViewGroup.LayoutParams.MATCH_PARENT);
        assertEquals(View.VISIBLE, home.findViewById(R.id.blurView).getVisibility());

        ((CardViewHolder) row.findViewHolderForAdapterPosition(1)).cardView.requestFocus();
        // The collapsed height is the _100sdp dimension in pixels, read from resources so the
        // check follows the configured density.
        int collapsed = home.getResources().getDimensionPixelSize(R.dimen._100sdp);
        waitFor("the grid to collapse", () -> frame.getLayoutParams().height == collapsed);
        assertEquals(View.GONE, home.findViewById(R.id.blurView).getVisibility());

        // frameLayout2 is made visible by hand to act as an open panel. Back must hide it and keep
        // the home running.
        home.findViewById(R.id.frameLayout2).setVisibility(View.VISIBLE);
        home.onBackPressed();
        assertEquals(View.GONE, home.findViewById(R.id.frameLayout2).getVisibility());
        assertFalse(home.isFinishing());
    }
}

/*
 * Exercises MainActivityBoa and its menuPrincipal tiles, which are filled in order from the stored
 * room apps. Names are trimmed and an "Add App" tile follows the stored ones. Clicking a tile
 * either launches the installed package or opens InfoApp flagged for an update. The tests also
 * cover three more cases: DPAD_DOWN on a row card shows the menu_apps dialog, a blocked and
 * expired device gets a toast instead of a launch, and stored logo URLs end up as bitmap
 * backgrounds not taken from the app's resources.
 */
package com.selreno.mlauncher.activity;

import static com.selreno.mlauncher.TestSupport.installApp;
import static com.selreno.mlauncher.TestSupport.roomApp;
import static com.selreno.mlauncher.TestSupport.setup;
import static com.selreno.mlauncher.TestSupport.started;
import static com.selreno.mlauncher.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.selreno.mlauncher.R;
import com.selreno.mlauncher.TestSupport;
import com.selreno.mlauncher.meusapps.banco.ItemApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import app.ui.CardViewHolder;

/** The home whose cards open the apps menu on DPAD_DOWN, with the six "my apps" tiles. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class MainActivityBoaTest {

    @Test
    public void downOnACardOpensTheMenuAndTheTilesShowAndOpenTheirRoomSlot() throws Exception {
        TestSupport.noPanel();
        installApp("com.example.tv", "TV", "1.0", false);
        installApp("com.example.radio", "Radio", "1.0", false);
        // The first name carries spaces that the tile must show trimmed. Radio is stored at
        // version 3.0 while 1.0 is installed, which later makes its tile ask for an update.
        TestSupport.saveRoomApps(roomApp(1, " TV Play ", "com.example.tv", "1.0"), roomApp(2, "Radio", "com.example.radio", "3.0"));

        MainActivityBoa home = Robolectric.buildActivity(MainActivityBoa.class).setup().get();
        ViewGroup tiles = home.findViewById(R.id.menuPrincipal);
        assertEquals("TV Play", text(tiles.getChildAt(0)));
        assertEquals("Radio", text(tiles.getChildAt(1)));
        assertEquals("Add App", text(tiles.getChildAt(2)));

        RecyclerView row = home.findViewById(R.id.recyclerAll);
        waitFor("the row", () -> row.getAdapter() != null && row.getChildCount() == 4);
        // Focus resting on a card opens the menu too; close it to see what DPAD_DOWN does.
        waitFor("the menu", () -> menu(home) != null);
        menu(home).dismiss();
        waitFor("the menu to close", () -> menu(home) == null);
        View card = ((CardViewHolder) row.findViewHolderForAdapterPosition(1)).cardView;
        card.requestFocus();
        // Only the ACTION_DOWN half of DPAD_DOWN is dispatched, so the menu appearing shows that
        // the card reacts on key down.
        card.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        // Showing a DialogFragment only queues a fragment transaction, so it is executed directly
        // here. Idling the looper instead would also run other queued tasks.
        home.getSupportFragmentManager().executePendingTransactions(); // before the 150 ms focus task
        assertNotNull(menu(home));

        tiles.getChildAt(0).performClick();
        // The TV tile launches com.example.tv itself, because its stored version matches the
        // installed one.
        started("TV", i -> i.getComponent() != null && i.getComponent().getPackageName().equals("com.example.tv"));
        tiles.getChildAt(1).performClick();
        // Radio's stored version 3.0 differs from the installed 1.0. Its tile therefore opens
        // InfoApp with the package in APP_ID and UPDATE_REQUIRED set to true.
        Intent outdated = started(InfoApp.class);
        assertEquals("com.example.radio", outdated.getStringExtra("APP_ID"));
        assertTrue(outdated.getBooleanExtra("UPDATE_REQUIRED", false));
    }

    @Test
    public void aBlockedDeviceGetsAToastFromATileAndNoApp() throws Exception {
        TestSupport.noPanel();
        installApp("com.example.tv", "TV", "1.0", false);
        TestSupport.saveRoomApps(roomApp(1, "TV", "com.example.tv", "1.0"));
        // A block value of "true" together with status EXPIRED is the state that makes the tiles
        // refuse to launch.
        setup().edit().putString("block", "true").putString("status", "EXPIRED").commit();

        MainActivityBoa home = Robolectric.buildActivity(MainActivityBoa.class).setup().get();
        // The loop that follows drains every activity already started during setup. That way the
        // final null check only sees what the tile click starts.
        ShadowApplication app = shadowOf(home.getApplication());
        while (app.getNextStartedActivity() != null) ;
        ((ViewGroup) home.findViewById(R.id.menuPrincipal)).getChildAt(0).performClick();
        // The toast text must match exactly, accents included.
        assertEquals("Usuário Bloqueado!", ShadowToast.getTextOfLatestToast());
        assertNull(app.getNextStartedActivity());
    }

    @Test
    public void theTilesShowTheirStoredLogos() throws Exception {
        // usePanel supplies the base address whose img paths serve the six logos.
        String panel = TestSupport.usePanel();
        // noPanel is still called before the home starts, as in the other home tests.
        TestSupport.noPanel();
        ItemApp[] apps = new ItemApp[6];
        for (int i = 0; i < 6; i++) {
            apps[i] = roomApp(i + 1, "App " + (i + 1), "com.example.tv" + (i + 1), "1.0");
            // Each room app stores a full image URL in img_app, which its tile must load as its
            // logo.
            apps[i].img_app = panel + "img/app" + (i + 1) + ".png";
        }
        TestSupport.saveRoomApps(apps);

        MainActivityBoa home = Robolectric.buildActivity(MainActivityBoa.class).setup().get();
        ViewGroup tiles = home.findViewById(R.id.menuPrincipal);
        for (int i = 0; i < 6; i++) {
            View logo = ((ViewGroup) tiles.getChildAt(i)).getChildAt(0);
            // A loaded logo is a BitmapDrawable whose shadow reports no source resource id (-1).
            // This tells it apart from any drawable inflated from the app's resources.
            waitFor("logo " + (i + 1), () -> logo.getBackground() instanceof BitmapDrawable
                    && shadowOf(logo.getBackground()).getCreatedFromResId() == -1);
        }
    }

    /**
     * Finds the apps menu by the tag menu_apps it is shown under. It gives null while the dialog
     * is not attached.
     */
    private static DialogFragment menu(MainActivityBoa home) {
        return (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("menu_apps");
    }

    /**
     * Returns the text of the first TextView child of a tile, or null when there is none. Child 0
     * holds the logo, as the logo test relies on.
     */
    private static String text(View tile) {
        ViewGroup group = (ViewGroup) tile;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof TextView) return ((TextView) group.getChildAt(i)).getText().toString();
        }
        return null;
    }
}

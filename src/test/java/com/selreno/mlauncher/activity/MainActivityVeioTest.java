/*
 * Tests MainActivityVeio as the launcher's home entry. Every test resolves the HOME intent to find
 * the activity class declared in the manifest, builds it with that intent and waits for the row of
 * cards to fill. The tests check several things: card order, what each card's enter action opens,
 * the blocked and rental cases, the version check behind the update dialog, and the settings
 * button, the 0 key, the sports button and back.
 */
package com.selreno.mlauncher.activity;

import static com.selreno.mlauncher.TestSupport.installApp;
import static com.selreno.mlauncher.TestSupport.roomApp;
import static com.selreno.mlauncher.TestSupport.setup;
import static com.selreno.mlauncher.TestSupport.started;
import static com.selreno.mlauncher.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selreno.mlauncher.R;
import com.selreno.mlauncher.TestSupport;
import com.selreno.mlauncher.utils.SelectedApp.SelectedApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.ui.CardViewHolder;
import app.ui.ChannelAdapter;

/** The home of the launcher entry, with the starts of the JSON viewer and the sports screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class MainActivityVeioTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.noPanel();
    }

    /**
     * Resolves the HOME intent within this package to the class the manifest declares. That class
     * must be MainActivityVeio or a subclass, since asSubclass throws otherwise. The activity is
     * built with the same intent. The method returns once the adapter holds exactly the requested
     * number of items and that many children are laid out, so every card then has a view holder.
     */
    private static MainActivityVeio startHome(int cards) throws Exception {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).setPackage("com.selreno.mlauncher");
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(home, 0);
        Class<?> cls = Class.forName(info.activityInfo.name);
        MainActivityVeio activity = (MainActivityVeio) Robolectric.buildActivity(cls.asSubclass(MainActivityVeio.class), home).setup().get();
        RecyclerView row = activity.findViewById(R.id.recycler_all_apps);
        waitFor(cards + " cards", () -> row.getAdapter().getItemCount() == cards && row.getChildCount() == cards);
        return activity;
    }

    /**
     * Returns the packages of the row's ChannelAdapter items, in adapter order.
     */
    private static List<String> packages(MainActivityVeio home) {
        return TestSupport.packages(((ChannelAdapter) ((RecyclerView) home.findViewById(R.id.recycler_all_apps)).getAdapter()).items);
    }

    /**
     * Presses and releases DPAD_CENTER on the card at the given adapter position. The view holder
     * must already exist, which startHome ensures by waiting for the children.
     */
    private static void enter(MainActivityVeio home, int position) {
        RecyclerView row = home.findViewById(R.id.recycler_all_apps);
        View card = ((CardViewHolder) row.findViewHolderForAdapterPosition(position)).cardView;
        card.requestFocus(); // a card gets keys when the remote has moved focus onto it
        card.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        card.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
    }

    @Test
    public void homeFromItsManifestEntryShowsClockWifiAndTheFixedCards() throws Exception {
        // With no room apps saved, only the two fixed cards remain.
        MainActivityVeio home = startHome(2);
        assertEquals(List.of("com.getapps", "com.addapp"), packages(home));
        // Clock and date are matched by shape, two digits on each side of the separator, so the
        // test does not depend on when it runs.
        assertTrue(((TextView) home.findViewById(R.id.textViewTime)).getText().toString().matches("\\d\\d:\\d\\d"));
        assertTrue(((TextView) home.findViewById(R.id.textViewDate)).getText().toString().matches("\\d\\d/\\d\\d"));
        ImageView wifi = home.findViewById(R.id.wifi);
        assertEquals(R.drawable.wifi, shadowOf(wifi.getDrawable()).getCreatedFromResId());
        // Building the home also starts Splash.
        started(Splash.class);
    }

    @Test
    public void roomAppsComeBeforeTheFixedCardsAndEnterOpensWhatEachNeeds() throws Exception {
        installApp("com.example.ok", "Ok", "1.0", false);
        installApp("com.example.old", "Old", "1.0", false);
        // The four entries cover four cases: an installed app at its version, an app that is not
        // installed, an installed app stored at 2.0 while 1.0 is installed, and a second entry for
        // com.example.ok.
        TestSupport.saveRoomApps(roomApp(1, "Ok", "com.example.ok", "1.0"), roomApp(2, "Missing", "com.example.missing", "1.0"),
                roomApp(3, "Old", "com.example.old", "2.0"), roomApp(4, "Ok again", "com.example.ok", "1.0"));
        MainActivityVeio home = startHome(5);
        // Room apps come first in stored order and the duplicate package is dropped. The fixed
        // cards follow, so position 3 is com.getapps and position 4 is com.addapp.
        assertEquals(List.of("com.example.ok", "com.example.missing", "com.example.old", "com.getapps", "com.addapp"), packages(home));

        enter(home, 0);
        started("the app", i -> i.getComponent() != null && i.getComponent().getPackageName().equals("com.example.ok"));
        enter(home, 1);
        // A missing app opens InfoApp with UPDATE_REQUIRED false. The default of true passed to
        // getBooleanExtra makes an absent extra fail this check.
        Intent missing = started(InfoApp.class);
        assertEquals("com.example.missing", missing.getStringExtra("APP_ID"));
        assertFalse(missing.getBooleanExtra("UPDATE_REQUIRED", true));
        enter(home, 2);
        assertTrue(started(InfoApp.class).getBooleanExtra("UPDATE_REQUIRED", false));
        enter(home, 3);
        // The com.getapps card opens LojaActivity and the com.addapp card opens SelectedApp.
        started(LojaActivity.class);
        enter(home, 4);
        started(SelectedApp.class);
    }

    @Test
    public void aBlockedDeviceOnlyGetsAToastUnlessItIsNotRented() throws Exception {
        // With block "true" and status EXPIRED, entering the first card gives only the toast.
        setup().edit().putString("block", "true").putString("status", "EXPIRED").commit();
        MainActivityVeio home = startHome(2);
        enter(home, 0);
        assertEquals("Usuário Bloqueado!", ShadowToast.getTextOfLatestToast());

        // Once aluguel is false the same card opens LojaActivity again. A fresh home is built
        // after the preference changes.
        setup().edit().putBoolean("aluguel", false).commit();
        home = startHome(2);
        enter(home, 0);
        started(LojaActivity.class);
    }

    @Test
    public void theUpdateIsOfferedOnlyForAnOtherVersionNameToTheLetter() throws Exception {
        // " 1.0 " brings no dialog while "1.0.0" does. So surrounding spaces are ignored, but
        // otherwise the names must match exactly, and "1.0.0" counts as another version.
        setup().edit().putString("versionUpdate", " 1.0 ").commit();
        startHome(2);
        assertNull(ShadowDialog.getLatestDialog());
        setup().edit().putString("versionUpdate", "1.0.0").commit();
        startHome(2);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void settingsKeyZeroSportsAndBack() throws Exception {
        MainActivityVeio home = startHome(2);
        // No settings screen resolves here, so the click ends in the failure toast.
        home.findViewById(R.id.seting).performClick();
        assertEquals("Não foi possível abrir as configurações.", ShadowToast.getTextOfLatestToast());

        // onKeyUp is called directly with KEYCODE_0, which opens JsonViewerActivity.
        home.onKeyUp(KeyEvent.KEYCODE_0, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_0));
        started(com.selreno.mlauncher.activity.teste.JsonViewerActivity.class);

        // With no api_token_esportes stored, the sports button only shows a toast. Once the token
        // is set, the button starts the ActivityEsporte class by name and copies the token into
        // ApiEsporteBrPrefs under token.
        home.findViewById(R.id.btnIrParaTela).performClick();
        assertEquals("Token Vazio no Painel", ShadowToast.getTextOfLatestToast());
        setup().edit().putString("api_token_esportes", "abc").commit();
        home.findViewById(R.id.btnIrParaTela).performClick();
        assertEquals("com.diegodev.apidesportes.jogos.ActivityEsporte", started("the sports screen",
                i -> i.getComponent() != null && i.getComponent().getClassName().endsWith("ActivityEsporte")).getComponent().getClassName());
        assertEquals("abc", home.getSharedPreferences("ApiEsporteBrPrefs", 0).getString("token", ""));

        // A visible drawer is closed by back instead of the home finishing.
        View drawer = home.findViewById(R.id.drawerLayout);
        drawer.setVisibility(View.VISIBLE);
        home.onBackPressed();
        assertEquals(View.GONE, drawer.getVisibility());
        assertFalse(home.isFinishing());
    }
}

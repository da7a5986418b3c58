/*
 * Checks the Activation screen's titles, QR code and exit rules. Each test either seeds
 * ClienteSetup preferences or registers the device with the Panel, then builds the activity and
 * reads its views. Asynchronous results are awaited through preference values or the QR view's
 * drawable. Fixed idling is used only where a test must show that something does not happen.
 */
package com.selreno.mlauncher.activity;

import static com.selreno.mlauncher.TestSupport.setup;
import static com.selreno.mlauncher.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selreno.mlauncher.R;
import com.selreno.mlauncher.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The activation screen against the panel stand-in, which never reports a payment. */
@RunWith(RobolectricTestRunner.class)
public class ActivationTest {

    private static String text(Activation activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void anExpiredDeviceGetsAPixQrAndStaysLockedWhilePaymentIsPending() throws Exception {
        TestSupport.usePanel();
        TestSupport.registerDevice();
        Activation activation = Robolectric.buildActivity(Activation.class).setup().get();
        ImageView qr = activation.findViewById(R.id.qrcodeView);
        waitFor("the QR code", () -> qr.getDrawable() != null);
        assertEquals("Ola Cliente Exemplo, Sua Conta Expirou!!", text(activation, R.id.tv_title));
        assertEquals("Já pagou? Clique aqui!", text(activation, R.id.txt_btn));
        int transaction = setup().getInt("utlimo_qrcode", 0);
        assertTrue(transaction > 0);

        activation.findViewById(R.id.buttonnew).performClick();
        waitFor("a new transaction", () -> setup().getInt("utlimo_qrcode", 0) != transaction);

        // "Já pagou?" and the 5 s polling ask the panel, which answers "pending"
        activation.findViewById(R.id.buttonYes).performClick();
        // 6 s of looper time covers at least one 5 s poll; the screen must neither finish nor show
        // the success animation.
        TestSupport.idle(6000);
        assertFalse(activation.isFinishing());
        assertEquals(View.GONE, activation.findViewById(R.id.lottie_success).getVisibility());
        assertNotEquals(0, setup().getInt("utlimo_qrcode", 0));
    }

    @Test
    public void eachLockStateHasItsTextsAndAnUnblockedDeviceLeaves() throws Exception {
        TestSupport.usePanel();
        // mac_existe and a reseller token already stored keep this screen from registering the
        // MAC, as the next test shows happens without them.
        setup().edit().putString("block", "true").putString("status", "NEW").putBoolean("mac_existe", true)
                .putString("token_revenda", "t").commit();
        Activation fresh = Robolectric.buildActivity(Activation.class).setup().get();
        assertEquals("Seja Bem Vindo, Ative Seu Dispositivo.", text(fresh, R.id.tv_title));
        assertEquals(View.GONE, fresh.findViewById(R.id.linearqrcode).getVisibility());

        setup().edit().putString("status", "INACTIVE").putString("nome", "Ana").commit();
        Activation inactive = Robolectric.buildActivity(Activation.class).setup().get();
        assertEquals("Ola Ana, Sua Conta esta Inativa!!", text(inactive, R.id.tv_title));
        assertEquals(View.VISIBLE, inactive.findViewById(R.id.linear_renovacao).getVisibility());

        setup().edit().putString("block", "false").commit();
        Activation unblocked = Robolectric.buildActivity(Activation.class).setup().get();
        assertTrue(unblocked.isFinishing());
        assertTrue(ShadowToast.showedToast("BLock Desativado Para este Usuario"));
    }

    @Test
    public void withoutAResellerTokenTheScreenRegistersTheMac() throws Exception {
        TestSupport.usePanel();
        setup().edit().putString("block", "true").putString("status", "NEW").commit();
        Robolectric.buildActivity(Activation.class).setup();
        waitFor("the MAC registration", () -> setup().getBoolean("mac_existe", false));
        assertEquals("revenda-token-0001", setup().getString("token_revenda", ""));
        TestSupport.started(Activation.class); // the sync that follows the registration
    }

    @Test
    public void aQrCodeGivenAsALinkLeavesTheImageEmpty() throws Exception {
        TestSupport.usePanelWith("config.json", "\"qrcode\": \"png\"", "\"qrcode\": \"link\"");
        TestSupport.registerDevice();
        Activation activation = Robolectric.buildActivity(Activation.class).setup().get();
        waitFor("the transaction", () -> setup().getInt("utlimo_qrcode", 0) > 0);
        assertNull(((ImageView) activation.findViewById(R.id.qrcodeView)).getDrawable());
    }
}

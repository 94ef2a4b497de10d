/*
 * Drives DonateActivity through its donate flow. With a connected network, a click shows a
 * progress dialog and then adds a pay button as the second child of the result layout. Pressing
 * that button starts a checkout activity for result with request code 1, and a result with no
 * payment shows the "not paid" text so the flow can run again. With no connected network, only the
 * "no internet" text appears.
 */
package tabs.guitar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.paypal.android.MEP.CheckoutActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowNetworkInfo;

import tabs.guitar.AppTest;
import tabs.guitar.R;

public class DonateActivityTest extends AppTest {

    /**
     * Replaces the active network that the activity's ConnectivityManager reports; null means
     * there is no network at all.
     */
    private static void network(Activity a, NetworkInfo info) {
        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
    }

    /**
     * Polls while the progress dialog shows, for up to 2000 rounds of 5 ms (about 10 s), idling
     * each round so background work can post its result. It then expects exactly two children: the
     * result text and the pay button.
     */
    private static void showPayButton(DonateActivity a) throws Exception {
        a.donateButton.performClick();
        for (int i = 0; i < 2000 && a.progressDialog.isShowing(); i++) {
            Thread.sleep(5);
            idle();
        }
        assertEquals(2, a.resultLayout.getChildCount());
        assertEquals(a.payButton, a.resultLayout.getChildAt(1));
    }

    @Test
    public void donationWithoutPaymentShowsNotPaid() throws Exception {
        DonateActivity a = start(DonateActivity.class);
        showPayButton(a);
        a.payButton.performClick();
        IntentForResult started = null;
        // The checkout start may arrive asynchronously, so the same 10 s poll waits until it is
        // recorded.
        for (int i = 0; i < 2000 && started == null; i++) {
            Thread.sleep(5);
            idle();
            started = shadowOf(a).getNextStartedActivityForResult();
        }
        assertNotNull(started);
        assertEquals(1, started.requestCode);
        // The checkout activity is built from the started intent only to read the result code it
        // sets while creating; that code is fed back with no data intent.
        Activity checkout = Robolectric.buildActivity(CheckoutActivity.class, started.intent).create().get();
        shadowOf(a).receiveResult(started.intent, shadowOf(checkout).getResultCode(), null);
        assertEquals(a.getString(R.string.notpaid), a.resultView.getText().toString());
        // Donating again after an unpaid result must rebuild the layout to the same two children
        // instead of adding more.
        showPayButton(a);
    }

    @Test
    public void withoutConnectedNetworkShowsNoInternet() {
        DonateActivity a = start(DonateActivity.class);
        network(a, null);
        a.donateButton.performClick();
        assertEquals(a.getString(R.string.nointernet), a.resultView.getText().toString());
        // A network that exists but is disconnected must be handled the same as having no network.
        network(a, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        a.donateButton.performClick();
        assertEquals(a.getString(R.string.nointernet), a.resultView.getText().toString());
        // Only the result text is in the layout, so no pay button was added.
        assertEquals(1, a.resultLayout.getChildCount());
    }

    @Test
    public void marketLinkOpensTheAppPage() {
        DonateActivity a = start(DonateActivity.class);
        a.findViewById(R.id.linktomarket).performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=tabs.guitar", intent.getDataString());
    }
}

// Stand-in for the PayPal mobile payments library (billing): the checkout screen. No payment can
// be made here, so it reports every checkout as not paid and closes.
package com.paypal.android.MEP;

import android.app.Activity;
import android.os.Bundle;

public class CheckoutActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (t.pending != null) {
            t.pending.a(false, "CANCELED");
        }
        setResult(RESULT_CANCELED);
        finish();
    }
}

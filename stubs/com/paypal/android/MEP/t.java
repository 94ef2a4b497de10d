// Stand-in for the PayPal mobile payments library (billing), which no registry serves: it holds
// only what the donate screen calls, takes no money and every checkout ends as not paid.
package com.paypal.android.MEP;

import android.content.Context;
import android.content.Intent;

public class t {

    private static t instance;
    static ResultDelegate pending;
    String language;

    /** The library once initialised, else null. */
    public static t a() {
        return instance;
    }

    /** Initialises the library for an application id. */
    public static t a(Context context, String appId) {
        instance = new t();
        return instance;
    }

    /** Sets the checkout language. */
    public void a(String language) {
        this.language = language;
    }

    /** The pay button. */
    public m b(Context context) {
        return new m(context);
    }

    /** The checkout screen for a payment; its result reaches the delegate. */
    public Intent a(d payment, Context context, ResultDelegate delegate) {
        pending = delegate;
        return new Intent(context, CheckoutActivity.class);
    }
}

// Stand-in for the PayPal mobile payments library (billing): receives a checkout's outcome.
package com.paypal.android.MEP;

public interface ResultDelegate {

    void a(boolean paid, String status);
}

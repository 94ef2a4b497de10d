// Stand-in for the PayPal mobile payments library (billing): the pay button.
package com.paypal.android.MEP;

import android.content.Context;
import android.widget.Button;

public class m extends Button {

    public m(Context context) {
        super(context);
        setText("Pay with PayPal");
    }

    /** Makes the button usable again after a checkout. */
    public void b() {
        setEnabled(true);
    }
}

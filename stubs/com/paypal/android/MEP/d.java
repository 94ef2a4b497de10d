// Stand-in for the PayPal mobile payments library (billing): a payment's details.
package com.paypal.android.MEP;

import java.math.BigDecimal;

public class d {

    String currency;
    BigDecimal amount;
    String recipient;
    String description;
    String customId;
    String merchantName;

    public void a(String currency) {
        this.currency = currency;
    }

    public void a(BigDecimal amount) {
        this.amount = amount;
    }

    public void b(String recipient) {
        this.recipient = recipient;
    }

    public void c(String description) {
        this.description = description;
    }

    public void d(String customId) {
        this.customId = customId;
    }

    public void e(String merchantName) {
        this.merchantName = merchantName;
    }
}

package tabs.guitar.activity;

import android.content.Intent;

/**
 * Builds the payment and gets its checkout off the UI thread; DonateResultHandler starts it.
 */
class PaypalDonationThread extends Thread {

    DonateActivity activity;

    PaypalDonationThread(DonateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Intent checkout = com.paypal.android.MEP.t.a().a(DonateActivity.createPayment(activity), activity,
                new DonateResultDelegate());
        activity.donateHandler.sendMessage(activity.donateHandler.obtainMessage(0, checkout));
    }
}

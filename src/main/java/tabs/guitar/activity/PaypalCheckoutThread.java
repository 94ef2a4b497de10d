package tabs.guitar.activity;

/**
 * Initialises the payment library off the UI thread; PaypalResultHandler then shows the pay button.
 */
class PaypalCheckoutThread extends Thread {

    DonateActivity activity;

    PaypalCheckoutThread(DonateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        DonateActivity.initLibrary(activity);
        activity.paypalHandler.sendEmptyMessage(0);
    }
}

package tabs.guitar.activity;

import tabs.guitar.R;

/**
 * Fills the result texts that DonateActivity shows when request code 1 returns.
 */
class DonateResultDelegate implements com.paypal.android.MEP.ResultDelegate {

    @Override
    public void a(boolean paid, String status) {
        DonateActivity.resultMessage = DonateActivity.activeContext.getString(paid ? R.string.paid : R.string.notpaid);
        DonateActivity.resultDetail = status;
    }
}

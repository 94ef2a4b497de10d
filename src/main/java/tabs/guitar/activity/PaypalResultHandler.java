package tabs.guitar.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * On the UI thread: closes the progress dialog and puts the pay button under the donate button.
 */
class PaypalResultHandler extends Handler {

    DonateActivity activity;

    PaypalResultHandler(DonateActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.progressDialog.dismiss();
        activity.resultLayout.removeView(activity.payButton);
        activity.payButton = com.paypal.android.MEP.t.a().b(activity);
        activity.payButton.setOnClickListener(activity);
        activity.resultLayout.addView(activity.payButton);
    }
}

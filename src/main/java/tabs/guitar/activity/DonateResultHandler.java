package tabs.guitar.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * On the UI thread: closes the progress dialog and starts the checkout as request code 1.
 */
class DonateResultHandler extends Handler {

    DonateActivity activity;

    DonateResultHandler(DonateActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.progressDialog.dismiss();
        activity.startActivityForResult((Intent) msg.obj, 1);
    }
}

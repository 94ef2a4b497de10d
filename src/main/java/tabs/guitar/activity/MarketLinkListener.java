/*
 * Click listener that opens the market details page for the running app's own package, built as a
 * market: URI from getPackageName.
 */
package tabs.guitar.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the app's page in the market.
 */
class MarketLinkListener implements View.OnClickListener {

    Activity activity;

    MarketLinkListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + activity.getPackageName())));
    }
}

// Stand-in for the Airpush ad client (a hosted service): it sends nothing
// over the network and only logs that it was started.
package com.airpush.android;

import android.content.Context;
import android.util.Log;

public class e {

    private static final String TAG = "Airpush";

    public e(Context context, String appId, String apiKey, boolean testMode) {
        Log.d(TAG, "Ad client started (stand-in, no network), appId=" + appId + ", testMode=" + testMode);
    }
}

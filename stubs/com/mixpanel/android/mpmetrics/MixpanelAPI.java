// Stand-in for the Mixpanel analytics client (a hosted service): it sends
// nothing over the network and only logs the events it is given.
package com.mixpanel.android.mpmetrics;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class MixpanelAPI {

    private static final String TAG = "MixpanelAPI";

    public static MixpanelAPI getInstance(Context context, String token) {
        return new MixpanelAPI();
    }

    /** Logs the event; properties may be null. */
    public void track(String eventName, JSONObject properties) {
        Log.d(TAG, "track: " + eventName + (properties != null ? " " + properties.toString() : ""));
    }

    /** Nothing is queued, so there is nothing to send. */
    public void flush() {
        Log.d(TAG, "flush");
    }
}

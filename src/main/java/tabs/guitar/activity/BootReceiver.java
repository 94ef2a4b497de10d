/*
 * Reacts to any broadcast it receives by constructing com.airpush.android.e with the context, two
 * id strings and false; the intent itself is never read.
 */
package tabs.guitar.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReceiver extends BroadcastReceiver{
    
    public void onReceive(Context context, Intent intent) {
         // Initialises the Airpush client on boot
         new com.airpush.android.e(context, "YOUR_AIRPUSH_APP_ID", "YOUR_AIRPUSH_API_KEY", false);
     }

}

/*
 * Checks that a boot-completed broadcast resolves to exactly one receiver, a BootReceiver, and
 * that delivering it writes one log entry under the ad client's tag.
 */
package tabs.guitar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import tabs.guitar.AppTest;

public class BootReceiverTest extends AppTest {

    @Test
    public void bootCompletedStartsTheAdClient() {
        Application app = RuntimeEnvironment.getApplication();
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        // Receivers are resolved from the manifest registration, so the count of 1 fails if any
        // other receiver also listens for boot completion.
        List<BroadcastReceiver> receivers = shadowOf(app).getReceiversForIntent(boot);
        assertEquals(1, receivers.size());
        assertTrue(receivers.get(0) instanceof BootReceiver);
        app.sendBroadcast(boot);
        // The log is counted only after idle(), so a delivery that sendBroadcast queued has had
        // the chance to run first.
        idle();
        assertEquals(1, ShadowLog.getLogsForTag("Airpush").size());
    }
}

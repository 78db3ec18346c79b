/*
 * Checks the trial window when the licence service cannot be bound. With the installation time in
 * HomeApp.values 29 days back, no trial-over dialog appears; at 31 days back it does. The service
 * is declared unbindable, so serviceConnection never becomes bound and only the stored
 * installation time can decide the outcome.
 */
package com.seldelin.messages;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import com.seldelin.host.HomeApp;
import com.seldelin.host.LicenseApp;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The trial without the Licence app, in a JVM of its own: no earlier activity's licence answer arrives in it. */
@RunWith(RobolectricTestRunner.class)
public class TrialTest {

    @Test
    public void withoutTheLicenceAppTheTrialRunsThirtyDaysFromTheInstallation() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).declareComponentUnbindable(new ComponentName(LicenseApp.PACKAGE, LicenseApp.SERVICE));
        // One day is 86,400,000 ms. The long literal matters for the products: 29 * 86,400,000 =
        // 2,505,600,000 is beyond the int maximum of 2,147,483,647.
        long day = 24L * 60 * 60 * 1000;

        HomeApp.values.put("installation", String.valueOf(System.currentTimeMillis() - 29 * day));
        MessagesActivity inTrial = Robolectric.buildActivity(MessagesActivity.class).setup().get();
        // The test expects nothing to appear, so it cannot poll for a condition. A fixed 3 s wait
        // gives the background check time to finish before the looper is idled.
        Thread.sleep(3000);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(inTrial.serviceConnection.bound);
        assertNull(inTrial.trialOverDialog);

        HomeApp.values.put("installation", String.valueOf(System.currentTimeMillis() - 31 * day));
        MessagesActivity afterTrial = Robolectric.buildActivity(MessagesActivity.class).setup().get();
        // The verdict arrives asynchronously, so the test polls with the helper from
        // ShellChecksTest.
        ShellChecksTest.waitFor(() -> afterTrial.trialOverDialog != null);
        assertNotNull(afterTrial.trialOverDialog);
        assertTrue(afterTrial.trialOverDialog.isShowing());
    }
}

/*
 * Checks the app's broadcast receivers with no activity started. A connection status request must
 * lead to a status broadcast whose state extra is false, since nothing is connected. An
 * account-changed broadcast must clear the service's stored token at once. It must then save the
 * account name under AccountChangeTask.PREF_SELECTED_ACCOUNT and end with the service holding the
 * new account's token.
 */
package com.seldelin.messages;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.seldelin.host.Phone;
import com.seldelin.messages.service.GMailService;
import prefs.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import account.AccountChangeTask;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

    @Test
    public void aStatusRequestStartsTheServiceWhichBroadcastsTheStatus() throws Exception {
        Application app = RuntimeEnvironment.getApplication();

        app.sendBroadcast(new Intent("com.seldelin.intent.action.messages.connection.request_status"));

        assertTrue(Phone.await(app, () -> shadowOf(app).getBroadcastIntents().stream().anyMatch(
                i -> "com.seldelin.intent.action.messages.connection.status".equals(i.getAction()))));
        // Takes the first status broadcast recorded, the one the wait above found.
        Intent status = shadowOf(app).getBroadcastIntents().stream().filter(
                i -> "com.seldelin.intent.action.messages.connection.status".equals(i.getAction())).findFirst().get();
        // The default of true makes the assertion fail when the extra is missing, not only when it
        // is true.
        assertFalse(status.getBooleanExtra("com.seldelin.intent.extra.messages.connection.status.state", true));
    }

    @Test
    public void anAccountChangeIsSavedAndAsksForTheNewAccountsToken() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GMailService.oauth2Token = "ya29.of-the-old-account";

        app.sendBroadcast(new Intent("com.seldelin.intent.action.account.changed")
                .putExtra("com.seldelin.intent.extra.account.changed.name", Phone.ACCOUNT));
        // One drain is enough for the token to be cleared; the saved preference and the new token
        // arrive later and are polled for.
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(GMailService.oauth2Token);
        assertTrue(Phone.await(app, () -> Phone.ACCOUNT.equals(
                AppPrefs.getPreferences().getString(AccountChangeTask.PREF_SELECTED_ACCOUNT, null))));
        assertTrue(Phone.await(app, () -> Phone.TOKEN.equals(GMailService.oauth2Token)));
    }
}

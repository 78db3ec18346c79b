/*
 * Covers the three outcomes of OAuth2ConnectActivity. When the account is present, it starts
 * GMailService with the token and UI-mode extras and then finishes. When HomeApp's "account" value
 * is removed, it shows the server-error toast, starts no service and finishes. The yes button of
 * its connecting dialog closes the activity.
 */
package com.seldelin.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import app.mail.StringIds;

import com.seldelin.host.HomeApp;
import com.seldelin.host.Phone;
import com.seldelin.messages.oauth2.OAuth2ConnectActivity;
import com.seldelin.messages.service.GMailService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OAuth2ConnectActivityTest {

    @Test
    public void theAccountsTokenGoesToTheMailServiceAndTheActivityFinishes() {
        OAuth2ConnectActivity activity = Robolectric.buildActivity(OAuth2ConnectActivity.class).setup().get();
        // Draining the main looper runs the work setup posted, so the service start is recorded
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent service = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals(GMailService.class.getName(), service.getComponent().getClassName());
        assertEquals(Phone.TOKEN, service.getStringExtra("com.seldelin.intent.extra.gmail.service.oauth2token"));
        // The extra's default is false, so this passes only if the activity really set it to true.
        assertTrue(service.getBooleanExtra("com.seldelin.intent.extra.gmail.service.uimode", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withNoAccountItToastsAndFinishes() throws Exception {
        // Removing this value is what puts the activity on its no-account path.
        HomeApp.values.remove("account");
        OAuth2ConnectActivity activity = Robolectric.buildActivity(OAuth2ConnectActivity.class).setup().get();

        // Polled with Phone.await, since the activity is not yet finishing right after setup on
        // this path.
        assertTrue(Phone.await(activity.getApplication(), activity::isFinishing));
        assertEquals(activity.getString(StringIds.messages_display_message_fragment_error_gmail_server_error),
                ShadowToast.getTextOfLatestToast());
        // A null next started service shows the failure path never started GMailService.
        assertEquals(null, shadowOf(activity.getApplication()).getNextStartedService());
    }

    @Test
    public void cancelClosesTheConnectingDialogAndTheActivity() {
        // Only create runs, not setup, so the connecting dialog is checked and clicked before the
        // rest of the lifecycle can close it.
        OAuth2ConnectActivity activity = Robolectric.buildActivity(OAuth2ConnectActivity.class).create().get();

        assertTrue(activity.connectDialog.isShowing());
        activity.connectDialog.findViewById(core.IdResources.shared_dialog_one_button_yes_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}

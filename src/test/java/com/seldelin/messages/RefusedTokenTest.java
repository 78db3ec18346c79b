/*
 * Seeds the account manager with a token the server refuses, opens MessagesActivity and waits
 * until the app invalidates it, leaving no token and no connection. A valid token is then set for
 * the account, and the service's retry must fetch it and connect.
 */
package com.seldelin.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;

import com.seldelin.host.Phone;
import com.seldelin.messages.service.GMailService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RefusedTokenTest {

    @Test
    public void aTokenThatTheServerRefusesIsInvalidatedAndTheFreshOneConnects() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AccountManager accounts = AccountManager.get(app);
        // The check below reads the token under this same account and Phone.SCOPE, so it turns
        // null only once the app invalidates this entry.
        Account account = new Account(Phone.ACCOUNT, "com.google");
        accounts.setAuthToken(account, Phone.SCOPE, "ya29.expired");
        Robolectric.buildActivity(MessagesActivity.class).setup();

        assertTrue(Phone.await(app, () -> accounts.peekAuthToken(account, Phone.SCOPE) == null));
        assertNull(GMailService.oauth2Token);
        assertFalse(GMailService.isConnected());

        // the account gets a fresh token; the service's back-off asks for it and connects
        accounts.setAuthToken(account, Phone.SCOPE, Phone.TOKEN);
        // No new start is made here; the connection must come from the service retrying on its
        // own.
        assertTrue(Phone.await(app, () -> GMailService.isConnected()));
        assertEquals(Phone.TOKEN, GMailService.oauth2Token);
    }
}

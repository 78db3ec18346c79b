/*
 * Drives the mail service through a network loss and its return by swapping the shadowed
 * connectivity manager's active network and broadcasting a connectivity change each time. After
 * the first broadcast the service must hold no folder connections and its store must be
 * disconnected. Putting the saved network back must bring the service to connected, with the inbox
 * folder found again by its XLIST name.
 */
package com.seldelin.messages;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.seldelin.host.Phone;
import com.seldelin.messages.service.GMailService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkReconnectTest {

    @Test
    public void aNetworkDropDisconnectsAndItsReturnReconnects() throws Exception {
        Application app = MailSync.start();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saved before the swap so that the connected info MailSync.start left in place can be
        // restored for the reconnect step.
        NetworkInfo up = connectivity.getActiveNetworkInfo();

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(Phone.await(app, () -> GMailService.instance.folderConnections.isEmpty()
                && !GMailService.instance.connector.isStoreConnected()));

        shadowOf(connectivity).setActiveNetworkInfo(up);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(Phone.await(app, () -> GMailService.isConnected()));
        assertNotNull(GMailService.instance.getFolderByXListName("\\Inbox"));
    }
}

/*
 * Reacts to network changes. When the network is up, it flags a connection attempt and then either
 * starts GMailService with the cached OAuth2 token or requests a new token. When the network is
 * down, it broadcasts the current status synchronously and queues a disconnect on the running
 * service.
 */
package com.seldelin.messages.receiver;

import app.auth.NoAccountFuture;
import app.auth.OAuth2Setup;

import app.net.NetworkUtils;

import android.accounts.AccountManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.gmail.tasks.ServiceTask;
import app.gmail.tasks.ActivityCallback;

import com.seldelin.messages.MessagesApplication;
import com.seldelin.messages.service.GMailService;
import com.seldelin.shared.BaseApplication;
import util.DeviceUtils;

/**
 * Connects or disconnects the mail service depending on the current network state.
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		String oauth2 = GMailService.oauth2Token;
		boolean connected = NetworkUtils.isNetworkConnected();

		if(connected) {

			GMailService.notifyConnectionStatus(true);
			// The token is read again here, and this second read decides between requesting a
			// token and starting the service.
			oauth2 = GMailService.oauth2Token;

			if(oauth2 == null) {

				MessagesApplication.createNotificationChannels();
				ActivityCallback callback = new ActivityCallback(false);
				NoAccountFuture config = OAuth2Setup.emptyFuture;

				try {
					// The token request notifies instead of showing UI, and any exception, for
					// example from a missing selected account, is swallowed.
					AccountManager.get(BaseApplication.instance)
							.getAuthToken(DeviceUtils.getSelectedAccount(), "oauth2:https://mail.google.com/", null, true, callback, null);
				}
				catch(Exception e) {
				}

			}
			else {
				// Starts the service with uiMode false, so onStartCommand connects without asking
				// for an attention dialog.
				GMailService.startServiceWithToken(oauth2, false);
			}

		}
		else {

			GMailService.notifyConnectionStatus(false);

			GMailService instance = GMailService.instance;

			// An absent or stopped service is skipped, and the disconnect runs on networkExecutor,
			// after any network work already queued on that single thread.
			if(instance != null && !instance.isStopped()) {
				ServiceTask disconnect = new ServiceTask(instance, 0);
				instance.networkExecutor.submit(disconnect);
			}

		}


	}

}

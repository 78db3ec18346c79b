/*
 * Handles account-change broadcasts. When the intent names an account, the receiver keeps the
 * broadcast alive with goAsync and runs an AccountChangeTask on its own thread. It then always
 * clears GMailService's cached OAuth2 token. A connected service drops its folder watchers and
 * store; otherwise a new token is requested for the selected account and delivered to an
 * ActivityCallback.
 */
package com.seldelin.messages.receiver;

import app.auth.NoAccountFuture;
import app.auth.OAuth2Setup;

import android.accounts.AccountManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import tasks.PairTask;

import account.AccountChangeTask;

import app.gmail.tasks.ActivityCallback;

import com.seldelin.messages.MessagesApplication;
import com.seldelin.messages.service.GMailService;
import com.seldelin.shared.BaseApplication;
import util.DeviceUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AccountChangeReceiver extends BroadcastReceiver {

	/**
	 * This is the action code passed to AccountChangeTask, which is 0.
	 */
	public static final int NO_ACTION = 0x0000;

	@Override
	public void onReceive(Context context, Intent intent) {

		// A null intent returns at once, before the token is cleared.
		if(intent != null) {
			intent.toString();
		}
		else {
			return;
		}

		if(intent.hasExtra("com.seldelin.intent.extra.account.changed.name")) {

			final String name = intent.getStringExtra("com.seldelin.intent.extra.account.changed.name");
			// goAsync keeps the broadcast pending after onReceive returns, and PairTask receives
			// the PendingResult together with the task.
			final BroadcastReceiver.PendingResult pendingResult = goAsync();
			AccountChangeTask accountChangeTask = new AccountChangeTask(name, NO_ACTION);
			String executorName = com.seldelin.shared.receiver.ReceiverClassNames.APPLICATIONS_RECEIVER_CLASS;
			// A fresh single-thread executor is created per broadcast, so the account work never
			// runs on the main thread.
			ExecutorService executor = Executors.newSingleThreadExecutor();
			executor.execute(new PairTask(pendingResult, accountChangeTask));
			// The task still runs; its thread then ends instead of waiting for more work.
			executor.shutdown();

		}

		// Clearing the token means any later connection must obtain a new one instead of reusing
		// the previous account's token.
		GMailService.oauth2Token = null;

		if(GMailService.isConnected()) {
			GMailService.instance.disconnectFolders();
		}
		else {

			MessagesApplication.createNotificationChannels();
			ActivityCallback callback = new ActivityCallback(false);
			NoAccountFuture config = OAuth2Setup.emptyFuture;

			try {
				// With notifyAuthFailure set to true, the system posts a notification instead of
				// opening UI when consent is needed; the null handler delivers the callback on the
				// main thread.
				AccountManager.get(BaseApplication.instance)
						.getAuthToken(DeviceUtils.getSelectedAccount(), "oauth2:https://mail.google.com/", null, true, callback, null);
			}
			catch(Exception e) {
			}

		}

	}

}

/*
 * Forwards a connection-status request broadcast to GMailService as a service start carrying the
 * same action, which onStartCommand answers by broadcasting the current status. Only that exact
 * action is forwarded; a null intent, a null action or any other action is ignored.
 */
package com.seldelin.messages.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.seldelin.messages.service.GMailService;
import com.seldelin.shared.SeldelinBaseApps;

import java.util.Objects;

public class RequestConnectionStatusReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		Objects.toString(intent);

		String action;

		if((intent != null) &&
				(intent.getAction() != null) &&
				(action = intent.getAction()).equals("com.seldelin.intent.action.messages.connection.request_status")) {

			Intent requestIntent = new Intent(context, GMailService.class);
			requestIntent.setAction(action);

			SeldelinBaseApps.startService(requestIntent, context);

		}

	}

}

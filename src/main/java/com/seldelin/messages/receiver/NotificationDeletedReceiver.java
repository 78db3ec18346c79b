/*
 * Sets the process-wide MessagesApplication.destroyed flag on every broadcast it receives,
 * whatever the intent contains.
 */
package com.seldelin.messages.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.seldelin.messages.MessagesApplication;

public class NotificationDeletedReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		MessagesApplication.destroyed = true;
	}

}

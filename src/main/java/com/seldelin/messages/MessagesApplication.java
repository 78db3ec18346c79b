/*
 * Application for the messages screens. It installs a shared content-type resolver as the default
 * javax.activation FileTypeMap and builds the send and service notification channels on Android
 * 8.0 and later. At process start it moves outbox messages left in either send-queue status back
 * to TO_SEND and registers a connectivity receiver. It clears Fresco's memory caches once the UI
 * is hidden.
 */
package com.seldelin.messages;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.os.Build;

import app.mail.ContentTypeResolver;
import app.mail.StringIds;
import provider.contract.OutboxContract;

import com.seldelin.messages.gmail.provider.model.OutboxMessage;
import com.seldelin.messages.receiver.ConnectionChangeReceiver;
import com.seldelin.shared.BaseApplication;
import com.facebook.drawee.backends.pipeline.Fresco;
import util.DeviceUtils;

import core.BackgroundRunner;
import app.mail.DrawableIds;

import java.util.ArrayList;
import java.util.Arrays;

import javax.activation.FileTypeMap;

import compat.ChannelCompat;

public class MessagesApplication extends BaseApplication
{
    /**
     * Installed as the default FileTypeMap in onCreate.
     */
    public static final ContentTypeResolver mimeTypeMap = new ContentTypeResolver();

    /**
     * Set to true by MessagesActivity.onDestroy.
     */
    public static boolean destroyed = false;

    public MessagesApplication() {
		// Sets the inherited active flag when the object is constructed, before onCreate runs.
		active = true;
	}

	/**
	 * Does nothing below API 26 or when no NotificationManager is returned. Otherwise it registers
	 * both channels in a single call.
	 */
	public static void createNotificationChannels()	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			final NotificationManager notificationManager = instance.getSystemService(NotificationManager.class);
			if (notificationManager != null) {
				ChannelCompat.prepare();
				final NotificationChannel sendInfoChannel = ChannelCompat.createSendChannel(instance.getString(StringIds.messages_app_name));
                ChannelCompat.configureSendChannel(sendInfoChannel);
                // The send channel plays the default notification sound, using the
                // delayed-communication audio usage.
                final AudioAttributes attributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION_COMMUNICATION_DELAYED).build();
                sendInfoChannel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), attributes);
                ChannelCompat.prepare();
                final NotificationChannel receiveInfoChannel = ChannelCompat.createServiceChannel(instance.getString(StringIds.messages_gmail_service_connection));
                ChannelCompat.setupServiceChannel(receiveInfoChannel);
                ChannelCompat.applyServiceChannelOptions(receiveInfoChannel);
                notificationManager.createNotificationChannels(Arrays.asList(sendInfoChannel, receiveInfoChannel));
			}
		}
	}

	@Override
	public final void onCreate() {
		super.onCreate();
		DeviceUtils.toBitmap(this.getResources().getDrawable(DrawableIds.shared_contact_no_picture));

		FileTypeMap.setDefaultFileTypeMap(MessagesApplication.mimeTypeMap);

		// messages left in the send queue are put back to "to send"
		try (Cursor cursor = instance.getContentResolver()
				.query(OutboxContract.CONTENT_URI, OutboxContract.PROJECTION, "STATUS= ? OR STATUS= ?",
				new String[]{OutboxMessage.Status.IN_SEND_QUEUE_WAITING.name(),
				OutboxMessage.Status.IN_SEND_QUEUE_SENDING.name()}, null)) {
			// Every matching row is read into the list before any message is saved back to the
			// provider.
			final ArrayList<OutboxMessage> messages = new ArrayList<>();
			// A null cursor leaves every message untouched.
			if (cursor != null) {
				while (cursor.moveToNext()) {
					messages.add(OutboxMessage.fromCursor(cursor, false));
				}
				for (final OutboxMessage message : messages) {
					message.setStatus(OutboxMessage.Status.TO_SEND);
					message.saveToProvider();
				}
			}
		}
		catch (Exception e) {
			// A failure at any step, including one save, is logged and startup continues. Messages
			// saved before the failure keep TO_SEND.
			BaseApplication.logException("cleanOutboxMessagesSendingQueue", e);
		}

		final BroadcastReceiver broadcastReceiver = new ConnectionChangeReceiver();
		registerReceiver(broadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            BackgroundRunner.execute("registerBroadcastReceiver", new tasks.TargetTask(this, 4), false);
        }
	}

    @Override
    public final void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // TRIM_MEMORY_UI_HIDDEN is 20, so the UI-hidden and background levels (20 to 80) clear the
        // caches. Running levels 5, 10 and 15 do not. Any Fresco exception is ignored.
        if (level >= TRIM_MEMORY_UI_HIDDEN) {
            try {
                Fresco.getImagePipeline().clearMemoryCaches();
            } catch (Exception e) {}
        }
    }
}

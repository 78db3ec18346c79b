/*
 * Static helpers that create and configure the two notification channels. A caller builds a
 * channel with a create method, applies the matching configure calls, and only then registers it,
 * because Android fixes most channel settings once the channel exists. Notifications are posted
 * using the same id constants.
 */
package compat;

import android.app.NotificationChannel;
import android.app.NotificationManager;

/**
 * The notification channels of the app (Android O on): one for new mail, one for the mail
 * service running in the foreground. The ids are the ones the notifications are posted on.
 */
public final class ChannelCompat {
    /**
     * Changing either id makes a new channel for the user, while the old one keeps its user-set
     * options until it is deleted.
     */
    public static final String SEND_CHANNEL_ID = "MESSAGES_CHANNEL_ID";
    public static final String SERVICE_CHANNEL_ID = "MESSAGES_SERVICE_CHANNEL_ID";

    private ChannelCompat() {
    }

    /** Nothing to prepare: the channels are built by the calls below. */
    public static void prepare() {
    }

    /** The new-mail channel, of default importance (sound, no pop-up). */
    public static NotificationChannel createSendChannel(String name) {
        return new NotificationChannel(SEND_CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT);
    }

    /** New mail lights the LED, vibrates and shows a badge on the launcher icon. */
    public static void configureSendChannel(NotificationChannel channel) {
        channel.enableLights(true);
        channel.enableVibration(true);
        channel.setShowBadge(true);
    }

    /** The service channel, of low importance: shown without sound. */
    public static NotificationChannel createServiceChannel(String name) {
        return new NotificationChannel(SERVICE_CHANNEL_ID, name, NotificationManager.IMPORTANCE_LOW);
    }

    public static void setupServiceChannel(NotificationChannel channel) {
        // setSound(null, null) removes the channel's sound instead of leaving the default tone.
        channel.setSound(null, null);
        channel.enableVibration(false);
    }

    public static void applyServiceChannelOptions(NotificationChannel channel) {
        // Lights and launcher badge are turned off, so the ongoing service notice does not look
        // like unread mail.
        channel.enableLights(false);
        channel.setShowBadge(false);
    }
}

/*
 * Collects notification fields in public fields and turns them into a Notification through
 * NotificationCompat.Builder in build(). build copies when, icon and delete intent into the
 * builder, then ORs the stored flags onto the result.
 */
package compat;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

import androidx.core.app.NotificationCompat;

/**
 * A notification being put together: the fields are set one by one, and build() hands them to
 * NotificationCompat.Builder. The when, icon, delete intent and flags are kept in
 * {@link #notification}, as NotificationCompat.Builder keeps them.
 */
public final class NotificationBuilder {
    /** The longest text a notification keeps, as in NotificationCompat. */
    public static final int MAX_CHARSEQUENCE_LENGTH = 5 * 1024;

    public final Context context;
    public final String channelId;
    public CharSequence contentTitle;
    public CharSequence contentText;
    public PendingIntent contentIntent;
    public int priority;
    public String category;
    /**
     * Set from Android O on, where notifications are posted on a channel. The channel is the one
     * given to the constructor either way.
     */
    public boolean useChannel;
    public final Notification notification = new Notification();

    public NotificationBuilder(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
        // Set once here and reused by build, so the time shown is the construction time unless
        // when is changed.
        this.notification.when = System.currentTimeMillis();
        // Android refuses a notification without a small icon; the app's icon serves until one is set.
        this.notification.icon = context.getApplicationInfo().icon;
        this.priority = NotificationCompat.PRIORITY_DEFAULT;
    }

    /** The text cut to the longest length a notification keeps; null stays null. */
    public static CharSequence limitLength(CharSequence text) {
        // Text of 6000 characters is cut to its first 5120; text of 5120 characters or fewer is
        // returned unchanged.
        if (text != null && text.length() > MAX_CHARSEQUENCE_LENGTH) {
            return text.subSequence(0, MAX_CHARSEQUENCE_LENGTH);
        }
        return text;
    }

    public static CharSequence asText(CharSequence text) {
        return limitLength(text);
    }

    /** Sets the Notification flags of the mask. */
    public void setFlag(int mask) {
        // ORing keeps earlier flags: setting FLAG_AUTO_CANCEL and then FLAG_ONLY_ALERT_ONCE leaves
        // both set.
        notification.flags |= mask;
    }

    public Notification build() {
        // Title and text go in as stored, so any cutting with limitLength has to happen when they
        // are set.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setContentIntent(contentIntent)
                .setPriority(priority)
                .setCategory(category)
                .setWhen(notification.when)
                .setSmallIcon(notification.icon)
                .setDeleteIntent(notification.deleteIntent);
        Notification built = builder.build();
        // Applied after build, so these flags are added to the ones the builder sets from its own
        // options instead of replacing them.
        built.flags |= notification.flags;
        return built;
    }
}

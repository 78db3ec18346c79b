/*
 * Checks that a message delivered to the server's inbox after MailSync.start reaches the provider
 * as an unread inbox row. The service must also post notification id 1, whose content intent opens
 * MessagesActivity. Sending that notification's delete intent and draining the main looper must
 * then leave MessagesApplication.destroyed set.
 */
package com.seldelin.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.seldelin.host.GmailServer;
import com.seldelin.host.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewMailWhileIdleTest {

    @Test
    public void aMessageDeliveredWhileIdleIsInsertedAndRaisesTheNotificationThatOpensTheAppOrIsSwiped() throws Exception {
        Application app = MailSync.start();

        GmailServer.get().deliver(GmailServer.INBOX, "Message-ID: <new-6@example.com>\nFrom: Dan <dan@example.com>\n"
                + "To: " + Phone.ACCOUNT + "\nSubject: Tickets\n\nTwo tickets for Saturday.\n", false);

        // The expected row joins the folder's XLIST name, the subject and the read state; the
        // await keeps polling until the running connection has synced the new message.
        assertTrue(Phone.await(app, () -> MailSync.rows().contains("\\Inbox Tickets unread")));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is polled for too, since it is posted after the sync rather than at the
        // delivery call.
        assertTrue(Phone.await(app, () -> shadowOf(notifications).getNotification(1) != null));
        Notification notification = shadowOf(notifications).getNotification(1);
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MessagesActivity.class.getName(), open.getComponent().getClassName());

        // swiped away, it asks for sender and subject in the next one
        notification.deleteIntent.send();
        // Draining the main looper lets whatever the delete intent started run before the flag is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MessagesApplication.destroyed);
    }
}

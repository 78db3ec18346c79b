/*
 * Marks the newest inbox message seen on the server before the app starts, then opens
 * MessagesActivity. It waits until the service is connected, the synced rows equal MailSync.SYNCED
 * with that one row changed to read, and the home screen's new-messages label ends in the count
 * (1).
 */
package com.seldelin.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import app.mail.StringIds;

import com.icegreen.greenmail.store.MailFolder;
import com.seldelin.host.GmailServer;
import com.seldelin.host.Phone;
import com.seldelin.messages.service.GMailService;

import jakarta.mail.Flags;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReadNewestMessageTest {

    @Test
    public void theStartSyncsTheInboxAndCountsItsUnreadMessagesWhenTheNewestIsRead() throws Exception {
        MailFolder inbox = GmailServer.get().folder(GmailServer.INBOX);
        // The message is found by subject through MailSync.uid and flagged SEEN directly in the
        // server's folder, so the first sync already sees it as read.
        inbox.setFlags(new Flags(Flags.Flag.SEEN), true, MailSync.uid(inbox, "Photos from the trip"), null, false);
        List<String> expected = new ArrayList<>(MailSync.SYNCED);
        // Index 2 is that message's entry; editing a copy leaves the shared MailSync.SYNCED list
        // untouched.
        expected.set(2, "\\Inbox Photos from the trip read");

        MessagesActivity activity = Robolectric.buildActivity(MessagesActivity.class).setup().get();
        TextView newMessages = activity.findViewById(app.mail.ViewIds.messages_initial_fragment_read_new_messages_text_view);
        String count = activity.getString(StringIds.messages_initial_fragment_read_new_messages) + " (1)";
        assertTrue(Phone.await(activity.getApplication(), () -> GMailService.isConnected()
                && MailSync.rows().equals(expected) && count.contentEquals(newMessages.getText())));
        // Checked again outside the wait, so a failure prints the actual rows against the expected
        // ones.
        assertEquals(expected, MailSync.rows());
    }
}

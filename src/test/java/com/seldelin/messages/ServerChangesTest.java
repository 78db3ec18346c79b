/*
 * Checks that edits made directly in a server folder reach the app's local rows. The test marks
 * one message seen and moves another to trash on the server, then waits until the rows equal the
 * synced list with those two edits applied.
 */
package com.seldelin.messages;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.icegreen.greenmail.store.MailFolder;
import com.seldelin.host.GmailServer;
import com.seldelin.host.Phone;

import jakarta.mail.Flags;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ServerChangesTest {

    @Test
    public void anExpungeAndASeenFlagOnTheServerShowUpLocally() throws Exception {
        Application app = MailSync.start();
        MailFolder inbox = GmailServer.get().folder(GmailServer.INBOX);

        inbox.setFlags(new Flags(Flags.Flag.SEEN), true, MailSync.uid(inbox, "Lunch on Friday?"), null, true);
        inbox.moveMessage(MailSync.uid(inbox, "Photos from the trip"), GmailServer.get().folder(GmailServer.TRASH));

        // A copy of MailSync.SYNCED, so the shared list stays unchanged. Row 0 is replaced and the
        // trashed message's row is removed, so every other row keeps its synced position.
        List<String> expected = new ArrayList<>(MailSync.SYNCED);
        expected.set(0, "\\Inbox Lunch on Friday? read");
        expected.remove("\\Inbox Photos from the trip unread");
        Phone.await(app, () -> MailSync.rows().equals(expected));
        assertEquals(expected, MailSync.rows());
    }
}

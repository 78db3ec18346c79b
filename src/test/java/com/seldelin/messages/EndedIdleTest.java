/*
 * Checks recovery after the server drops its IDLE connections. After a full sync it records the
 * INBOX watcher and the broadcast count, then ends the connections. It waits for a connected
 * service with a different INBOX watcher and limits the broadcasts sent meanwhile. Finally it
 * delivers a message and waits for it to appear unread in the provider.
 */
package com.seldelin.messages;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import app.gmail.tasks.FolderWatcher;

import com.seldelin.host.GmailServer;
import com.seldelin.host.Phone;
import com.seldelin.messages.gmail.GMailFolder;
import com.seldelin.messages.service.GMailService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EndedIdleTest {

    @Test
    public void whenGmailEndsTheIdleConnectionsTheFoldersAreOpenedAnewAndWatchedAgain() throws Exception {
        Application app = MailSync.start();
        FolderWatcher ended = GMailService.instance.folderConnections.get(GMailFolder.INBOX);
        // Baseline, so that the later check counts only the broadcasts sent while reconnecting.
        int broadcasts = shadowOf(app).getBroadcastIntents().size();

        GmailServer.get().endIdleConnections();
        // Both conditions are needed, because isConnected alone could already hold before the old
        // watcher has been replaced.
        assertTrue(Phone.await(app, () -> GMailService.isConnected()
                && GMailService.instance.folderConnections.get(GMailFolder.INBOX) != ended));
        assertNotSame(ended, GMailService.instance.folderConnections.get(GMailFolder.INBOX));
        // the watcher left its IDLE loop at the error instead of trying the closed folder again
        assertTrue(shadowOf(app).getBroadcastIntents().size() - broadcasts < 100);

        // This message can only reach the provider through the new watcher, so its row shows the
        // folder is watched again and not merely reopened.
        GmailServer.get().deliver(GmailServer.INBOX, "Message-ID: <after-5@example.org>\nFrom: bob.martin@example.org\n"
                + "To: " + Phone.ACCOUNT + "\nSubject: After the break\n\nStill there?\n", false);
        assertTrue(Phone.await(app, () -> MailSync.rows().contains("\\Inbox After the break unread")));
    }
}

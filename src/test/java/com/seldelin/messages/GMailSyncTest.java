/*
 * Runs the full sync, compares the provider rows with SYNCED, and then checks the stored folder
 * state for INBOX and SENT. For each folder, per-account SharedPreferences must hold the server's
 * UID validity and one UID range running from the folder's first UID to its last.
 */
package com.seldelin.messages;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.icegreen.greenmail.store.MailFolder;
import com.seldelin.host.GmailServer;
import com.seldelin.host.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class GMailSyncTest {

    @Test
    public void theStartConnectsWithTheAccountsTokenAndFillsTheProviderWithInboxAndSent() throws Exception {
        Application app = MailSync.start();

        assertEquals(MailSync.SYNCED, MailSync.rows());
        for (String folder : new String[]{"INBOX", "SENT"}) {
            // Maps the preference folder name to the server's folder constant.
            MailFolder server = GmailServer.get().folder(folder.equals("INBOX") ? GmailServer.INBOX : GmailServer.SENT);
            long[] uids = server.getMessageUids();
            assertEquals(server.getUidValidity(), app.getSharedPreferences(Phone.ACCOUNT + "_" + folder + "_UID_VALIDITY",
                    Context.MODE_PRIVATE).getLong("FOLDER_UID_VALIDITY", -1));
            SharedPreferences ranges = app.getSharedPreferences(Phone.ACCOUNT + "_" + folder + "_MessagesDB27_UID_RANGES", Context.MODE_PRIVATE);
            // The range set is written after the rows appear, so the test waits for it. The await
            // result is not asserted; a missing key fails on the next line instead.
            Phone.await(app, () -> ranges.contains("FOLDER_UID_RANGES"));
            // The expected set holds one range, "first-last", taken from the first and last
            // entries of getMessageUids. For example, UIDs 1 to 4 give {"1-4"}.
            assertEquals(Collections.singleton(uids[0] + "-" + uids[uids.length - 1]), ranges.getStringSet("FOLDER_UID_RANGES", null));
        }
    }
}

/*
 * Shared helpers for the sync tests. start launches MessagesActivity and polls until the service
 * is connected and the provider rows equal SYNCED. rows renders the provider rows of Phone.ACCOUNT
 * as strings for comparison, and uid finds a server message by its subject.
 */
package com.seldelin.messages;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;

import com.icegreen.greenmail.store.MailFolder;
import com.seldelin.host.Phone;
import com.seldelin.messages.service.GMailService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import provider.contract.MessagesContract;

/**
 * The mail sync as the phone runs it: the app launched, the service it starts run, the Gmail
 * stand-in's messages synced. The app's static state lives as long as its process, so each
 * scenario has a test class (a JVM) of its own.
 */
final class MailSync {
    /**
     * Listed in the order rows() returns: by X-LIST name, then by subject. List equality checks
     * order and count, so any new synced message must be inserted here in that order.
     */
    static final List<String> SYNCED = Arrays.asList(
            "\\Inbox Lunch on Friday? unread", "\\Inbox Note to self: dentist on Thursday read",
            "\\Inbox Photos from the trip unread", "\\Inbox Quarterly report read",
            "\\Sent Note to self: dentist on Thursday read hidden", "\\Sent Re: Lunch on Friday? read");

    /** Launches the app, runs the mail service it starts and waits until both folders are synced. */
    static Application start() throws Exception {
        Robolectric.buildActivity(MessagesActivity.class).setup();
        Application app = RuntimeEnvironment.getApplication();
        // The assertion fails only after Phone.await gives up. Until then both the connection and
        // the exact row list are retried.
        assertTrue(Phone.await(app, () -> GMailService.isConnected() && rows().equals(SYNCED)));
        return app;
    }

    /**
     * Scans the UIDs in getMessageUids order and returns the first one whose subject matches, so
     * with duplicate subjects the earlier UID wins. If nothing matches, it throws an
     * AssertionError carrying the subject.
     */
    static long uid(MailFolder folder, String subject) throws Exception {
        for (long uid : folder.getMessageUids()) {
            if (subject.equals(folder.getMessage(uid).getMimeMessage().getSubject())) {
                return uid;
            }
        }
        throw new AssertionError(subject);
    }

    /** The account's messages: folder, subject, read or unread, and hidden. */
    static List<String> rows() {
        List<String> rows = new ArrayList<>();
        // Filtering to one account and sorting in SQL make the list deterministic across runs.
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(MessagesContract.CONTENT_URI,
                MessagesContract.PROJECTION, "SELDELIN_USER=?", new String[]{Phone.ACCOUNT}, "FOLDER_X_LIST_NAME, SUBJECT")) {
            while (c.moveToNext()) {
                // Positions 3, 6, 14 and 20 index into MessagesContract.PROJECTION, so reordering
                // that projection breaks these strings. Any read or hidden value other than 1
                // counts as unread or not hidden.
                rows.add(c.getString(3) + " " + c.getString(6) + (c.getInt(14) == 1 ? " read" : " unread")
                        + (c.getInt(20) == 1 ? " hidden" : ""));
            }
        }
        return rows;
    }
}

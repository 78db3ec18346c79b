/*
 * Exercises the messages and outbox providers through a ContentResolver. Changes counts change
 * notifications, message builds a GMailMessage shaped like a synced one, and find reads back the
 * first match. The first test takes a message row through insert, lookup, update, duplicate
 * refusal, bulk insert and deletion with its files. The second saves an outbox draft, reads it
 * back, passes it through a Parcel and deletes it with its files.
 */
package com.seldelin.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.Parcel;

import com.seldelin.host.Phone;
import com.seldelin.messages.gmail.provider.GMailMessageContentProvider;
import com.seldelin.messages.gmail.provider.model.GMailAttachment;
import com.seldelin.messages.gmail.provider.model.GMailMessage;
import com.seldelin.messages.gmail.provider.model.GMailReceiver;
import com.seldelin.messages.gmail.provider.model.OutboxMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import provider.contract.MessagesContract;
import provider.contract.OutboxContract;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessagesProviderTest {

    /** Counts the changes told about a URI and the rows below it. */
    static final class Changes extends ContentObserver {
        /**
         * A plain counter that the test reads after each provider call.
         */
        int count;

        Changes(ContentResolver resolver, Uri uri) {
            // With a null Handler, onChange is called directly instead of being posted, so count
            // can be checked right after each call.
            super(null);
            // notifyForDescendants is true, so changes told for single-row URIs are counted too.
            resolver.registerContentObserver(uri, true, this);
        }

        @Override
        public void onChange(boolean selfChange) {
            count++;
        }
    }

    /** A message as fromImapMessage builds it from a server message. */
    static GMailMessage message(long uid, String xListName) {
        // Values are derived from uid: the Gmail id is 100 + uid and the sent date is 1000 * uid.
        // So uid 41 gives Gmail id 141 and date 41000, with UID validity 7.
        GMailMessage m = new GMailMessage();
        m.setSeldelinUser(Phone.ACCOUNT);
        m.setExpeditorAddress("ann@example.com");
        // A MIME encoded word; the test expects it to be decoded when read back.
        m.setExpeditorPersonal("=?UTF-8?Q?Ann_=C3=A9?=");
        m.setSubject("subject " + uid);
        m.setSentDate(1000L * uid);
        m.setUid(uid);
        m.setFolderUidValidity(7);
        m.setFolderXlistName(xListName);
        m.setFolderFullName("INBOX");
        m.setGmailMessageId(100 + uid);
        ArrayList<GMailReceiver> to = new ArrayList<>();
        to.add(new GMailReceiver("Bob", "bob@example.com"));
        to.add(new GMailReceiver("carl@example.com"));
        m.setToReceivers(to);
        // An attachment count of 1 is what makes hasAttachments true.
        m.setAttachmentCount(1);
        return m;
    }

    /**
     * Returns null when nothing matches. Only the first row is read, and the cursor is closed
     * before returning.
     */
    static GMailMessage find(ContentResolver resolver, String selection, String... args) {
        try (Cursor cursor = resolver.query(MessagesContract.CONTENT_URI, MessagesContract.PROJECTION, selection, args, null)) {
            return cursor.moveToFirst() ? GMailMessage.fromCursor(cursor) : null;
        }
    }

    @Test
    public void messagesWrittenAsTheSyncWritesThemComeBackAreUpdatedAndGoWithTheirFiles() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Changes changes = new Changes(resolver, MessagesContract.CONTENT_URI);

        // inserted as syncMessage inserts it: the new id is the second path segment
        Uri uri = resolver.insert(MessagesContract.CONTENT_URI, message(41, "\\Inbox").toContentValues(false));
        long id = Long.parseLong(uri.getPathSegments().get(1));
        // One insert gives exactly one notification.
        assertEquals(1, changes.count);
        // Single-row URIs and the table URI report different MIME types.
        assertEquals("vnd.android.cursor.item/vnd.com.seldelin.messages.provider.MESSAGES", resolver.getType(uri));
        assertEquals("vnd.android.cursor.dir/vnd.com.seldelin.messages.provider.MESSAGES", resolver.getType(MessagesContract.CONTENT_URI));

        // found again as findMessage looks for it, every column in its place
        GMailMessage found = find(resolver, "UID=41 AND FOLDER_UID_VALIDITY=7 AND FOLDER_X_LIST_NAME=? AND SELDELIN_USER=?", "\\Inbox", Phone.ACCOUNT);
        assertEquals(id, found.getId());
        assertEquals("Ann é", found.getExpeditor());
        assertEquals("subject 41", found.getSubject());
        assertEquals(41000L, found.getSentDate());
        assertEquals("bob@example.com", found.getFirstReceiverAddress());
        assertEquals("Bob", found.getFirstReceiverPersonal());
        assertEquals(2, found.countReceivers());
        assertTrue(found.isInbox());
        assertTrue(found.hasAttachments());
        assertFalse(found.isSeen());
        // 141 is 100 + 41 from message(), and 7 is its UID validity.
        assertEquals(id, GMailMessageContentProvider.queryByGMailId(141, 7, Phone.ACCOUNT).getId());
        try (Cursor cursor = resolver.query(uri, MessagesContract.PROJECTION, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            // Column 1 of the projection is the UID.
            assertEquals(41, cursor.getLong(1));
        }

        // read and marked for deletion, as the display and the delete write it back
        found.setSeen(true);
        found.setToDeleteOnImap();
        // Returns true when a row was updated. The update adds one notification, bringing the
        // count to 2.
        assertTrue(GMailMessageContentProvider.updateMessage(found));
        assertEquals(2, changes.count);
        GMailMessage updated = find(resolver, "_id=?", String.valueOf(id));
        assertTrue(updated.isSeen());
        assertTrue(updated.isToDeleteOnImap());
        // message(42) was never inserted, so no row is updated and false is returned.
        assertFalse(GMailMessageContentProvider.updateMessage(message(42, "\\Inbox")));

        // the same message twice in one folder is refused
        try {
            // Same UID, UID validity, folder and account as the row above, so the insert must
            // throw SQLException.
            resolver.insert(MessagesContract.CONTENT_URI, message(41, "\\Inbox").toContentValues(false));
            fail();
        } catch (SQLException expected) {
        }
        // UID 41 is accepted again under \Sent, so the folder is part of what makes a row unique.
        // Both rows go in, and the count 2 is returned.
        assertEquals(2, resolver.bulkInsert(MessagesContract.CONTENT_URI,
                new ContentValues[]{message(41, "\\Sent").toContentValues(false), message(43, "\\Inbox").toContentValues(false)}));
        assertNotNull(find(resolver, "UID=41 AND FOLDER_X_LIST_NAME=?", "\\Sent"));

        // deleted with its cached body and attachment, not with another message's
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        File body = new File(dir, found.getCacheFileName());
        // An attachment cache file is named after the body file plus "..<index>.<name>".
        File attachment = new File(dir, found.getCacheFileName() + "..0.report.pdf");
        // Starts with the same prefix as the deleted message's files but belongs to another id,
        // for example 5 and 50. Deletion must therefore not match on the prefix alone.
        File other = new File(dir, "MessagesDB27_" + id + "0.msg");
        // && short-circuits, so if one createNewFile fails the rest are not created.
        assertTrue(body.createNewFile() && attachment.createNewFile() && other.createNewFile());
        int before = changes.count;
        // Removes the row, sends at least one notification, and deletes that message's body and
        // attachment files.
        GMailMessageContentProvider.deleteById(id);
        assertTrue(changes.count > before);
        assertNull(find(resolver, "_id=?", String.valueOf(id)));
        assertFalse(body.exists());
        assertFalse(attachment.exists());
        assertTrue(other.exists());
        // Other rows are left in place.
        assertNotNull(find(resolver, "UID=43"));
    }

    @Test
    public void outboxRowsAreSavedUpdatedParcelledAndDeletedWithTheirFiles() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Changes changes = new Changes(resolver, OutboxContract.CONTENT_URI);
        OutboxMessage draft = new OutboxMessage(OutboxMessage.Type.REPLY);
        draft.setSubject("Re: hello");
        draft.setOauthToken(Phone.TOKEN);
        draft.setMessageText("text");
        draft.addToRecipientWithName("Bob", "bob@example.com");
        draft.setOriginalMessageFolderXListName("\\Inbox");

        String fileName = draft.getMessageFileName();
        // The draft has reached the provider at least once already, before saveToProvider is
        // called explicitly.
        assertTrue(changes.count >= 1);
        draft.setStatus(OutboxMessage.Status.TO_SEND);
        draft.saveToProvider();

        OutboxMessage read;
        // Exactly one TO_SEND row means that saving again updated the existing row instead of
        // adding a new one.
        try (Cursor cursor = resolver.query(OutboxContract.CONTENT_URI, OutboxContract.PROJECTION, "STATUS=?",
                new String[]{OutboxMessage.Status.TO_SEND.name()}, "DATE_ADDED ASC")) {
            assertEquals(1, cursor.getCount());
            assertTrue(cursor.moveToFirst());
            read = OutboxMessage.fromCursor(cursor, true);
        }
        assertEquals(fileName, read.getMessageFileName());
        assertEquals(Phone.ACCOUNT, read.getAccount());
        assertEquals("Re: hello", read.getSubject());
        // The label is the receiver's name and address joined by a newline.
        assertEquals("Bob\nbob@example.com", read.getReceiverLabel());
        assertEquals(0, read.getAttachments().size());

        // the draft crosses between screens in a parcel, with its receivers and attachments
        GMailAttachment attachment = new GMailAttachment();
        attachment.fileName = "a.txt";
        // The draft derives the attachment's file path from the attachment itself.
        attachment.file = read.getAttachmentFile(attachment);
        attachment.mimeType = "text/plain";
        read.getAttachments().add(attachment);
        Parcel parcel = Parcel.obtain();
        read.writeToParcel(parcel, 0);
        // Rewinds the parcel before reading; otherwise createFromParcel would start reading at the
        // end of the written data.
        parcel.setDataPosition(0);
        OutboxMessage copy = OutboxMessage.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals(fileName, copy.getMessageFileName());
        assertEquals("bob@example.com", copy.getFirstReceiver().address);
        // This relies on GMailAttachment.equals to compare the attachment read from the parcel.
        assertEquals(attachment, copy.getAttachments().get(0));

        // the draft file, its attachment index and attachment folder go with the row
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        assertTrue(new File(dir, fileName).createNewFile());
        // saveAttachments writes files under the draft's name, and the attachment's own file is
        // created after it, so deletion has the draft file, the index and the attachment to
        // remove.
        copy.saveAttachments();
        assertTrue(attachment.file.createNewFile());
        int before = changes.count;
        // Also removes the outbox row, as the extra notification and the empty query show.
        copy.deleteAttachmentFiles();
        assertTrue(changes.count > before);
        try (Cursor cursor = resolver.query(OutboxContract.CONTENT_URI, OutboxContract.PROJECTION, null, null, null)) {
            assertEquals(0, cursor.getCount());
        }
        // Any file whose name still starts with the draft's file name counts as left behind, and
        // the list must be empty.
        List<String> left = new ArrayList<>();
        for (String name : dir.list()) {
            if (name.startsWith(fileName)) left.add(name);
        }
        assertEquals(new ArrayList<String>(), left);
    }
}

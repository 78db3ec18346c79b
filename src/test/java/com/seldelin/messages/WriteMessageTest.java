/*
 * Tests writing and sending mail end to end under Robolectric: a typed address, a gallery photo, a
 * queued reply whose original file is gone, an SMTP token refusal, and a draft whose attachments
 * are dropped. The tests share the outbox provider and the GmailServer that WriteSteps.connected
 * relies on, so emptyTheOutbox clears the provider before each test. Sent mail is read back with
 * WriteSteps.received. Queue state is read by column position in OutboxContract.PROJECTION, as in
 * failures(). assertOutboxEmpty, which WriteIntentsTest also uses, waits until only drafts are
 * left and checks that every Outbox_ file in the files dir belongs to one of them.
 */
package com.seldelin.messages;

import static com.seldelin.messages.WriteSteps.click;
import static com.seldelin.messages.WriteSteps.idle;
import static com.seldelin.messages.WriteSteps.tagged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.seldelin.host.Phone;
import com.seldelin.host.PhotosApp;
import com.seldelin.messages.gmail.provider.model.GMailAttachment;
import com.seldelin.messages.gmail.provider.model.OutboxMessage;

import jakarta.mail.BodyPart;
import jakarta.mail.Multipart;
import jakarta.mail.internet.MimeMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.mail.StringIds;
import app.mail.ViewIds;
import core.IdResources;
import provider.contract.OutboxContract;

@RunWith(RobolectricTestRunner.class)
public class WriteMessageTest {

    /** The provider's database outlives a test in this process; each test starts with an empty outbox. */
    @Before
    public void emptyTheOutbox() {
        // A null selection deletes every row.
        RuntimeEnvironment.getApplication().getContentResolver().delete(OutboxContract.CONTENT_URI, null, null);
    }

    @Test
    public void aMessageToATypedAddressIsSentOverSmtp() throws Exception {
        MessagesActivity activity = WriteSteps.connected(null);
        // From the initial screen the test opens writing, then chooses to type an address rather
        // than pick a contact.
        click(activity, ViewIds.messages_initial_fragment_write_message_linear_layout_button);
        click(activity, ViewIds.messages_select_contact_or_enter_email_fragment_type_email_address);

        EditText address = activity.findViewById(ViewIds.messages_input_email_address_fragment_emailAddress);
        View ok = activity.findViewById(ViewIds.messages_input_email_address_fragment_button);
        // An invalid address must keep OK disabled. Each idle lets the text change reach the
        // button's state before isEnabled is read.
        address.setText("not an address");
        idle();
        assertFalse(ok.isEnabled());
        address.setText("friend@example.com");
        idle();
        assertTrue(ok.isEnabled());
        click(activity, ViewIds.messages_input_email_address_fragment_button);

        assertEquals("friend@example.com", ((TextView) activity.findViewById(ViewIds.messages_write_message_fragment_to_address_text)).getText().toString());
        ((EditText) activity.findViewById(ViewIds.messages_write_message_fragment_message_subject)).setText("Hello");
        ((EditText) activity.findViewById(ViewIds.messages_write_message_fragment_message_text)).setText("How are you?");
        tagged(activity.getWindow().getDecorView(), "sendButtonClicked(View)").performClick();
        idle();

        MimeMessage sent = WriteSteps.received(activity.getApplication(), "friend@example.com");
        assertEquals("Hello", sent.getSubject());
        // The From address must be Phone.ACCOUNT, the account the service connected with.
        assertEquals(Phone.ACCOUNT, sent.getFrom()[0].toString());
        assertTrue(WriteSteps.body(sent).contains("How are you?"));
        assertOutboxEmpty();
    }

    @Test
    public void aPhotoFromTheGalleryIsSentWithTheMessage() throws Exception {
        // Installed before the activity starts, so the photo pick below has an app to go to;
        // answerPick then replies to the activity.
        PhotosApp.install(RuntimeEnvironment.getApplication());
        MessagesActivity activity = WriteSteps.connected(new Intent("com.seldelin.intent.action.messages.write.to")
                .putExtra("com.seldelin.intent.extra.messages.write.to.email", "friend@example.com"));
        tagged(activity.getWindow().getDecorView(), "addPhotoButtonClicked()").performClick();
        idle();
        // Adding a photo first asks through a dialog, found by its title text; yes goes on to the
        // pick.
        WriteSteps.dialog(activity.getString(StringIds.messages_add_attachment_dialog_title))
                .findViewById(IdResources.shared_dialog_two_buttons_yes_button).performClick();
        assertTrue(PhotosApp.answerPick(activity));
        WriteSteps.idleUntil(() -> activity.findViewById(ViewIds.messages_write_message_fragment_attachments).isShown());
        assertTrue(activity.findViewById(ViewIds.messages_write_message_fragment_attachments).isShown());
        idle();
        // No idle follows the click. WriteSteps.received polls until the mail arrives, so the send
        // finishes in the background while it waits.
        tagged(activity.getWindow().getDecorView(), "sendButtonClicked(View)").performClick();

        BodyPart photo = ((Multipart) WriteSteps.received(activity.getApplication(), "friend@example.com").getContent()).getBodyPart(1);
        // The part's name and byte length must match the file PhotosApp handed back.
        assertEquals("IMG_0001.png", photo.getFileName());
        assertEquals(PhotosApp.photo(activity.getApplication()).length(), photo.getInputStream().readAllBytes().length);
        assertOutboxEmpty();
    }

    @Test
    public void aReplyWhoseOriginalIsGoneFailsAndStaysQueuedWithItsCount() throws Exception {
        // A REPLY row saved as TO_SEND with no copy of its original on disk. Once the activity
        // connects, the service tries to send it and fails.
        OutboxMessage reply = new OutboxMessage(OutboxMessage.Type.REPLY);
        reply.addToRecipient("bob.martin@example.org");
        reply.setStatus(OutboxMessage.Status.TO_SEND);
        reply.saveToProvider();
        // the copy of the original (Outbox_N.msg) is missing, so the reply cannot be built

        MessagesActivity activity = WriteSteps.connected(null);
        // Waits, at most ten seconds, until column 11 of the first row is above zero; failures()
        // gives 0 while the outbox is empty.
        WriteSteps.idleUntil(() -> failures() > 0);
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(OutboxContract.CONTENT_URI,
                OutboxContract.PROJECTION, null, null, null)) {
            assertTrue(c.moveToFirst());
            // Column 2 still says TO_SEND, so the reply stays queued. Column 11 is only required
            // to be at least 1, because more than one attempt may have been made before the check.
            assertEquals("TO_SEND", c.getString(2));
            assertTrue(c.getInt(11) >= 1);
        }
        // received gives null only after all its polling time has passed, so this check is the
        // slow part of the test.
        assertEquals(null, WriteSteps.received(activity.getApplication(), "bob.martin@example.org"));
    }

    @Test
    public void aTokenRefusedAtTheSmtpConnectSendsTheMessageBackWithItsCountAndIsInvalidated() throws Exception {
        MessagesActivity activity = WriteSteps.connected(new Intent("com.seldelin.intent.action.messages.write.to")
                .putExtra("com.seldelin.intent.extra.messages.write.to.email", "friend@example.com"));
        ((EditText) activity.findViewById(ViewIds.messages_write_message_fragment_message_subject)).setText("Hello");
        // the server stops taking the token the service connected with
        com.seldelin.host.GmailServer.get().user.setPassword("ya29.other");
        // Changing the server user's password makes the token the service connected with fail. The
        // finally block puts Phone.TOKEN back, because later tests share the server and must be
        // able to log in.
        try {
            tagged(activity.getWindow().getDecorView(), "sendButtonClicked(View)").performClick();
            WriteSteps.idleUntil(() -> failures() > 0);
        } finally {
            com.seldelin.host.GmailServer.get().user.setPassword(Phone.TOKEN);
        }
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(OutboxContract.CONTENT_URI,
                OutboxContract.PROJECTION, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("TO_SEND", c.getString(2));
            // idleUntil stops as soon as column 11 passes zero, and at that point the count must
            // be exactly 1.
            assertEquals(1, c.getInt(11));
        }
        android.accounts.Account account = new android.accounts.Account(Phone.ACCOUNT, "com.google");
        // The refused token must have been invalidated, so peekAuthToken for the account and
        // Phone.SCOPE gives null.
        assertEquals(null, android.accounts.AccountManager.get(activity).peekAuthToken(account, Phone.SCOPE));
    }

    @Test
    public void aDraftSavedAgainWithoutItsAttachmentsReloadsWithoutThem() throws Exception {
        // The draft file is written once with a photo attachment and once with none.
        // loadAttachments must then find no attachments, so the second write must replace what the
        // first one wrote.
        OutboxMessage draft = new OutboxMessage(OutboxMessage.Type.WRITE);
        draft.addToRecipient("friend@example.com");
        GMailAttachment photo = new GMailAttachment();
        photo.fileName = "IMG_0001.png";
        photo.mimeType = "image/png";
        photo.file = draft.getAttachmentFile(photo);
        draft.getAttachments().add(photo);
        assertTrue(draft.prepareDraftFile(null));
        draft.getAttachments().clear();
        assertTrue(draft.prepareDraftFile(null));
        draft.loadAttachments();
        assertEquals(0, draft.getAttachments().size());
        draft.deleteAttachmentFiles();
    }

    /**
     * Reads only the first row, so with several queued rows the others are not counted; an empty
     * outbox gives 0.
     */
    static int failures() {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(OutboxContract.CONTENT_URI,
                OutboxContract.PROJECTION, null, null, null)) {
            return c.moveToFirst() ? c.getInt(11) : 0;
        }
    }

    /** No message left to send, and no files but those of drafts (a discarded draft keeps its row). */
    static void assertOutboxEmpty() throws InterruptedException {
        // Each pass rebuilds the set. A DRAFT row adds its file name, Outbox_<id>.msg built from
        // column 0; any other row adds the marker "unsent". Polling ends once no unsent row is
        // left, or after ten seconds.
        java.util.Set<String> drafts = new java.util.HashSet<>();
        WriteSteps.idleUntil(() -> {
            drafts.clear();
            try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(OutboxContract.CONTENT_URI,
                    OutboxContract.PROJECTION, null, null, null)) {
                while (c.moveToNext()) drafts.add("DRAFT".equals(c.getString(2)) ? "Outbox_" + c.getLong(0) + ".msg" : "unsent");
            }
            return !drafts.contains("unsent");
        });
        // Checked again because idleUntil returns without failing when its time runs out.
        assertFalse(drafts.contains("unsent"));
        for (String file : RuntimeEnvironment.getApplication().getFilesDir().list((d, n) -> n.startsWith("Outbox_"))) {
            // replaceAll cuts whatever follows ".msg", so a draft's other files count as the
            // draft's; for example "Outbox_7.msg.1" becomes "Outbox_7.msg". An Outbox_ file with
            // no draft row fails the test with its name as the message.
            assertTrue(file, drafts.contains(file.replaceAll("(\\.msg).*", "$1")));
        }
    }
}

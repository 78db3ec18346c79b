package com.seldelin.messages;

import static com.seldelin.messages.Screens.idle;
import static com.seldelin.messages.Screens.idleUntil;
import static com.seldelin.messages.Screens.tagged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.database.Cursor;
import android.widget.ListView;

import com.seldelin.host.ContactsApp;
import com.seldelin.host.Phone;
import com.seldelin.messages.fragments.MessagesDisplayMessageFragment;

import com.seldelin.messages.service.GMailService;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import jakarta.mail.Multipart;
import jakarta.mail.internet.MimeMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.mail.ViewIds;
import provider.contract.MessagesContract;

@RunWith(RobolectricTestRunner.class)
public class ReplyForwardTest {
    MessagesActivity activity;
    MessagesDisplayMessageFragment display;

    static final String REPORT = "Message-ID: <report-9@example.org>\r\nDate: Tue, 4 Mar 2025 14:02:00 +0100\r\n"
            + "From: Bob Martin <bob.martin@example.org>\r\nTo: " + Phone.ACCOUNT + "\r\nSubject: Budget review\r\n"
            + "MIME-Version: 1.0\r\nContent-Type: multipart/mixed; boundary=\"b\"\r\n\r\n"
            + "--b\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\nHello, the budget is attached.\r\n"
            + "--b\r\nContent-Type: text/plain; charset=UTF-8; name=\"budget.txt\"\r\n"
            + "Content-Disposition: attachment; filename=\"budget.txt\"\r\n\r\nTen percent more.\r\n--b--\r\n";

    /** Bob's message, synced and cached as the service leaves it, is opened from the list; then the service connects. */
    @Before
    public void openBobsMessage() throws Exception {
        RuntimeEnvironment.getApplication().getContentResolver().delete(MessagesContract.CONTENT_URI, null, null);
        ReadingScreenTest.insertCached(9, "Budget review", "");
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(MessagesContract.CONTENT_URI,
                MessagesContract.PROJECTION, "UID=9", null, null)) {
            c.moveToFirst();
            Files.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), "MessagesDB27_" + c.getLong(0) + ".msg").toPath(),
                    REPORT.getBytes(StandardCharsets.UTF_8));
        }
        ContentValues bob = new ContentValues();
        bob.put("EXPEDITOR_PERSONAL", "Bob Martin");
        bob.put("EXPEDITOR_ADDRESS", "bob.martin@example.org");
        RuntimeEnvironment.getApplication().getContentResolver().update(MessagesContract.CONTENT_URI, bob, "UID=9", null);
        activity = Robolectric.buildActivity(MessagesActivity.class).setup().get();
        display = ReadingScreenTest.open(activity);
        Phone.await(activity.getApplication(), GMailService::isConnected);
    }

    void click(String tag) {
        tagged(activity.getWindow().getDecorView(), tag).performClick();
        idle();
    }

    @Test
    public void aReplyGoesToTheSenderWithReAndTheOriginalQuoted() throws Exception {
        click("replyButtonClicked()");
        display.responseEditText.setText("Thanks, Bob.");
        click("sendButtonClicked()");

        MimeMessage sent = Screens.received(activity.getApplication(), "bob.martin@example.org");
        assertEquals("Re: Budget review", sent.getSubject());
        String body = Screens.body(sent);
        assertTrue(body, body.contains("Thanks, Bob.") && body.contains("the budget is attached"));
        WriteMessageTest.assertOutboxEmpty();
    }

    @Test
    public void aForwardGoesToAPickedContactWithFwdAndTheOriginalsParts() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        ContactsApp.addContact(activity, Phone.ACCOUNT, "Anna Berg", "anna@example.com");
        click("forwardButtonClicked()");
        ListView contacts = activity.findViewById(R.id.shared_selector_fragment_list);
        idleUntil(() -> contacts.getCount() == 1);
        contacts.performItemClick(null, 0, 0);
        idleUntil(() -> activity.getCurrentFragment() instanceof MessagesDisplayMessageFragment
                && ((MessagesDisplayMessageFragment) activity.getCurrentFragment()).responseEditText != null);
        display = (MessagesDisplayMessageFragment) activity.getCurrentFragment();
        display.responseEditText.setText("See below.");
        click("sendButtonClicked()");

        MimeMessage sent = Screens.received(activity.getApplication(), "anna@example.com");
        assertEquals("Fwd: Budget review", sent.getSubject());
        assertTrue(Screens.body(sent).contains("See below."));
        assertEquals("budget.txt", ((Multipart) sent.getContent()).getBodyPart(1).getFileName());
        WriteMessageTest.assertOutboxEmpty();
    }
}

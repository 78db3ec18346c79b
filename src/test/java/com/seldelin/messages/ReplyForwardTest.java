package com.seldelin.messages;

import static com.seldelin.messages.WriteSteps.idle;
import static com.seldelin.messages.WriteSteps.idleUntil;
import static com.seldelin.messages.WriteSteps.tagged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.ListView;

import com.seldelin.host.ContactsApp;
import com.seldelin.host.Phone;
import com.seldelin.messages.fragments.MessagesDisplayMessageFragment;

import jakarta.mail.Multipart;
import jakarta.mail.internet.MimeMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReplyForwardTest {
    MessagesActivity activity;
    MessagesDisplayMessageFragment display;

    /** From the start: the service syncs the stand-in's mail, and Bob's report is opened from the list of all messages. */
    @Before
    public void openBobsReport() throws Exception {
        activity = WriteSteps.connected(null);
        display = Screens.open(activity, "Quarterly report");
        idle();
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

        MimeMessage sent = WriteSteps.received(activity.getApplication(), "bob.martin@example.org");
        assertEquals("Re: Quarterly report", sent.getSubject());
        String body = WriteSteps.body(sent);
        assertTrue(body, body.contains("Thanks, Bob.") && body.contains("the report is attached"));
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

        MimeMessage sent = WriteSteps.received(activity.getApplication(), "anna@example.com");
        assertEquals("Fwd: Quarterly report", sent.getSubject());
        assertTrue(WriteSteps.body(sent).contains("See below."));
        assertEquals("report.txt", ((Multipart) sent.getContent()).getBodyPart(1).getFileName());
        WriteMessageTest.assertOutboxEmpty();
    }
}

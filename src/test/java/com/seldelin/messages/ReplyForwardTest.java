/*
 * Checks replies and forwards from the reading screen of one message opened after
 * WriteSteps.connected. Buttons are found by tag text through WriteSteps.tagged and clicked with
 * the looper drained afterwards. Sent mail is read back by recipient through WriteSteps.received,
 * and each send must leave the outbox empty. Leaving a reply by a nav button asks for discard
 * confirmation only once its text has changed. A reply's header, pending tag, text and cursor must
 * survive pause and resume and an activity recreate.
 */
package com.seldelin.messages;

import static com.seldelin.messages.WriteSteps.idle;
import static com.seldelin.messages.WriteSteps.idleUntil;
import static com.seldelin.messages.WriteSteps.tagged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.ListView;
import android.widget.TextView;

import com.seldelin.host.ContactsApp;
import com.seldelin.host.Phone;
import com.seldelin.messages.fragments.MessagesDisplayMessageFragment;

import jakarta.mail.Multipart;
import jakarta.mail.internet.MimeMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.mail.StringIds;
import app.mail.ViewIds;
import core.IdResources;

@RunWith(RobolectricTestRunner.class)
public class ReplyForwardTest {
    /**
     * Replaced after recreate, since the old instance is gone.
     */
    MessagesActivity activity;
    /**
     * Replaced whenever a new reading screen comes up, as after a forward or a recreate.
     */
    MessagesDisplayMessageFragment display;

    /** From the start: the service syncs the stand-in's mail, and Bob's report is opened from the list of all messages. */
    @Before
    public void openBobsReport() throws Exception {
        activity = WriteSteps.connected(null);
        display = Screens.open(activity, "Quarterly report");
        idle();
    }

    /**
     * Finds the view whose tag equals the given text anywhere in the window's decor view and
     * clicks it; the idle afterwards lets the handler's posted work run before the next step.
     */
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
        // The body must hold both the new text and a phrase of the quoted original.
        assertTrue(body, body.contains("Thanks, Bob.") && body.contains("the report is attached"));
        WriteMessageTest.assertOutboxEmpty();
    }

    @Test
    public void aForwardGoesToAPickedContactWithFwdAndTheOriginalsParts() throws Exception {
        // Contacts permission is granted first, so the forward's contact picker can query the
        // contact added below.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        ContactsApp.addContact(activity, Phone.ACCOUNT, "Anna Berg", "anna@example.com");
        click("forwardButtonClicked()");
        ListView contacts = activity.findViewById(R.id.shared_selector_fragment_list);
        // The picker list fills asynchronously; a count of one means only the added contact is
        // listed, so position 0 is that contact.
        idleUntil(() -> contacts.getCount() == 1);
        contacts.performItemClick(null, 0, 0);
        // Picking the contact brings up a new reading screen, whose reply field must exist before
        // text is set, so display is looked up again.
        idleUntil(() -> activity.getCurrentFragment() instanceof MessagesDisplayMessageFragment
                && ((MessagesDisplayMessageFragment) activity.getCurrentFragment()).responseEditText != null);
        display = (MessagesDisplayMessageFragment) activity.getCurrentFragment();
        display.responseEditText.setText("See below.");
        click("sendButtonClicked()");

        MimeMessage sent = WriteSteps.received(activity.getApplication(), "anna@example.com");
        assertEquals("Fwd: Quarterly report", sent.getSubject());
        assertTrue(WriteSteps.body(sent).contains("See below."));
        // Body part 1 is the original's attachment carried over by file name, after the text part
        // at index 0.
        assertEquals("report.txt", ((Multipart) sent.getContent()).getBodyPart(1).getFileName());
        WriteMessageTest.assertOutboxEmpty();
    }

    @Test
    public void aNavButtonLeavesAnUnchangedReplyAtOnceAndAChangedOneAfterOneConfirmation() throws Exception {
        String discard = activity.getString(StringIds.messages_delete_message_button_panel_message_deleted_ask_confirmation);
        click("replyButtonClicked()");
        display.responseEditText.setText("Thanks, Bob.");
        // The reply text was changed, so leaving by nav button 1 brings up the discard question,
        // which is answered yes.
        activity.navigateToButton(1);
        idle();
        Screens.answer(discard, IdResources.shared_dialog_two_buttons_yes_button);
        idle();
        assertNull(WriteSteps.dialog(discard));
        // After yes, the dialog is gone and no reading screen is on top.
        assertNull(Screens.displayed(activity));

        display = Screens.open(activity, "Quarterly report");
        click("replyButtonClicked()");
        // Nothing was typed this time, so no dialog may appear and the screen is left at once.
        activity.navigateToButton(1);
        idle();
        assertNull(WriteSteps.dialog(discard));
        assertNull(Screens.displayed(activity));
    }

    @Test
    public void aReplyKeepsItsHeaderAndItsTextThroughAResumeAndARotation() throws Exception {
        click("replyButtonClicked()");
        TextView title = activity.findViewById(ViewIds.messages_display_message_fragment_title);
        assertEquals(activity.getString(StringIds.messages_display_message_fragment_my_reply_to), title.getText().toString());
        // Pausing and resuming the fragment directly must keep the reply title and leave
        // pendingTag set to the reply string.
        display.onPause();
        display.onResume();
        idle();
        assertEquals(activity.getString(StringIds.messages_display_message_fragment_my_reply_to), title.getText().toString());
        assertEquals(activity.getString(StringIds.messages_display_message_fragment_reply), display.pendingTag);

        display.responseEditText.setText("Thanks, Bob.");
        // Putting the cursor at 6 checks that the selection, not only the text, is restored.
        display.responseEditText.setSelection(6);
        activity.recreate();
        idle();
        // recreate makes a new activity instance; the one in the RESUMED stage is the new one, so
        // it is fetched from the lifecycle registry.
        activity = (MessagesActivity) androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry.getInstance()
                .getActivitiesInStage(androidx.test.runner.lifecycle.Stage.RESUMED).iterator().next();
        display = Screens.displayed(activity);
        assertNotNull(display);
        assertEquals("Thanks, Bob.", display.responseEditText.getText().toString());
        assertEquals(6, display.responseEditText.getSelectionStart());
    }
}

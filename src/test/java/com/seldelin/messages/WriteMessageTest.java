package com.seldelin.messages;

import static com.seldelin.messages.Screens.click;
import static com.seldelin.messages.Screens.idle;
import static com.seldelin.messages.Screens.tagged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.seldelin.host.Phone;

import jakarta.mail.internet.MimeMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.mail.ViewIds;
import provider.contract.OutboxContract;

@RunWith(RobolectricTestRunner.class)
public class WriteMessageTest {

    @Test
    public void aMessageToATypedAddressIsSentOverSmtp() throws Exception {
        MessagesActivity activity = Screens.connected(null);
        click(activity, ViewIds.messages_initial_fragment_write_message_linear_layout_button);
        click(activity, ViewIds.messages_select_contact_or_enter_email_fragment_type_email_address);

        EditText address = activity.findViewById(ViewIds.messages_input_email_address_fragment_emailAddress);
        View ok = activity.findViewById(ViewIds.messages_input_email_address_fragment_button);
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

        MimeMessage sent = Screens.received(activity.getApplication(), "friend@example.com");
        assertEquals("Hello", sent.getSubject());
        assertEquals(Phone.ACCOUNT, sent.getFrom()[0].toString());
        assertTrue(Screens.body(sent).contains("How are you?"));
        assertOutboxEmpty();
    }

    /** No message left to send, and no files but those of drafts (a discarded draft keeps its row). */
    static void assertOutboxEmpty() throws InterruptedException {
        java.util.Set<String> drafts = new java.util.HashSet<>();
        Screens.idleUntil(() -> {
            drafts.clear();
            try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(OutboxContract.CONTENT_URI,
                    OutboxContract.PROJECTION, null, null, null)) {
                while (c.moveToNext()) drafts.add("DRAFT".equals(c.getString(2)) ? "Outbox_" + c.getLong(0) + ".msg" : "unsent");
            }
            return !drafts.contains("unsent");
        });
        assertFalse(drafts.contains("unsent"));
        for (String file : RuntimeEnvironment.getApplication().getFilesDir().list((d, n) -> n.startsWith("Outbox_"))) {
            assertTrue(file, drafts.contains(file.replaceAll("(\\.msg).*", "$1")));
        }
    }
}

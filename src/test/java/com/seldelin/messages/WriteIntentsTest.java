/*
 * Drives MessagesActivity through its two entry intents under Robolectric. One is a write-to
 * intent whose extras prefill the address, subject and body. The other is a send-photo intent that
 * carries a file URI with its name and type. Each test starts the activity with
 * WriteSteps.connected, clicks through the screens with WriteSteps, and reads the delivered mail
 * back from GmailServer's SMTP side. Both photo tests begin with sendPhoto, which leaves the
 * activity on the write screen with the attachments view showing; the caller then either sends or
 * backs out.
 */
package com.seldelin.messages;

import static com.seldelin.messages.WriteSteps.click;
import static com.seldelin.messages.WriteSteps.idle;
import static com.seldelin.messages.WriteSteps.idleUntil;
import static com.seldelin.messages.WriteSteps.tagged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;


import java.io.File;
import java.nio.file.Files;

import jakarta.mail.BodyPart;
import jakarta.mail.Multipart;
import jakarta.mail.internet.MimeMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.mail.StringIds;
import app.mail.ViewIds;
import core.IdResources;

@RunWith(RobolectricTestRunner.class)
public class WriteIntentsTest {

    /**
     * The cast throws ClassCastException if the id names a view that is not a TextView, and
     * findViewById gives null, so a NullPointerException follows, if the id is not in the current
     * layout.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void writeToOpensAPrefilledWriteScreenAndFinishesOnSend() throws Exception {
        Intent intent = new Intent("com.seldelin.intent.action.messages.write.to")
                .putExtra("com.seldelin.intent.extra.messages.write.to.email", "friend@example.com")
                .putExtra("com.seldelin.intent.extra.messages.write.to.subject", "Dinner")
                .putExtra("com.seldelin.intent.extra.messages.write.to.body", "At eight?");
        MessagesActivity activity = WriteSteps.connected(intent);
        assertEquals("friend@example.com", text(activity, ViewIds.messages_write_message_fragment_to_address_text));
        assertEquals("Dinner", text(activity, ViewIds.messages_write_message_fragment_message_subject));
        assertEquals("At eight?", text(activity, ViewIds.messages_write_message_fragment_message_text));

        // The send button is found by its tag, which names its click handler. idle() then runs the
        // looper so the send and the finish happen before the asserts read them.
        tagged(activity.getWindow().getDecorView(), "sendButtonClicked(View)").performClick();
        idle();
        assertTrue(activity.isFinishing());
        MimeMessage sent = WriteSteps.received(activity.getApplication(), "friend@example.com");
        assertEquals("Dinner", sent.getSubject());
        assertTrue(WriteSteps.body(sent).contains("At eight?"));
        // Fails if the message went out but a row other than a draft is still queued, or if an
        // Outbox_ file belongs to no draft.
        WriteMessageTest.assertOutboxEmpty();
    }

    MessagesActivity sendPhoto() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "beach.jpg");
        // Five bytes are written, and the attached part is later checked to hold exactly 5 bytes;
        // the file is in the cache dir so Uri.fromFile can point at it.
        Files.write(photo.toPath(), new byte[]{(byte) 0xff, (byte) 0xd8, 1, 2, 3});
        Intent intent = new Intent("com.seldelin.intent.action.messages.send.photo")
                .putExtra("com.seldelin.intent.extra.messages.send.photo.file", Uri.fromFile(photo))
                .putExtra("com.seldelin.intent.extra.messages.send.photo.file.name", "beach.jpg")
                .putExtra("com.seldelin.intent.extra.messages.send.photo.file.type", "image/jpeg");
        MessagesActivity activity = WriteSteps.connected(intent);
        // The intent gives no address, so the test chooses to type one, fills it in, and idles so
        // the OK button can become enabled before it is clicked.
        click(activity, ViewIds.messages_select_contact_or_enter_email_fragment_type_email_address);
        ((EditText) activity.findViewById(ViewIds.messages_input_email_address_fragment_emailAddress)).setText("friend@example.com");
        idle();
        click(activity, ViewIds.messages_input_email_address_fragment_button);
        // The attachments view shows only once the photo has been taken in, so the looper is run
        // until it appears. The assert after it catches the case where idleUntil gave up after ten
        // seconds.
        idleUntil(() -> activity.findViewById(ViewIds.messages_write_message_fragment_attachments).isShown());
        assertTrue(activity.findViewById(ViewIds.messages_write_message_fragment_attachments).isShown());
        return activity;
    }

    @Test
    public void sendPhotoAttachesThePhotoAndAnswersOkOnSend() throws Exception {
        MessagesActivity activity = sendPhoto();
        tagged(activity.getWindow().getDecorView(), "sendButtonClicked(View)").performClick();
        idle();
        assertTrue(activity.isFinishing());
        // shadowOf reads the result code the activity set before finishing; RESULT_OK is what the
        // sender of the send-photo intent gets back after a send.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        MimeMessage sent = WriteSteps.received(activity.getApplication(), "friend@example.com");
        // Index 1 skips the first part, the message text. startsWith allows parameters after the
        // type, such as a name.
        BodyPart photo = ((Multipart) sent.getContent()).getBodyPart(1);
        assertEquals("beach.jpg", photo.getFileName());
        assertTrue(photo.getContentType().startsWith("image/jpeg"));
        assertEquals(5, photo.getInputStream().readAllBytes().length);
        WriteMessageTest.assertOutboxEmpty();
    }

    @Test
    public void sendPhotoAsksBeforeDiscardingAndAnswersCanceled() throws Exception {
        MessagesActivity activity = sendPhoto();
        ((EditText) activity.findViewById(ViewIds.messages_write_message_fragment_message_subject)).setText("Look");
        // A subject was typed before back, and the test then expects a confirmation dialog, found
        // by its message text, and taps its yes button.
        activity.onBackPressed();
        idle();
        WriteSteps.dialog(activity.getString(StringIds.messages_delete_message_button_panel_message_deleted_ask_confirmation))
                .findViewById(IdResources.shared_dialog_two_buttons_yes_button).performClick();
        idle();
        assertTrue(activity.isFinishing());
        // Discarding after confirmation finishes with RESULT_CANCELED, so the sender of the intent
        // learns nothing was sent.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}

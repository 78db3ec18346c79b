/*
 * Inserts a message row straight through the content provider while no mail service runs. It then
 * opens the all-messages list and taps that row. Because the body is not on the device and the app
 * is not connected, the activity must toast the not-connected string and show no message screen.
 * Both waits poll by sleeping 20 ms and draining the main looper, up to 500 times, which is about
 * ten seconds.
 */
package com.seldelin.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.os.Looper;

import com.seldelin.host.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.mail.StringIds;
import provider.contract.MessagesContract;

@RunWith(RobolectricTestRunner.class)
public class OfflineMessageTest {

    @Test
    public void aMessageNotOnThePhoneDoesNotOpenWithoutTheServer() throws Exception {
        // the mail service is not run: the app is not connected
        MessagesActivity activity = Robolectric.buildActivity(MessagesActivity.class).setup().get();
        // The values fill the message's columns: UID with its folder's UID validity, the folder's
        // XLIST and plain names, account, subject, sender, recipients, unread flag, send time in
        // milliseconds and no attachments.
        ContentValues values = new ContentValues();
        values.put("UID", 7L);
        values.put("FOLDER_UID_VALIDITY", 1L);
        values.put("FOLDER_X_LIST_NAME", "\\Inbox");
        values.put("FOLDER_NAME", "INBOX");
        values.put("SELDELIN_USER", Phone.ACCOUNT);
        values.put("SUBJECT", "Not here yet");
        values.put("EXPEDITOR_ADDRESS", "bob.martin@example.org");
        values.put("TO_LIST", Phone.ACCOUNT);
        values.put("READ", 0);
        values.put("SENT_DATE", 1741000000000L);
        values.put("ATTACHMENT_COUNT", 0);
        activity.getContentResolver().insert(MessagesContract.CONTENT_URI, values);
        activity.findViewById(app.mail.ViewIds.messages_initial_fragment_read_archived_messages_linear_layout_button).performClick();
        // Stops as soon as the list exists and has a child view, so the click below finds row 0
        // laid out.
        for (int i = 0; i < 500 && (Screens.list(activity) == null || Screens.list(activity).getChildCount() == 0); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        Screens.list(activity).getChildAt(0).findViewById(app.mail.ViewIds.messages_select_archives_fragment_list_item_layout).performClick();
        String toast = activity.getString(StringIds.messages_gmail_service_not_connected_to_gmail_try_again_latter);
        // Polls for the toast, because the not-connected answer comes after the click's work has
        // run.
        for (int i = 0; i < 500 && !toast.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertNull(Screens.displayed(activity));
    }
}

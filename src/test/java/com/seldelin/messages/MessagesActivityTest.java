/*
 * Launch tests of MessagesActivity. The first checks the first fragment and the navigation bar.
 * The second checks the home screen's unread count, built from rows inserted straight into the
 * provider. The third checks the connection status shown after a status broadcast. insertMessage
 * writes the minimal row these queries need.
 */
package com.seldelin.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.mail.StringIds;

import com.seldelin.host.Phone;
import com.seldelin.messages.fragments.MessagesInitialFragment;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import provider.contract.MessagesContract;

@RunWith(RobolectricTestRunner.class)
public class MessagesActivityTest {

    @Test
    public void launchShowsTheNavigationBarAndTheHomeScreen() {
        MessagesActivity activity = Robolectric.buildActivity(MessagesActivity.class).setup().get();
        // Runs the posted work, so the fragment transaction and the view setup finish before any
        // view is checked.
        shadowOf(Looper.getMainLooper()).idle();

        // Index 0 is the first fragment added, which must be the home screen.
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof MessagesInitialFragment);
        // the home button, then the home screen's own
        assertEquals(View.VISIBLE, activity.findViewById(core.ViewIds.shared_navBar_button_0).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(core.ViewIds.shared_navBar_button_1).getVisibility());
        // INVISIBLE rather than GONE, so the third slot keeps its space in the bar.
        assertEquals(View.INVISIBLE, activity.findViewById(core.ViewIds.shared_navBar_button_2).getVisibility());
        // trim ignores whitespace around the shown title.
        assertEquals(activity.getString(StringIds.messages_initial_fragment_navbar_title),
                ((TextView) activity.findViewById(core.ViewIds.shared_navBar_title)).getText().toString().trim());
        // isShown also requires every ancestor to be visible, which a getVisibility check would
        // not catch.
        assertTrue(activity.findViewById(app.mail.ViewIds.messages_initial_fragment_read_new_messages_linear_layout_button).isShown());
        assertTrue(activity.findViewById(app.mail.ViewIds.messages_initial_fragment_read_archived_messages_linear_layout_button).isShown());
        assertTrue(activity.findViewById(app.mail.ViewIds.messages_initial_fragment_write_message_linear_layout_button).isShown());
    }

    @Test
    public void theHomeScreenCountsTheUnreadMessagesOfTheSelectedAccountsInbox() throws Exception {
        MessagesActivity activity = Robolectric.buildActivity(MessagesActivity.class).setup().get();
        TextView newMessages = activity.findViewById(app.mail.ViewIds.messages_initial_fragment_read_new_messages_text_view);
        // With no rows yet, the text shows the no-new-messages string.
        assertEquals(activity.getString(StringIds.messages_initial_fragment_no_new_messages), newMessages.getText().toString());

        // Only this first row counts: it is in the Inbox, belongs to this account and is unread.
        // Row 2 is read, row 3 is in Sent and row 4 belongs to another account, so the expected
        // count is 1.
        insertMessage(1, "\\Inbox", Phone.ACCOUNT, 0);
        insertMessage(2, "\\Inbox", Phone.ACCOUNT, 1);
        insertMessage(3, "\\Sent", Phone.ACCOUNT, 0);
        insertMessage(4, "\\Inbox", "someone.else@gmail.com", 0);

        String expected = activity.getString(StringIds.messages_initial_fragment_read_new_messages) + " (1)";
        // The count updates asynchronously after the inserts. The loop polls up to 500 times at 20
        // ms, about ten seconds, and runs the main looper each time.
        for (int i = 0; i < 500 && !expected.contentEquals(newMessages.getText()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(expected, newMessages.getText().toString());
    }

    @Test
    public void theHomeScreenShowsTheConnectionStatusThatTheServiceBroadcasts() {
        MessagesActivity activity = Robolectric.buildActivity(MessagesActivity.class).setup().get();
        TextView status = activity.findViewById(app.mail.ViewIds.messages_initial_fragment_connection_status_text);

        // setPackage limits delivery to this app's receivers. state true with connecting false
        // describes an established connection.
        activity.sendBroadcast(new Intent("com.seldelin.intent.action.messages.connection.status")
                .setPackage(activity.getPackageName())
                .putExtra("com.seldelin.intent.extra.messages.connection.status.state", true)
                .putExtra("com.seldelin.intent.extra.messages.connection.status.state.connecting", false));
        // Delivers the broadcast to the registered receiver on the main looper.
        shadowOf(Looper.getMainLooper()).idle();

        // in portrait the address of the selected account stands alone
        assertEquals(Phone.ACCOUNT, status.getText().toString());
        // When connected and not connecting, the icon is shown and the progress bar is hidden.
        assertEquals(View.VISIBLE, activity.findViewById(app.mail.ViewIds.messages_initial_fragment_connection_status_icon).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(app.mail.ViewIds.messages_initial_fragment_connection_status_progressbar).getVisibility());
    }

    /**
     * Sets only the columns the home-screen query uses, with FOLDER_UID_VALIDITY fixed at 1; READ
     * 1 is read and 0 unread. Calls within one test use distinct UIDs, since the provider refuses
     * the same message twice in one folder.
     */
    static void insertMessage(long uid, String folder, String account, int read) {
        ContentValues values = new ContentValues();
        values.put("UID", uid);
        values.put("FOLDER_UID_VALIDITY", 1L);
        values.put("FOLDER_X_LIST_NAME", folder);
        values.put("FOLDER_NAME", folder);
        values.put("SELDELIN_USER", account);
        values.put("EXPEDITOR_ADDRESS", "sender@example.com");
        values.put("TO_LIST", account);
        values.put("READ", read);
        values.put("ATTACHMENT_COUNT", 0);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MessagesContract.CONTENT_URI, values);
    }
}

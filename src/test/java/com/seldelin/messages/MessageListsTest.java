package com.seldelin.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ListView;

import com.seldelin.host.Phone;
import com.seldelin.messages.fragments.MessagesNewMessagesListFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import provider.contract.MessagesContract;

@RunWith(RobolectricTestRunner.class)
public class MessageListsTest {

    @Before
    public void emptyTheMessages() {
        RuntimeEnvironment.getApplication().getContentResolver().delete(MessagesContract.CONTENT_URI, null, null);
    }

    @Test
    public void theNewMessagesListShowsTheUnreadInboxRows() throws Exception {
        insert(1, "\\Inbox", 0, "Hello");
        insert(2, "\\Inbox", 1, "Read one");
        insert(3, "\\Sent", 0, "Sent one");
        MessagesActivity activity = Robolectric.buildActivity(MessagesActivity.class).setup().get();
        activity.findViewById(app.mail.ViewIds.messages_initial_fragment_read_new_messages_linear_layout_button).performClick();
        ListView list = waitForList(activity, 1);
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof MessagesNewMessagesListFragment);
        assertEquals(1, list.getCount());
    }

    @Test
    public void theAllMessagesListPagesOnAndFiltersByTextAndFolder() throws Exception {
        for (int uid = 1; uid <= 24; uid++) {
            insert(uid, uid % 4 == 0 ? "\\Sent" : "\\Inbox", 1, uid == 7 ? "The Needle" : "Subject " + uid);
        }
        MessagesActivity activity = Robolectric.buildActivity(MessagesActivity.class).setup().get();
        activity.findViewById(app.mail.ViewIds.messages_initial_fragment_read_archived_messages_linear_layout_button).performClick();
        ListView list = waitForList(activity, 20);
        assertEquals(20, list.getCount());

        list.setSelection(19);
        assertEquals(24, waitForList(activity, 24).getCount());

        EditText filter = activity.findViewById(R.id.shared_selector_fragment_filter_edit_text);
        filter.setText("needle");
        assertEquals(1, waitForList(activity, 1).getCount());
        assertEquals("The Needle", ((TextView) list.getChildAt(0).findViewById(app.mail.ViewIds.messages_select_archives_fragment_list_item_description)).getText().toString());

        filter.setText("");
        View filterMode = activity.findViewById(app.mail.ViewIds.messages_delete_message_button_panel_filter_mode);
        filterMode.performClick();
        assertEquals(18, waitForList(activity, 18).getCount());
        filterMode.performClick();
        assertEquals(6, waitForList(activity, 6).getCount());

        filter.setText("nothing like this");
        assertEquals(0, waitForList(activity, 0).getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.shared_selector_fragment_info).getVisibility());
    }

    static ListView waitForList(MessagesActivity activity, int count) throws Exception {
        ListView list = null;
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            list = activity.findViewById(R.id.shared_selector_fragment_list);
            if (list != null && list.getCount() == count) break;
            Thread.sleep(20);
        }
        return list;
    }

    static void insert(long uid, String folder, int read, String subject) {
        ContentValues values = new ContentValues();
        values.put("UID", uid);
        values.put("FOLDER_UID_VALIDITY", 1L);
        values.put("FOLDER_X_LIST_NAME", folder);
        values.put("FOLDER_NAME", folder);
        values.put("SELDELIN_USER", Phone.ACCOUNT);
        values.put("SUBJECT", subject);
        values.put("EXPEDITOR_ADDRESS", "sender@example.com");
        values.put("TO_LIST", Phone.ACCOUNT);
        values.put("READ", read);
        values.put("SENT_DATE", 1700000000000L + uid * 1000);
        values.put("ATTACHMENT_COUNT", 0);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MessagesContract.CONTENT_URI, values);
    }
}

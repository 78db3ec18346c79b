/*
 * Robolectric test that adds twenty news messages to the fake Gmail inbox and opens the message
 * list. It then checks paging, the text filter and the all, received and sent folder toggle
 * against the messages the fake server already held. Each change is followed by a Screens wait,
 * because rows arrive after the main thread settles.
 */
package com.seldelin.messages;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.seldelin.host.GmailServer;
import com.seldelin.host.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AllMessagesListTest {

    @Test
    public void theAllMessagesListPagesOnAndFiltersByTextAndFolder() throws Exception {
        // i runs from 10 to 29, which gives twenty messages whose minute field always has two
        // digits (08:10 to 08:29), so every Date header is well formed.
        for (int i = 10; i < 30; i++) {
            GmailServer.get().deliver(GmailServer.INBOX, "Message-ID: <news-" + i + "@example.com>\nDate: Sat, 1 Mar 2025 08:"
                    + i + ":00 +0100\nFrom: news@example.com\nTo: " + Phone.ACCOUNT + "\nSubject: News " + i + "\n\nNews.\n", true);
        }
        MessagesActivity activity = Robolectric.buildActivity(MessagesActivity.class).setup().get();
        ListView list = Screens.openList(activity, app.mail.ViewIds.messages_initial_fragment_read_archived_messages_linear_layout_button, 20);
        // Only the first page of 20 rows is loaded at first, even though the server holds more.
        assertEquals(20, list.getCount());

        // the end of the list brings the next page
        list.setSelection(19);
        // The list reaches 25 rows, so the server held five messages beyond the twenty added
        // above, and they all arrive with the second page.
        assertEquals(25, Screens.waitForList(activity, 25).getCount());

        EditText filter = activity.findViewById(R.id.shared_selector_fragment_filter_edit_text);
        // Upper-case "REPORT" still finds "Quarterly report", so the filter ignores case.
        filter.setText("REPORT");
        Screens.waitForRows(activity, "Quarterly report");
        assertEquals(1, list.getCount());
        assertEquals("Quarterly report", Screens.subjectOfRow(list, 0));
        // A fragment of a sender address also matches, giving two rows.
        filter.setText("alice.dupont");
        assertEquals(2, Screens.waitForList(activity, 2).getCount());

        // all, then received, then sent
        View folder = activity.findViewById(app.mail.ViewIds.messages_delete_message_button_panel_filter_mode);
        // The address filter stays in force while the folder changes, so each folder shows only
        // its one match out of the two.
        folder.performClick();
        Screens.waitForRows(activity, "Lunch on Friday?");
        assertEquals(1, list.getCount());
        assertEquals("Lunch on Friday?", Screens.subjectOfRow(list, 0));
        folder.performClick();
        Screens.waitForRows(activity, "Re: Lunch on Friday?");
        assertEquals(1, list.getCount());
        assertEquals("Re: Lunch on Friday?", Screens.subjectOfRow(list, 0));

        // A filter that matches nothing leaves zero rows and shows the info view in place of the
        // list.
        filter.setText("nothing like this");
        assertEquals(0, Screens.waitForList(activity, 0).getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.shared_selector_fragment_info).getVisibility());
    }
}

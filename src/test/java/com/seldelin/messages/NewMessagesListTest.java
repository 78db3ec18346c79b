/*
 * Opens MessagesActivity, taps the home screen's new-messages button and waits for a two-row list.
 * The top fragment must be the new-messages list, and its rows must be the inbox's two unread
 * subjects in display order.
 */
package com.seldelin.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.seldelin.messages.fragments.MessagesNewMessagesListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewMessagesListTest {

    @Test
    public void theNewMessagesListShowsTheUnreadMessagesOfTheInbox() throws Exception {
        MessagesActivity activity = Robolectric.buildActivity(MessagesActivity.class).setup().get();
        // openList waits until the list reports exactly 2 rows, so the row reads below find
        // laid-out children.
        ListView list = Screens.openList(activity, app.mail.ViewIds.messages_initial_fragment_read_new_messages_linear_layout_button, 2);

        assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof MessagesNewMessagesListFragment);
        assertEquals(2, list.getCount());
        assertEquals("Photos from the trip", Screens.subjectOfRow(list, 0));
        assertEquals("Lunch on Friday?", Screens.subjectOfRow(list, 1));
    }
}

/*
 * Deletes one message from the reading screen and another from the list in delete mode, each after
 * a confirmation dialog. Both must leave the server inbox and land in its trash. The first must
 * also lose its local row and cached body file, and the reading screen must close.
 */
package com.seldelin.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.seldelin.host.GmailServer;
import com.seldelin.host.Phone;
import com.seldelin.messages.fragments.MessagesDisplayMessageFragment;

import java.io.File;

import app.mail.StringIds;
import core.IdResources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeleteMessageTest {

    @Test
    public void aMessageDeletedFromTheListOrTheReadingScreenGoesToTheTrash() throws Exception {
        MessagesActivity activity = Robolectric.buildActivity(MessagesActivity.class).setup().get();
        MessagesDisplayMessageFragment display = Screens.open(activity, "Quarterly report");
        // The id and cache file are taken before the delete, because the message is gone
        // afterwards. The wait ensures the cached body existed, so its removal proves something.
        long id = display.viewModel.message.getId();
        File cached = new File(activity.getFilesDir(), display.viewModel.message.getCacheFileName());
        Screens.await(activity, cached::exists);

        activity.findViewById(app.mail.ViewIds.message_display_deleteMsgBtn).performClick();
        Screens.answer(activity.getString(StringIds.messages_display_message_fragment_delete_confirmation), IdResources.shared_dialog_two_buttons_yes_button);
        // Screens.column returns -1 once the row is gone, and displayed returns null once the
        // reading screen has closed.
        Screens.await(activity, () -> Screens.column(id, "_id") == -1 && Screens.displayed(activity) == null);
        assertEquals(-1, Screens.column(id, "_id"));
        assertFalse(cached.exists());
        assertNull(Screens.serverMessage(GmailServer.INBOX, "Quarterly report"));
        assertNotNull(Screens.serverMessage(GmailServer.TRASH, "Quarterly report"));

        // back on the list: delete mode, then the row's delete icon and its confirm
        activity.findViewById(app.mail.ViewIds.messages_delete_message_button_panel_delete_mode).performClick();
        View row = Screens.row(activity, "Lunch on Friday?");
        View deleteIcon = row.findViewById(app.mail.ViewIds.messages_select_archives_fragment_list_item_delete_icon);
        // Row delete icons show only after delete mode is switched on.
        assertEquals(View.VISIBLE, deleteIcon.getVisibility());
        deleteIcon.performClick();
        Screens.answer(activity.getString(StringIds.messages_delete_message_button_panel_message_deleted_ask_confirmation), IdResources.shared_dialog_two_buttons_yes_button);
        Screens.await(activity, () -> Screens.serverMessage(GmailServer.TRASH, "Lunch on Friday?") != null);
        assertNull(Screens.serverMessage(GmailServer.INBOX, "Lunch on Friday?"));
        // The list shrinks to three rows after the second delete.
        assertEquals(3, Screens.waitForList(activity, 3).getCount());
    }
}

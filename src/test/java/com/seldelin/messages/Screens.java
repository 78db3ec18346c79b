/*
 * Gathers the waits and lookups that the message screen tests share. The list is always the shared
 * selector fragment's ListView, and the current screen is fragment 0 of the support fragment
 * manager; every wait polls through Phone.await. open chains the steps: click the all-messages
 * button, find the row by subject in the list's cursor and scroll to it, click it, then wait until
 * the body load settles. The server-side helpers read the test server's folders and the provider's
 * rows directly.
 */
package com.seldelin.messages;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.database.Cursor;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.icegreen.greenmail.store.StoredMessage;
import com.seldelin.host.GmailServer;
import com.seldelin.host.Phone;
import com.seldelin.messages.fragments.MessagesDisplayMessageFragment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import core.IdResources;
import provider.contract.MessagesContract;

/** The steps the message screens' tests share: the lists, a message opened, the stand-in's side. */
final class Screens {

    /** Lets the looper, the app's threads and its services run until the condition holds, for thirty seconds at most. */
    static boolean await(MessagesActivity activity, java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Phone.await runs up to three times, so the limit is three times its own; the result is
        // true as soon as any run sees the condition.
        for (int i = 0; i < 3; i++) {
            if (Phone.await(activity.getApplication(), condition)) return true;
        }
        return false;
    }

    /** Opens a list from the home screen's button and waits until it shows this many rows. */
    static ListView openList(MessagesActivity activity, int button, int rows) throws Exception {
        activity.findViewById(button).performClick();
        // The wait's result is ignored and whatever list is showing is returned, so a wrong count
        // shows up in the caller's assertions.
        return waitForList(activity, rows);
    }

    static ListView waitForList(MessagesActivity activity, int rows) throws Exception {
        await(activity, () -> list(activity) != null && list(activity).getCount() == rows);
        return list(activity);
    }

    /** Waits until the list shows exactly these subjects. */
    static void waitForRows(MessagesActivity activity, String... subjects) throws Exception {
        await(activity, () -> {
            ListView list = list(activity);
            // The child count is checked as well, because getCount counts adapter rows while
            // subjectOfRow reads laid-out child views.
            if (list == null || list.getCount() != subjects.length || list.getChildCount() < subjects.length) return false;
            for (int i = 0; i < subjects.length; i++) {
                if (!subjectOfRow(list, i).equals(subjects[i])) return false;
            }
            return true;
        });
    }

    static ListView list(MessagesActivity activity) {
        return activity.findViewById(R.id.shared_selector_fragment_list);
    }

    static String subjectOfRow(ListView list, int row) {
        // Reads a child view, so the row index counts from the first visible row, not from the
        // start of the adapter.
        return ((TextView) list.getChildAt(row).findViewById(app.mail.ViewIds.messages_select_archives_fragment_list_item_description)).getText().toString();
    }

    /** The row of the list with this subject, scrolled into view, once the sync has brought it. */
    static android.view.View row(MessagesActivity activity, String subject) throws Exception {
        // A one-element array lets the lambda hand the found view out, since a captured local
        // cannot be assigned.
        android.view.View[] row = {null};
        await(activity, () -> {
            ListView list = list(activity);
            for (int i = 0; list != null && i < list.getCount(); i++) {
                if (subject.equals(((Cursor) list.getItemAtPosition(i)).getString(6))) {
                    // setSelection scrolls the row in. After the idle its child index is its
                    // position minus the first visible position, and a null child means it is not
                    // laid out yet, so the wait goes on.
                    list.setSelection(i);
                    shadowOf(Looper.getMainLooper()).idle();
                    return (row[0] = list.getChildAt(i - list.getFirstVisiblePosition())) != null;
                }
            }
            return false;
        });
        // Null if the row never appeared within the wait.
        return row[0];
    }

    /** Opens the all-messages list (from the home screen or the list), then the message with this subject, and waits for its body. */
    static MessagesDisplayMessageFragment open(MessagesActivity activity, String subject) throws Exception {
        android.view.View allMessages = activity.findViewById(app.mail.ViewIds.messages_initial_fragment_read_archived_messages_linear_layout_button);
        // When the list is already showing, the home screen's button is absent and the click is
        // skipped.
        if (allMessages != null) allMessages.performClick();
        row(activity, subject).findViewById(app.mail.ViewIds.messages_select_archives_fragment_list_item_layout).performClick();
        // the screen may start its body load again (a resume, the message's own change): it is
        // settled when the same load is still the finished one a second later
        for (int i = 0; i < 10; i++) {
            Object settled = displayed(activity) == null ? null : displayed(activity).displayMessageTask;
            Thread.sleep(1000);
            Screens.await(activity, () -> displayed(activity) != null && displayed(activity).displayMessageTask != null
                    && displayed(activity).displayMessageTask.finished);
            if (displayed(activity).displayMessageTask == settled) break;
        }
        return displayed(activity);
    }

    static MessagesDisplayMessageFragment displayed(MessagesActivity activity) {
        // Fragment 0 is taken as the screen on top; any other kind of fragment there gives null.
        Object top = activity.getSupportFragmentManager().getFragments().get(0);
        return top instanceof MessagesDisplayMessageFragment ? (MessagesDisplayMessageFragment) top : null;
    }

    /** Answers the last yes/no dialog shown with this message (the trial-over dialog may be up too). */
    static void answer(String message, int button) {
        java.util.List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Walks from the newest shown dialog back, so the latest dialog with the message wins over
        // older ones.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            TextView text = dialogs.get(i).findViewById(IdResources.shared_dialog_two_buttons_message);
            if (text != null && text.getText().toString().contains(message)) {
                dialogs.get(i).findViewById(button).performClick();
                return;
            }
        }
        throw new AssertionError("no dialog says " + message);
    }

    static StoredMessage serverMessage(String folder, String subject) {
        try {
            for (StoredMessage message : GmailServer.get().folder(folder).getMessages()) {
                if (subject.equals(message.getMimeMessage().getSubject())) return message;
            }
            return null;
        } catch (Exception e) {
            // Failures of the mail store are rethrown unchecked, so callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    /** A column of the message's row, or -1 once the row is gone. */
    static int column(long id, String column) {
        // Selects the message's row by _id with MessagesContract.PROJECTION; the named column must
        // be in that projection, or getColumnIndexOrThrow throws.
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(MessagesContract.CONTENT_URI, MessagesContract.PROJECTION, "_id=" + id, null, null)) {
            return c.moveToFirst() ? c.getInt(c.getColumnIndexOrThrow(column)) : -1;
        }
    }
}

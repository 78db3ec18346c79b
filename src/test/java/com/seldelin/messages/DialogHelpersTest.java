/*
 * Covers MailHelper's three dialog builders. showDialog shows a yes/no confirmation at once,
 * showOneButtonDialog must be shown by the caller, and createDialog wraps any view. The tests
 * check side margins in portrait and landscape, button texts, and which of back, a tap outside, no
 * and yes dismiss each dialog or run its action. launch idles the main looper so the first screen
 * is in place before a dialog opens.
 */
package com.seldelin.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.util.MailHelper;

import com.seldelin.messages.fragments.MessagesInitialFragment;

import core.IdResources;
import core.StringResources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicInteger;

/** MailHelper's dialogs: one button, yes/no and plain, in portrait and landscape, with their buttons, cancel and back key. */
@RunWith(RobolectricTestRunner.class)
public class DialogHelpersTest {

    static MessagesActivity launch() {
        MessagesActivity activity = Robolectric.buildActivity(MessagesActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Converts the panel's left margin from pixels to dp. For example, 48 px at density 2 rounds
     * to 24.
     */
    static int sideMargin(Dialog dialog, int panelId, MessagesActivity activity) {
        int margin = ((ViewGroup.MarginLayoutParams) dialog.findViewById(panelId).getLayoutParams()).leftMargin;
        return Math.round(margin / activity.getResources().getDisplayMetrics().density);
    }

    @Test
    public void aConfirmationRunsItsActionOnYesOnlyAndBackOrATapOutsideCancelsIt() {
        MessagesActivity activity = launch();
        AtomicInteger performed = new AtomicInteger();

        Dialog dialog = MailHelper.showDialog(activity, "Delete this message?", performed::incrementAndGet);
        assertTrue(dialog.isShowing());
        // Portrait confirmations keep a 24 dp margin on each side.
        assertEquals(24, sideMargin(dialog, IdResources.shared_dialog_two_buttons_panel, activity));
        // No title was given, so the title view is hidden.
        assertEquals(View.GONE, dialog.findViewById(IdResources.shared_dialog_two_buttons_title).getVisibility());
        assertEquals("Delete this message?", ((TextView) dialog.findViewById(IdResources.shared_dialog_two_buttons_message)).getText().toString());
        dialog.onBackPressed();
        assertFalse(dialog.isShowing());

        dialog = MailHelper.showDialog(activity, "Delete this message?", performed::incrementAndGet);
        dialog.findViewById(IdResources.shared_dialog_two_buttons_background).performClick();
        assertFalse(dialog.isShowing());

        dialog = MailHelper.showDialog(activity, "Delete this message?", performed::incrementAndGet);
        dialog.findViewById(IdResources.shared_dialog_two_buttons_no_button).performClick();
        assertFalse(dialog.isShowing());
        // Back, a tap outside and no all closed the dialog without running the action.
        assertEquals(0, performed.get());

        dialog = MailHelper.showDialog(activity, "Delete this message?", performed::incrementAndGet);
        View yes = dialog.findViewById(IdResources.shared_dialog_two_buttons_yes_button);
        assertEquals(activity.getString(StringResources.shared_yes), ((TextView) yes).getText().toString());
        // The second tap lands on a dismissed dialog, so the action still ran only once.
        yes.performClick();
        yes.performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, performed.get());
    }

    @Test
    @Config(qualifiers = "land")
    public void aOneButtonDialogInLandscapeStaysUntilItsButtonIsPressed() {
        MessagesActivity activity = launch();
        AtomicInteger performed = new AtomicInteger();

        Dialog dialog = MailHelper.showOneButtonDialog(activity, "Title", "Message", performed::incrementAndGet, null, false);
        // This builder does not show the dialog itself.
        dialog.show();
        // Landscape widens the side margin to 96 dp, against 24 dp in portrait.
        assertEquals(96, sideMargin(dialog, IdResources.shared_dialog_one_button_panel, activity));
        assertEquals("Title", ((TextView) dialog.findViewById(IdResources.shared_dialog_one_button_title)).getText().toString());
        TextView ok = dialog.findViewById(IdResources.shared_dialog_one_button_yes_button);
        assertEquals(activity.getString(StringResources.shared_ok), ok.getText().toString());

        dialog.onBackPressed();
        dialog.findViewById(IdResources.shared_dialog_one_button_background).performClick();
        // Neither back nor a tap outside closes this dialog; only its button does.
        assertTrue(dialog.isShowing());

        ok.performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, performed.get());
    }

    @Test
    public void aPlainDialogHandsOneBackPressToTheScreenBehind() {
        MessagesActivity activity = launch();
        // Opens the write screen first, so a back press has a screen to return from.
        activity.findViewById(app.mail.ViewIds.messages_initial_fragment_write_message_linear_layout_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = MailHelper.createDialog(activity, new TextView(activity), true, true);
        dialog.show();
        // A full down and up pair, as a real back key sends.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();

        // The back press took the activity from the write screen back to the initial screen
        // without finishing it.
        assertTrue(activity.getCurrentFragment() instanceof MessagesInitialFragment);
        assertFalse(activity.isFinishing());
    }
}

// Stand-in for emoji2's key-delete handling (EmojiProcessor.delete, not public) under the name the copied key
// listener uses; hands on to the public EmojiCompat.handleOnKeyDown.
package keyhandling;

import android.text.Editable;
import android.view.KeyEvent;

import androidx.emoji2.text.EmojiCompat;

public final class KeyEventHelper {
    private KeyEventHelper() {
    }

    /** Deletes the whole emoji before (or, forward, after) the cursor; false when there is none. */
    public static boolean handleDelete(Editable editable, KeyEvent event, boolean forward) {
        return EmojiCompat.handleOnKeyDown(editable, forward ? KeyEvent.KEYCODE_FORWARD_DEL : KeyEvent.KEYCODE_DEL, event);
    }
}

/*
 * Runs one keyboard action on an activity, chosen by an integer kind fixed at construction.
 */
package keyboard;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.seldelin.shared.activity.BaseActivity;

/**
 * Keyboard jobs of an activity, one per kind. Kind 1 shows the soft keyboard for the view that
 * has the focus.
 */
public final class ShowKeyboardRunnable implements Runnable {
    public final BaseActivity activity;
    public final int kind;

    public ShowKeyboardRunnable(BaseActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 1: {
                View focus = activity.getCurrentFocus();
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                // With no focused view, or no input service, the call does nothing. SHOW_IMPLICIT
                // asks for the keyboard without forcing it, so the system may decline.
                if (focus != null && imm != null) {
                    imm.showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
                }
                return;
            }
            // Any kind other than 1 fails fast with its number, and nothing is done silently.
            default:
                throw new IllegalStateException("kind " + kind);
        }
    }
}

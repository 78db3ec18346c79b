/*
 * Sees focus move anywhere in a view tree and acts only on one case: the old focus was a text
 * editor and the new focus is not one, or there is no new focus.
 */
package components;

import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

/**
 * Hides the soft keyboard when the focus leaves a text field for a view that takes no text.
 */
public final class FocusChangeListener implements ViewTreeObserver.OnGlobalFocusChangeListener {

    public FocusChangeListener() {
    }

    @Override
    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
        if (oldFocus == null || !oldFocus.onCheckIsTextEditor()) {
            return;
        }
        // Moving from one text field to another keeps the keyboard open.
        if (newFocus != null && newFocus.onCheckIsTextEditor()) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) oldFocus.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Uses the old view's window token because newFocus may be null.
            imm.hideSoftInputFromWindow(oldFocus.getWindowToken(), 0);
        }
    }
}

/*
 * Routes each text change to one of two handlers, chosen by the kind fixed at construction. The
 * target is cast to the type that kind expects on every change, so a mismatched target throws
 * ClassCastException only when the user first types, not when the watcher is created.
 */
package components;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.seldelin.shared.contacts.fragment.SharedContactsSelectorFragment;
import com.seldelin.shared.widget.ClearableEditTextLayout;

/**
 * The app's text watchers, one per kind.
 * Kind 1: the contacts selector's filter, which reloads the contacts with the new text.
 * Kind 2: a ClearableEditTextLayout's text, which shows its clear button only when there is text
 * (and, if so configured, only while the field has the focus).
 */
public final class EditTextWatcher implements TextWatcher {
    /**
     * Must be a SharedContactsSelectorFragment for kind 1 and a ClearableEditTextLayout for any
     * other kind.
     */
    public final Object target;
    public final int kind;

    public EditTextWatcher(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any kind other than 1 falls through to the clear-button branch, so kind 2 and unknown
        // kinds behave the same.
        switch (kind) {
            case 1: {
                SharedContactsSelectorFragment fragment = (SharedContactsSelectorFragment) target;
                // A null sequence stores null, not an empty string. The filter is set before
                // loadContacts so that the reload reads the new text.
                fragment.filterText = s == null ? null : s.toString();
                fragment.loadContacts();
                break;
            }
            case 2:
            default:
                updateClearButton((ClearableEditTextLayout) target);
                break;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Shows the clear button when the field has text, and, when the layout asks for it, only
     * while the field has the focus.
     */
    public static void updateClearButton(ClearableEditTextLayout layout) {
        // When either view is missing, the button's visibility is left as it was.
        if (layout.clearButton == null || layout.editText == null) return;
        boolean hasText = layout.editText.length() > 0;
        // Example: the text is "a", clearButtonOnlyWhenFocused is true and
        // focusFromFocusChangeListener is false, so show is false. An empty field hides the button
        // whatever the focus settings.
        boolean show = hasText && (!layout.clearButtonOnlyWhenFocused || layout.focusFromFocusChangeListener);
        // GONE rather than INVISIBLE, so the hidden button takes no room in the layout.
        layout.clearButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}

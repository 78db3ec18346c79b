/*
 * A focus listener whose target is cast to ClearableEditTextLayout whatever the kind, since case 1
 * and default share one body.
 */
package components;

import android.view.View;

import com.seldelin.shared.widget.ClearableEditTextLayout;

/**
 * The app's focus listeners, one per kind.
 * Kind 1: a ClearableEditTextLayout's field; the focus is stored, the clear button re-evaluated
 * and the change passed on to the layout's external listener.
 */
public final class EditTextFocusListener implements View.OnFocusChangeListener {
    public final Object target;
    public final int kind;

    public EditTextFocusListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        switch (kind) {
            case 1:
            default: {
                ClearableEditTextLayout layout = (ClearableEditTextLayout) target;
                // The focus is stored before updateClearButton runs, so that call finds the layout
                // already holding the new state.
                layout.focusFromFocusChangeListener = hasFocus;
                EditTextWatcher.updateClearButton(layout);
                // The external listener is called last, with the same view and flag, after the
                // layout's own state is updated; null means none was set.
                if (layout.externalFocusChangeListener != null)
                    layout.externalFocusChangeListener.onFocusChange(view, hasFocus);
                break;
            }
        }
    }
}

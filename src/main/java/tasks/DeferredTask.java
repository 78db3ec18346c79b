/*
 * A Runnable carrying a target, a value and a position. Every kind takes the backspace branch,
 * which casts target to BackSpaceEditTextLayout and value to String.
 */
package tasks;

import com.seldelin.shared.widget.BackSpaceEditTextLayout;

/**
 * A task posted to the UI thread with the values it applies, one per kind.
 * Kind 7 puts a backspace step's new text and cursor into the layout's EditText.
 */
public final class DeferredTask implements Runnable {

    public final Object target;
    public final Object value;
    public final int position;
    public final int kind;

    public DeferredTask(Object target, Object value, int position, int kind) {
        this.target = target;
        this.value = value;
        this.position = position;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 7:
            default: {
                BackSpaceEditTextLayout layout = (BackSpaceEditTextLayout) target;
                // A layout without an EditText is left as it is.
                if (layout.editText != null) {
                    layout.editText.setText((String) value);
                    // The cursor is clamped to the new text, so position 9 on text of length 5
                    // lands at 5. Without the clamp, setSelection throws for an index past the
                    // end.
                    layout.editText.setSelection(Math.min(position, layout.editText.length()));
                }
                break;
            }
        }
    }
}

/*
 * On touch-down, empties the layout's edit text if it has one, and reports every touch event as
 * consumed.
 */
package app.input;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.seldelin.shared.widget.ClearableEditTextLayout;

public final class ClearTextTouchListener implements View.OnTouchListener {
    public final ClearableEditTextLayout layout;

    public ClearTextTouchListener(ClearableEditTextLayout layout) {
        this.layout = layout;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        ClearableEditTextLayout layout = this.layout;
        layout.getClass();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            TextView editText = layout.editText;
            if (editText != null) {
                editText.setText("");
            }
        }
        // Returning true for every action marks each event, not only ACTION_DOWN, as handled.
        return true;
    }
}

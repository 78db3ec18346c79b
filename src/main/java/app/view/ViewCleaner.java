/*
 * A single recursive static method. Each call strips one view, then repeats on its children if the
 * view is a ViewGroup, so passing the root clears the whole tree; a null view returns at once.
 */
package app.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

/**
 * Unbinds a destroyed view tree so it holds on to nothing: listeners, backgrounds, image drawables
 * and adapters are dropped, depth first.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public final class ViewCleaner {

    private ViewCleaner() {
    }

    public static void clear(View view) {
        if (view == null) {
            return;
        }
        if (view.getBackground() != null) {
            // The drawable's callback is cleared so that the drawable, which may be shared, no
            // longer points back at this view.
            view.getBackground().setCallback(null);
            view.setBackground(null);
        }
        if (view instanceof ImageView) {
            ImageView imageView = (ImageView) view;
            if (imageView.getDrawable() != null) {
                imageView.getDrawable().setCallback(null);
            }
            // The image is set to null even when getDrawable() already returned null.
            imageView.setImageDrawable(null);
        }
        if (view instanceof AdapterView) {
            AdapterView<?> adapterView = (AdapterView<?>) view;
            // AdapterView refuses click listeners, so only the item listeners are cleared.
            adapterView.setOnItemClickListener(null);
            adapterView.setOnItemLongClickListener(null);
            adapterView.setOnItemSelectedListener(null);
            ((AdapterView) adapterView).setAdapter(null);
        } else {
            view.setOnClickListener(null);
            view.setOnLongClickListener(null);
        }
        // Touch, focus and key listeners are cleared on every view, adapter views included.
        view.setOnTouchListener(null);
        view.setOnFocusChangeListener(null);
        view.setOnKeyListener(null);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // getChildCount() is read on each pass; clear() removes no children, so the count
            // stays fixed during the loop.
            for (int i = 0; i < group.getChildCount(); i++) {
                clear(group.getChildAt(i));
            }
        }
    }
}

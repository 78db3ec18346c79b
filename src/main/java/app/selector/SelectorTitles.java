/*
 * A static helper that refreshes the selector fragment's header from its binding and its adapter.
 * Calling it again after the list changes keeps the empty message in step with the data.
 */
package app.selector;

import android.view.View;

import com.seldelin.shared.applications.fragment.SharedApplicationsSelectorFragment;

/**
 * The texts of the application selector's header: the screen title, and the subclass's empty
 * message in the list title while the list has no application.
 */
public final class SelectorTitles {

    private SelectorTitles() {
    }

    public static void update(SharedApplicationsSelectorFragment fragment) {
        // Skips the whole update while binding is null.
        if (fragment.binding == null) return;
        fragment.binding.title.setText(fragment.getScreenTitle());
        // A missing adapter counts as empty, so the message shows before any data arrives.
        boolean empty = fragment.adapter == null || fragment.adapter.applications.isEmpty();
        fragment.binding.listTitle.setText(fragment.getEmptyMessage());
        fragment.binding.listTitle.setVisibility(empty ? View.VISIBLE : View.GONE);
    }
}

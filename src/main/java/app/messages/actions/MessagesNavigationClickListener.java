/*
 * Click handler for the initial fragment's navigation buttons, selected by action. Action 0 opens
 * the new-messages list, 1 the archives list, and any other value the write-message screen. Each
 * branch first resets or creates an activity-scoped view model and then adds a navigation item
 * through the base activity. Only the new-messages button ignores repeated clicks, using
 * lastClickTime stored on the fragment.
 */
package app.messages.actions;

import androidx.lifecycle.ViewModelProvider;
import android.view.View;

import com.seldelin.messages.fragments.MessagesInitialFragment;
import com.seldelin.messages.fragments.MessagesNewMessagesListFragment;
import com.seldelin.messages.fragments.MessagesSelectArchivesFragment;
import com.seldelin.messages.fragments.MessagesSelectArchivesFragmentVM;
import com.seldelin.messages.fragments.MessagesSelectContactOrEnterEmailFragment;
import app.mail.DrawableIds;

public final class MessagesNavigationClickListener implements View.OnClickListener {

    public final MessagesInitialFragment fragment;

    /**
     * 0 means new messages, 1 archives, and any other value writing a message.
     */
    public final int action;

    public MessagesNavigationClickListener(final MessagesInitialFragment fragment, final int action) {
        super();
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        switch (action) {
            case 0 -> {
                boolean canNavigate = false;
                // Prevent multiple clicks in a short time
                final long now = System.currentTimeMillis();
                // A stored time of 0 means no click has been accepted yet, so the first click
                // always passes.
                if (0 == fragment.lastClickTime) {
                    canNavigate = true;
                    fragment.lastClickTime = now;
                } else {
                    // Example: clicks at 1000 ms and 1150 ms differ by 150, below 200, so the
                    // second is ignored and the stored time stays 1000; a click at 1210 ms then
                    // passes.
                    if (now - fragment.lastClickTime < 200) canNavigate = false;
                    else {
                        canNavigate = true;
                        fragment.lastClickTime = now;
                    }
                }
                if (canNavigate) {
                    // New messages
                    final NewMessagesViewModel newMessagesViewModel = new ViewModelProvider(fragment.requireActivity()).get(NewMessagesViewModel.class);
                    newMessagesViewModel.reset();
                    fragment.getBaseActivity().addNavigationItem(DrawableIds.navbar_button_icon_new_messages, MessagesNewMessagesListFragment.class, true);
                }
            }
            case 1 -> {
                // Reset on every click, with no click filtering on this button.
                final MessagesSelectArchivesFragmentVM selectArchivesViewModel = new ViewModelProvider(fragment.requireActivity()).get(MessagesSelectArchivesFragmentVM.class);
                selectArchivesViewModel.reset();
                fragment.getBaseActivity().addNavigationItem(DrawableIds.navbar_button_icon_all_messages, MessagesSelectArchivesFragment.class, true);
            }
            default -> {
                // Makes sure the view model of the next screen exists
                new ViewModelProvider(fragment.requireActivity()).get(DefaultViewModel.class);
                fragment.getBaseActivity().addNavigationItem(DrawableIds.navbar_button_icon_write_message, MessagesSelectContactOrEnterEmailFragment.class, true);
            }
        }
    }
}

/*
 * Text watcher that reaches its fragment through the base class's weak reference and pushes each
 * edit into a view model chosen by kind. Kind 0 stores the trimmed email address, kind 1 sets the
 * archives query and any other kind sets the applications selector query, both passed through
 * TextHelpers.normalize. Nothing happens once the fragment has been collected.
 */
package app.messages.actions;

import android.text.Editable;

import com.seldelin.messages.fragments.MessagesInputEmailAddressFragment;
import com.seldelin.messages.fragments.MessagesSelectArchivesFragment;
import com.seldelin.messages.fragments.MessagesSelectArchivesFragmentVM;
import com.seldelin.shared.applications.fragment.SharedApplicationsSelectorFragment;
import app.input.WeakTextWatcher;
import app.settings.fragment.BaseSettingsFragment;
import app.selector.SelectorViewModel;
import text.TextHelpers;

import java.lang.ref.Reference;

public final class SearchTextWatcher extends WeakTextWatcher {

    /**
     * 0 means the email input, 1 the archives list, and any other value the applications selector.
     */
    public final int kind;

    public SearchTextWatcher(final BaseSettingsFragment fragment, final int kind) {
        super(fragment);
        this.kind = kind;
    }

    @Override
    public void afterTextChanged(final Editable s) {
        // get() returns null once the fragment has been collected, which every branch checks.
        final Reference<BaseSettingsFragment> reference = ownerRef;
        switch (kind) {
            case 0 -> {
                final MessagesInputEmailAddressFragment fragment = (MessagesInputEmailAddressFragment) reference.get();
                // Unlike the other branches, this one does not require the fragment to be added.
                if (null != fragment) {
                    final EmailAddressViewModel viewModel = fragment.viewModel;
                    viewModel.text.setValue(s.toString().trim());
                }
            }
            case 1 -> {
                final MessagesSelectArchivesFragment fragment = (MessagesSelectArchivesFragment) reference.get();
                if (null != fragment && fragment.isAdded()) {
                    final MessagesSelectArchivesFragmentVM viewModel = (MessagesSelectArchivesFragmentVM) fragment.viewModel;
                    final String text = s.toString();
                    // The archives query is the normalized text, not the raw input.
                    final String lowerCase = TextHelpers.normalize(text);
                    viewModel.query.setValue(lowerCase);
                }
            }
            default -> {
                final SharedApplicationsSelectorFragment fragment = (SharedApplicationsSelectorFragment) reference.get();
                if (null != fragment && fragment.isAdded()) {
                    final SelectorViewModel viewModel = fragment.viewModel;
                    final String text = s.toString();
                    final String lowerCase = TextHelpers.normalize(text);
                    // The selector query is normalized the same way as the archives query.
                    viewModel.query.setValue(lowerCase);
                }
            }
        }
    }
}

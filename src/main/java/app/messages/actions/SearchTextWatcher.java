package app.messages.actions;

import android.text.Editable;

import com.seldelin.messages.fragments.MessagesInputEmailAddressFragment;
import com.seldelin.messages.fragments.MessagesSelectArchivesFragment;
import com.seldelin.messages.fragments.MessagesSelectArchivesFragmentVM;
import com.seldelin.shared.applications.fragment.SharedApplicationsSelectorFragment;
import app.input.WeakTextWatcher;
import app.settings.fragment.BaseSettingsFragment;
import app.selector.SelectorViewModel;
import text.EmailAddressUtils;

import java.lang.ref.Reference;

/**
 * Forwards edited text to the view model of the fragment chosen by kind. The fragment is held
 * weakly and may already be gone.
 */
public final class SearchTextWatcher extends WeakTextWatcher {

    public final int kind;

    public SearchTextWatcher(final BaseSettingsFragment fragment, final int kind) {
        super(fragment);
        this.kind = kind;
    }

    @Override
    public void afterTextChanged(final Editable s) {
        final Reference<BaseSettingsFragment> reference = ownerRef;
        switch (kind) {
            case 0 -> {
                // kind 0 expects an email-address fragment. Its text is trimmed, not normalized,
                // and is passed on even when the fragment is not added.
                final MessagesInputEmailAddressFragment i = (MessagesInputEmailAddressFragment) reference.get();
                if (null != i) {
                    final EmailAddressViewModel viewModel = i.viewModel;
                    viewModel.text.setValue(s.toString().trim());
                }
            }
            case 1 -> {
                final MessagesSelectArchivesFragment i = (MessagesSelectArchivesFragment) reference.get();
                // Text for a detached fragment is dropped.
                if (null != i && i.isAdded()) {
                    final MessagesSelectArchivesFragmentVM viewModel = (MessagesSelectArchivesFragmentVM) i.viewModel;
                    final String text = s.toString();
                    // Search queries are normalized but not trimmed.
                    final String lowerCase = EmailAddressUtils.normalize(text);
                    viewModel.query.setValue(lowerCase);
                }
            }
            default -> {
                final SharedApplicationsSelectorFragment i = (SharedApplicationsSelectorFragment) reference.get();
                if (null != i && i.isAdded()) {
                    final SelectorViewModel viewModel = i.viewModel;
                    final String text = s.toString();
                    final String lowerCase = EmailAddressUtils.normalize(text);
                    viewModel.query.setValue(lowerCase);
                }
            }
        }
    }
}

/*
 * Handles the two choices on the contact-or-email screen. Kind 0 resets the shared contact
 * selector state and opens the contact picker. Any other kind opens the manual e-mail address
 * input.
 */
package app.messages.actions;

import android.view.View;

import selector.BaseContactSelectorViewModel;
import com.seldelin.messages.fragments.MessagesInputEmailAddressFragment;
import com.seldelin.messages.fragments.MessagesSelectContactFragment;
import com.seldelin.messages.fragments.MessagesSelectContactOrEnterEmailFragment;

public final class ContactOrEmailClickListener implements View.OnClickListener {
    public final int kind;
    public final MessagesSelectContactOrEnterEmailFragment fragment;

    public ContactOrEmailClickListener(MessagesSelectContactOrEnterEmailFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        MessagesSelectContactOrEnterEmailFragment fragment = this.fragment;
        switch (kind) {
            case 0:
                // Scoped to the activity, so any fragment of the same activity that requests
                // ContactSelectViewModel gets this instance with the settings made here.
                BaseContactSelectorViewModel viewModel = new androidx.lifecycle.ViewModelProvider(fragment.requireActivity()).get(ContactSelectViewModel.class);
                // Single selection, emailRequired on and an empty search are all set before
                // navigating, so the picker starts from these values and not from an earlier use.
                viewModel.selectMultiple = false;
                viewModel.emailRequired = true;
                viewModel.searchText = "";
                fragment.getBaseActivity().addNavigationItem(-1, MessagesSelectContactFragment.class, false);
                break;
            default:
                // makes sure the e-mail address view model exists before opening the input screen
                new androidx.lifecycle.ViewModelProvider(fragment.requireActivity()).get(EmailAddressViewModel.class);
                fragment.getBaseActivity().addNavigationItem(-1, MessagesInputEmailAddressFragment.class, false);
        }

    }
}

/*
 * Routes LiveData changes, a view lookup and a click action to one of several settings fragments
 * held as target. In onChanged, kind 0 refreshes the display-message fragment's layout for a new
 * mode, kind 1 passes an unread count to the initial fragment, and every other kind enables or
 * disables the email address fragment's OK button. getView and perform ignore kind and cast target
 * to fixed fragment types, so an instance used through those methods must hold that type or the
 * cast throws ClassCastException.
 */
package com.seldelin.messages.fragments;

import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Observer;

import app.settings.ClickAction;
import app.settings.fragment.BaseSettingsFragment;

import com.seldelin.shared.contacts.provider.model.Contact;

import views.ViewProvider;

// One class serves several fragments; kind selects which one the target is.
public final class FragmentObserver implements Observer, ViewProvider, ClickAction {
    public final int kind;
    public final BaseSettingsFragment target;

    public FragmentObserver(BaseSettingsFragment target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onChanged(Object value) {
        switch (this.kind) {
            case 0:
                MessagesDisplayMessageFragment displayMessageFragment = (MessagesDisplayMessageFragment) this.target;
                MessagesDisplayMessageFragmentVM.Mode mode = (MessagesDisplayMessageFragmentVM.Mode) value;
                // A change arriving before the fragment reaches STARTED is ignored by this branch;
                // the other two branches follow the same rule.
                if (displayMessageFragment.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    displayMessageFragment.updateLayoutForMode();
                    return;
                }
                return;
            case 1:
                MessagesInitialFragment initialFragment = (MessagesInitialFragment) this.target;
                Integer count = (Integer) value;
                if (initialFragment.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    initialFragment.updateUnreadCount(count);
                    return;
                }
                return;
            default:
                MessagesInputEmailAddressFragment inputEmailAddressFragment = (MessagesInputEmailAddressFragment) this.target;
                String text = (String) value;
                if (inputEmailAddressFragment.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    inputEmailAddressFragment.binding.okButton.setEnabled(Contact.isValidEmail(text.trim()));
                    return;
                }
                return;
        }
    }

    @Override
    public final View getView() {
        MessagesNewMessagesListFragment newMessagesListFragment = (MessagesNewMessagesListFragment) this.target;
        return newMessagesListFragment.getView();
    }

    @Override
    public final void perform() {
        MessagesWriteMessageFragment writeMessageFragment = (MessagesWriteMessageFragment) this.target;
        // Does nothing when getBaseActivity() returns null.
        if (writeMessageFragment.getBaseActivity() != null) {
            writeMessageFragment.getBaseActivity().onBackPressed();
        }
    }

}

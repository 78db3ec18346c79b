/*
 * Holds the address-entry screen. Its text lives in EmailAddressViewModel.text, so it survives the
 * view being rebuilt. Views are reached through the nested Binding, which exists only between
 * onCreateView and doOnDestroyView. User typing goes through SearchTextWatcher. The model's text
 * is observed back through FragmentObserver, and the OK button is handled by
 * FragmentClickListener.
 */
package com.seldelin.messages.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatButton;

import com.seldelin.shared.BaseApplication;

import app.mail.LayoutIds;
import app.mail.StringIds;
import app.mail.ViewIds;
import app.messages.actions.EmailAddressViewModel;
import app.messages.actions.FragmentClickListener;
import app.messages.actions.SearchTextWatcher;
import app.settings.fragment.BaseSettingsFragment;

/**
 * Lets the user type the address of a new message. The OK button is enabled only while the text is
 * a valid address; it opens the write screen.
 */
public class MessagesInputEmailAddressFragment extends BaseSettingsFragment<EmailAddressViewModel> {

    /**
     * The views of messages_input_email_address_fragment.
     */
    public static final class Binding {
        public final View rootView;
        public final EditText emailAddress;
        public final AppCompatButton okButton;

        /**
         * Every view is looked up once, when the binding is built, from the freshly inflated root.
         */
        public Binding(View rootView) {
            this.rootView = rootView;
            this.emailAddress = rootView.findViewById(ViewIds.messages_input_email_address_fragment_emailAddress);
            this.okButton = rootView.findViewById(ViewIds.messages_input_email_address_fragment_button);
        }
    }

    /**
     * Null before onCreateView and after doOnDestroyView, so code running outside the view's life
     * must check it.
     */
    public Binding binding;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.binding = new Binding(inflater.inflate(LayoutIds.messages_input_email_address_fragment, container, false));
        final EmailAddressViewModel model = this.viewModel;
        // The kept text is put back before the watcher is attached, so the restore does not go
        // through it.
        this.binding.emailAddress.setText(model.text.getValue());
        // Index 0 selects this screen's behaviour in the shared watcher class.
        this.binding.emailAddress.addTextChangedListener(new SearchTextWatcher(this, 0));
        this.binding.okButton.setOnClickListener(new FragmentClickListener(this, 2));
        // The observer is bound to the view's lifecycle, so it is dropped with the binding.
        model.text.observe(getViewLifecycleOwner(), new FragmentObserver(this, 2));
        this.pendingTag = BaseApplication.instance.getString(StringIds.messages_input_email_adress_fragment_navbar_title);
        return this.binding.rootView;
    }

    @Override
    public Class getViewModelClass() {
        return EmailAddressViewModel.class;
    }

    @Override
    public void doOnDestroyView() {
        // Dropping the binding lets the destroyed views be collected while the fragment instance
        // stays alive.
        this.binding = null;
    }
}

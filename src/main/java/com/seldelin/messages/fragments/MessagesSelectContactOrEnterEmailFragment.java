/*
 * Offers two ways to choose a message receiver: picking from the address book or typing an
 * address, with clicks handled by ContactOrEmailClickListener codes 0 and 1. When the activity was
 * started with the photo-file extra, back is always consumed and closes the whole activity instead
 * of returning to an earlier screen.
 */
package com.seldelin.messages.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import databinding.MessagesSelectContactOrEnterEmailFragmentBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import util.DeviceUtils;

import app.messages.actions.ContactOrEmailClickListener;
import app.messages.actions.DefaultViewModel;
import app.mail.LayoutIds;
import app.mail.StringIds;
import app.mail.ViewIds;
import app.settings.fragment.BaseSettingsFragment;

import com.seldelin.shared.BaseApplication;

public class MessagesSelectContactOrEnterEmailFragment extends BaseSettingsFragment<DefaultViewModel> {
    public static final int FRAGMENT_ID = 0;
    public MessagesSelectContactOrEnterEmailFragmentBinding binding;

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        this.pendingTag = BaseApplication.instance.getString(StringIds.messages_select_message_receiver_fragment_navbar_title);
        View inflatedView = layoutInflater.inflate(LayoutIds.messages_select_contact_or_enter_email_fragment, viewGroup, false);
        // viewId always holds the ID of the last lookup, so the exception names whichever required
        // view was not found.
        int viewId = ViewIds.messages_select_contact_or_enter_email_fragment_type_email_address;
        LinearLayout typeEmailAddress = (LinearLayout) DeviceUtils.findChildViewById(viewId, inflatedView);
        if (typeEmailAddress != null) {
            viewId = ViewIds.messages_select_contact_or_enter_email_fragment_use_address_book;
            LinearLayout useAddressBook = (LinearLayout) DeviceUtils.findChildViewById(viewId, inflatedView);
            if (useAddressBook != null) {
                // The binding is built only after both required views exist.
                this.binding = new MessagesSelectContactOrEnterEmailFragmentBinding((LinearLayout) inflatedView, typeEmailAddress, useAddressBook);
                this.binding.useAddressBook.setOnClickListener(new ContactOrEmailClickListener(this, 0));
                this.binding.typeEmailAddress.setOnClickListener(new ContactOrEmailClickListener(this, 1));
                return this.binding.getRoot();
            }
        }

        throw new NullPointerException("Missing required view with ID: " + inflatedView.getResources().getResourceName(viewId));
    }

    @Override
    public final Class getViewModelClass() {
        return DefaultViewModel.class;
    }

    /**
     * Back is consumed when the base class handles it or when the launching intent carries the
     * photo-file extra; onBackPressed then finishes the activity.
     */
    @Override
    public boolean handleBackPressed() {
        if (super.handleBackPressed()) {
            return true;
        } else {
            Activity activity = this.getActivity();
            if (activity != null) {
                Intent intent = activity.getIntent();
                if (intent != null) {
                    return intent.hasExtra("com.seldelin.intent.extra.messages.send.photo.file");
                }
            }

            return false;
        }
    }

    @Override
    public void onBackPressed() {
        if (super.handleBackPressed()) {
            super.onBackPressed();
        } else {
            Activity activity = this.getActivity();
            if (activity != null) {
                Intent intent = activity.getIntent();
                if (intent != null && intent.hasExtra("com.seldelin.intent.extra.messages.send.photo.file")) {
                    // Finishing the activity leaves the whole photo-sending flow rather than only
                    // this fragment.
                    this.getActivity().finish();
                }
            }
        }

    }
}

/*
 * Opens an archived message in the display screen in two steps chosen by kind. Kind 0 checks that
 * the message can be shown, then posts a kind-1 copy of itself to the UI thread through
 * BaseApplication.runOnUiThread. Any other kind fills the activity-scoped display view model and
 * adds a navigation item for MessagesDisplayMessageFragment.
 */
package com.seldelin.messages.fragments;

import android.app.Activity;
import android.widget.Toast;

import app.mail.DrawableIds;
import app.mail.StringIds;

import com.seldelin.messages.gmail.provider.model.GMailMessage;
import com.seldelin.messages.service.GMailService;
import com.seldelin.shared.BaseApplication;
import com.seldelin.shared.activity.BaseActivity;

import toasts.Toasts;

public final class SelectArchivesRunnable implements Runnable {
    public final int kind;
    public final MessagesSelectArchivesFragment fragment;
    public final GMailMessage message;

    public SelectArchivesRunnable(MessagesSelectArchivesFragment fragment, GMailMessage message, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.message = message;
    }

    @Override
    public final void run() {
        BaseActivity activity = null;
        GMailMessage message = this.message;
        MessagesSelectArchivesFragment fragment = this.fragment;
        switch (this.kind) {
            case 0:
                // Only an uncached message with no service connection is refused; a cached message
                // opens even while disconnected.
                if (!message.isCached() && !GMailService.isConnected()) {
                    Toasts.show(Toast.LENGTH_SHORT, fragment.getString(StringIds.messages_gmail_service_not_connected_to_gmail_try_again_latter));
                    return;

                } else {
                    BaseApplication.runOnUiThread(new SelectArchivesRunnable(fragment, message, 1));
                    return;
                }
            default:

                Activity host = fragment.getActivity();
                // A missing, finishing or destroyed host leaves activity null, so nothing is
                // shown.
                if (host != null && !host.isFinishing() && !host.isDestroyed()) {
                    activity = (BaseActivity) host;
                }

                if (activity != null) {

                    // ViewModelProvider keyed on the activity returns the instance tied to that
                    // activity, so other components asking with the same activity see the values
                    // set below.
                    MessagesDisplayMessageViewModel vm = new androidx.lifecycle.ViewModelProvider(activity).get(MessagesDisplayMessageViewModel.class);

                    vm.setMode(MessagesDisplayMessageFragmentVM.Mode.DISPLAY);
                    vm.message = message;
                    vm.opened = true;

                    activity.addNavigationItem(DrawableIds.navbar_button_icon_mail_write, MessagesDisplayMessageFragment.class, false);
                }
        }
    }
}

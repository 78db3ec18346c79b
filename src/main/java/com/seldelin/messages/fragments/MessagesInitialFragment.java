/*
 * Runs the home screen of the messages feature and keeps two live values current: the connection
 * status and the unread count. Views are bound in onCreateView, and each button gets a
 * MessagesNavigationClickListener with its own index. While the fragment is resumed, a content
 * observer on the messages provider and a broadcast receiver for status changes are registered.
 * Both are removed in onPause, so every onResume must be matched by an onPause. Count changes
 * reach the screen through viewModel.counter, whose observer calls updateUnreadCount.
 */
package com.seldelin.messages.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.cursor.DelayedContentObserver;
import app.mail.LayoutIds;
import app.mail.StringIds;
import app.mail.ViewIds;
import app.messages.actions.ConnectionStatusUpdater;
import app.messages.actions.MessagesCountViewModel;
import app.messages.actions.MessagesNavigationClickListener;
import app.settings.fragment.BaseSettingsFragment;

import com.seldelin.shared.BaseApplication;

import provider.contract.MessagesContract;

/**
 * The home screen: the connection status, the count of unread messages and the buttons that open
 * the new messages, all messages and a new message.
 */
public class MessagesInitialFragment extends BaseSettingsFragment<MessagesCountViewModel> {
    public static final int FRAGMENT_ID = 0;
    /** The count shown while none is known. */
    public static final int UNREAD_NONE = 0;

    public long lastClickTime;
    public TextView connectionStatusText;
    public ImageView connectionStatusIcon;
    public View connectionProgressBar;
    public TextView newMessagesText;
    /**
     * Built once with this fragment and reused across resumes. It is registered in onResume and
     * unregistered in onPause.
     */
    public final DelayedContentObserver messagesObserver = new DelayedContentObserver(this);
    /**
     * Both extras default to false when missing, so an intent without them reads as disconnected
     * and not connecting.
     */
    public final BroadcastReceiver connectionStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean connected = intent.getBooleanExtra("com.seldelin.intent.extra.messages.connection.status.state", false);
            boolean connecting = intent.getBooleanExtra("com.seldelin.intent.extra.messages.connection.status.state.connecting", false);
            // The views are changed through ConnectionStatusUpdater, posted with
            // BaseApplication.runOnUiThread rather than updated here.
            BaseApplication.runOnUiThread(new ConnectionStatusUpdater(MessagesInitialFragment.this, connecting, connected));
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.pendingTag = BaseApplication.instance.getString(StringIds.messages_initial_fragment_navbar_title);
        View view = inflater.inflate(LayoutIds.messages_initial_fragment, container, false);
        connectionStatusText = view.findViewById(ViewIds.messages_initial_fragment_connection_status_text);
        connectionStatusIcon = view.findViewById(ViewIds.messages_initial_fragment_connection_status_icon);
        connectionProgressBar = view.findViewById(ViewIds.messages_initial_fragment_connection_status_progressbar);
        newMessagesText = view.findViewById(ViewIds.messages_initial_fragment_read_new_messages_text_view);
        // The index picks the target: 0 for the new-messages button, 1 for archived messages, 2
        // for writing a message.
        view.findViewById(ViewIds.messages_initial_fragment_read_new_messages_linear_layout_button)
                .setOnClickListener(new MessagesNavigationClickListener(this, 0));
        view.findViewById(ViewIds.messages_initial_fragment_read_archived_messages_linear_layout_button)
                .setOnClickListener(new MessagesNavigationClickListener(this, 1));
        view.findViewById(ViewIds.messages_initial_fragment_write_message_linear_layout_button)
                .setOnClickListener(new MessagesNavigationClickListener(this, 2));
        // Tied to the view's lifecycle owner, so the observer stops when the view is destroyed,
        // even while the fragment itself lives on.
        viewModel.counter.observe(getViewLifecycleOwner(), new FragmentObserver(this, 1));
        return view;
    }

    @Override
    public Class<MessagesCountViewModel> getViewModelClass() {
        return MessagesCountViewModel.class;
    }

    @Override
    public void onResume() {
        super.onResume();
        Context context = requireContext();
        // With true, changes to any URI under CONTENT_URI also fire the observer, not only changes
        // to CONTENT_URI itself.
        context.getContentResolver().registerContentObserver(MessagesContract.CONTENT_URI, true, messagesObserver);
        IntentFilter filter = new IntentFilter("com.seldelin.intent.action.messages.connection.status");
        // The flag argument is only available from API 33. RECEIVER_NOT_EXPORTED keeps out
        // broadcasts sent by other apps.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(connectionStatusReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(connectionStatusReceiver, filter);
        }
        // the service answers with the connection status, and the count is read anew
        context.sendBroadcast(new Intent("com.seldelin.intent.action.messages.connection.request_status")
                .setPackage(context.getPackageName()));
        // Called directly so the count is loaded now, without waiting for the provider to report a
        // change.
        messagesObserver.onChange(true);
    }

    @Override
    public void onPause() {
        Context context = requireContext();
        context.getContentResolver().unregisterContentObserver(messagesObserver);
        // This must match the registration in onResume, because unregistering a receiver that is
        // not registered throws IllegalArgumentException.
        context.unregisterReceiver(connectionStatusReceiver);
        super.onPause();
    }

    /** Shows the number of unread messages on the new-messages button. */
    public void updateUnreadCount(Integer count) {
        // The count can arrive while no view exists, before onCreateView has run, and is then
        // dropped.
        if (newMessagesText == null) {
            return;
        }
        // A null count shows the same text as zero. For example, null or 0 gives the
        // no-new-messages text, and 3 gives the read-new-messages label followed by " (3)".
        int unread = count == null ? UNREAD_NONE : count;
        if (unread == UNREAD_NONE) {
            newMessagesText.setText(StringIds.messages_initial_fragment_no_new_messages);
        } else {
            newMessagesText.setText(getString(StringIds.messages_initial_fragment_read_new_messages) + " (" + unread + ")");
        }
    }
}

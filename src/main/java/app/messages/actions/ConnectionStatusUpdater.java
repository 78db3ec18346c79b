/*
 * Refreshes the connection status views of MessagesInitialFragment. The text view is always made
 * visible. During a background operation the progress bar shows in place of the icon; otherwise
 * the icon shows the connected or not-connected image. The text is a short server error message
 * during a background operation, the account name or "GMail" when connected, and the not-connected
 * message otherwise. Nothing happens while the status text view is null, and the progress bar and
 * icon are then taken to exist whenever it is not.
 */
package app.messages.actions;

import android.view.View;

import com.seldelin.messages.fragments.MessagesInitialFragment;
import core.DrawableResources;
import app.mail.StringIds;

public final class ConnectionStatusUpdater implements Runnable {

    public final MessagesInitialFragment fragment;

    public final boolean isBackgroundOperation;

    /**
     * Chooses the icon image and the text only when no background operation is flagged.
     */
    public final boolean networkConnected;

    public ConnectionStatusUpdater(final MessagesInitialFragment fragment, final boolean isBackgroundOperation, final boolean networkConnected) {
        super();
        this.fragment = fragment;
        this.isBackgroundOperation = isBackgroundOperation;
        this.networkConnected = networkConnected;
    }

    @Override
    public void run() {
        if (fragment.connectionStatusText != null) {
            if (fragment.connectionStatusText.getVisibility() != View.VISIBLE)
                fragment.connectionStatusText.setVisibility(View.VISIBLE);
            // INVISIBLE hides a view but keeps its layout space, so swapping the progress bar and
            // the icon does not shift the text.
            if (isBackgroundOperation) {
                if (fragment.connectionProgressBar.getVisibility() != View.VISIBLE)
                    fragment.connectionProgressBar.setVisibility(View.VISIBLE);
                if (fragment.connectionStatusIcon.getVisibility() != View.INVISIBLE)
                    fragment.connectionStatusIcon.setVisibility(View.INVISIBLE);
            } else {
                if (fragment.connectionProgressBar.getVisibility() != View.INVISIBLE)
                    fragment.connectionProgressBar.setVisibility(View.INVISIBLE);
                if (fragment.connectionStatusIcon.getVisibility() != View.VISIBLE)
                    fragment.connectionStatusIcon.setVisibility(View.VISIBLE);
                if (networkConnected) fragment.connectionStatusIcon.setImageResource(DrawableResources.shared_messages_connected_ok);
                else fragment.connectionStatusIcon.setImageResource(DrawableResources.shared_messages_connected_ko);
            }
            // During a background operation this short server error text is shown whatever
            // networkConnected says.
            if (isBackgroundOperation) fragment.connectionStatusText.setText(fragment.getString(StringIds.messages_display_message_fragment_error_gmail_server_error_short));
            else {
                if (networkConnected) {
                    // In portrait a known account name is shown alone; only the "GMail" fallback
                    // is wrapped in the connected message.
                    if (util.ScreenUtils.isPortrait()) {
                        String email = util.DeviceUtils.getSelectedAccountName();
                        if (email == null) fragment.connectionStatusText.setText(
                                fragment.requireContext().getResources().getString(StringIds.messages_gmail_service_connected_to_gmail,
                                        "GMail"));
                        else fragment.connectionStatusText.setText(email);
                    } else {
                        // In landscape the connected message always wraps the name, using "GMail"
                        // when no account is selected.
                        String email = util.DeviceUtils.getSelectedAccountName();
                        if (email == null) email = "GMail";
                        fragment.connectionStatusText.setText(
                                fragment.requireContext().getResources().getString(StringIds.messages_gmail_service_connected_to_gmail,
                                        email));
                    }
                } else {
                    // This setText overload takes the resource id and looks the string up itself.
                    fragment.connectionStatusText.setText(StringIds.messages_gmail_service_not_connected_to_gmail);
                }
            }
        }
    }
}

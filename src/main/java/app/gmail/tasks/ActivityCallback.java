/*
 * Handles the result of an OAuth2 token request. A token starts the mail service with it. A
 * missing token either launches the intent carried in the result bundle or falls back to the error
 * path. The showError flag gates both the error message and any activity launch, and it is also
 * passed on to the service start.
 */
package app.gmail.tasks;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import app.auth.TokenResultCallback;
import app.mail.StringIds;
import toasts.Toasts;

import com.seldelin.messages.service.GMailService;
import com.seldelin.shared.BaseApplication;

public final class ActivityCallback extends TokenResultCallback {
    public final boolean showError;

    public ActivityCallback(boolean show) {
        this.showError = show;
    }

    @Override
    public final void onError(Exception e) {
        if (showError) {
            Toasts.show(Toast.LENGTH_LONG, BaseApplication.instance.getString(StringIds.messages_display_message_fragment_error_gmail_server_error));
        }
    }

    @Override
    public final void onSuccess(Bundle pendingIntent, String token) {
        boolean show = this.showError;
        if (token == null) {
            // A null token with an "intent" entry means user interaction is needed; when the flag
            // is off, that intent is dropped silently and nothing else happens.
            Intent intent = (Intent) pendingIntent.get("intent");
            if (intent != null) {
                if (show) {
                    // Starting an activity from the application context rather than an Activity
                    // needs FLAG_ACTIVITY_NEW_TASK, so the flag is added when it is absent.
                    if ((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) == 0) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    BaseApplication.instance.startActivity(intent);
                }
                return;
            }
            // Neither a token nor an intent: this is handled as a failure, with a null exception
            // passed in.
            onError(null);
            return;
        }
        GMailService.startServiceWithToken(token, show);
    }
}

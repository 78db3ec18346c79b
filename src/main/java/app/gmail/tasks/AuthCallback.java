/*
 * Receives the token result for a reconnect. On success the token is stored in the static
 * GMailService.oauth2Token, which the connection tasks read, and the service reconnects. On
 * failure an optional long message is shown and the error is logged. The notifyOnError flag is
 * carried through to reconnect.
 */
package app.gmail.tasks;

import android.os.Bundle;
import android.widget.Toast;

import app.auth.TokenResultCallback;
import logging.AppLog;
import app.mail.StringIds;
import toasts.Toasts;

import com.seldelin.messages.service.GMailService;
import com.seldelin.shared.BaseApplication;

public final class AuthCallback extends TokenResultCallback {
    public final GMailService service;
    public final boolean notifyOnError;

    public AuthCallback(GMailService messagesService, boolean error) {
        service = messagesService;
        notifyOnError = error;
    }

    @Override
    public final void onError(Exception e) {
        if (notifyOnError)
            Toasts.show(Toast.LENGTH_LONG, BaseApplication.instance.getString(StringIds.messages_display_message_fragment_error_gmail_server_error));
        AppLog.logError("_connect.onError", e.getMessage(), e);
    }

    @Override
    public final void onSuccess(Bundle pendingIntent, String token) {
        GMailService.oauth2Token = token;
        service.reconnect(this.notifyOnError);
    }
}

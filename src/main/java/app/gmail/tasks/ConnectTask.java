/*
 * Performs one GMail connection attempt on a worker thread with a given OAuth2 token and account
 * email. On success it prepares mail setup, marks watchers as pending and hands folder-watcher
 * setup to a background runner. On any failure, including a null token, it disconnects the
 * folders, requests a folder resync and can show a short error. For every attempt made while the
 * service is running, setupInProgress is cleared and a connection-status notification is sent,
 * whichever way the attempt ends.
 */
package app.gmail.tasks;

import android.accounts.AccountManager;
import android.widget.Toast;

import core.BackgroundRunner;
import logging.AppLog;
import app.mail.MailSetup;
import app.mail.StringIds;
import toasts.Toasts;

import com.seldelin.messages.service.GMailService;
import com.seldelin.messages.service.Oauth2TokenNullValueException;
import com.seldelin.shared.BaseApplication;

import java.util.concurrent.atomic.AtomicBoolean;

public final class ConnectTask implements Runnable {
    public final GMailService service;
    public final String token;
    public final String email;
    public final boolean notifyOnError;

    public ConnectTask(GMailService service, String token, String email, boolean notifyOnError) {
        this.service = service;
        this.token = token;
        this.email = email;
        this.notifyOnError = notifyOnError;
    }

    /**
     * Connects the folder manager with the OAuth2 token and schedules the folder watchers.
     *
     * <p>On failure an invalid token is dropped, the folders are disconnected and, if requested, a
     * localized error message is shown.
     */
    @Override
    public final void run() {
        String email = this.email;
        GMailService service = this.service;
        // A stopped service makes the task a no-op, and setupInProgress is then left as it is.
        if (!service.stopped.get()) {
            AtomicBoolean setupInProgress = service.setupInProgress;
            String token = this.token;
            try {
                if (token != null) {
                    service.connector.connectWithOAuth2(email, token);
                    try {
                        MailSetup.prepare();
                        service.watchersPending.set(true);
                        android.support.v4.media.TwoArgRunnable watcherSetup = new android.support.v4.media.TwoArgRunnable(10, service, email);

                        BaseApplication application = BaseApplication.instance;
                        BackgroundRunner.execute("GMailService - setupFolderWatchers", watcherSetup, false);
                    } finally {
                        setupInProgress.set(false);
                        GMailService.notifyConnectionStatus(true);
                    }
                } else throw new Oauth2TokenNullValueException();
            } catch (Throwable e) {
                // An authentication failure invalidates the token with AccountManager and clears
                // the shared static, so a later type 1 GMailTask requests a fresh token instead of
                // reusing the rejected one.
                if (AppLog.isAuthError(e)) {
                    String tokenValue = GMailService.oauth2Token;
                    // This happens only when the failed token is still the shared one; a different
                    // token stored in the meantime is kept.
                    if (tokenValue != null && tokenValue.equals(token)) {
                        String value = token;
                        if (value != null) {
                            final AccountManager am = AccountManager.get(BaseApplication.instance.getApplicationContext());
                            am.invalidateAuthToken("com.google", value);
                        }
                        GMailService.oauth2Token = null;
                    }
                }
                service.disconnectFolders();
                setupInProgress.set(false);
                GMailService.notifyConnectionStatus(true);
                // The resync goes through the static GMailService.instance, not through the
                // service field of this task.
                GMailService.instance.resyncFolders(true);
                if (notifyOnError) {
                    Toasts.show(Toast.LENGTH_SHORT, BaseApplication.instance.getString(StringIds.messages_display_message_fragment_error_gmail_server_error));
                }

                // The message includes the exception's class, so the log shows which failure
                // aborted the connection even when the exception message is empty.
                AppLog.logError("GmailService.doConnect", "Connection to GMail failed. Aborting! (" + (String.valueOf(e.getClass())) + ")", e);
            }
        }
    }
}

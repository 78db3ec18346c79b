/*
 * Handles an account manager result for the mail connect flow, with run passing each result on to
 * handleResult. When the result bundle carries an intent, that intent is started from
 * currentActivity. Otherwise the auth token is read, the mail service is started with it, and the
 * connect dialog and activity are closed. Any exception on the way shows a long error toast and
 * closes the dialog and activity the same way. closeWithError repeats that failure path without a
 * caught exception.
 */
package app.auth;

import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import core.BackgroundRunner;
import app.mail.StringIds;
import toasts.Toasts;

import com.seldelin.messages.oauth2.OAuth2ConnectActivity;
import com.seldelin.messages.service.GMailService;
import com.seldelin.shared.BaseApplication;

public final class GMailTokenCallback implements AccountManagerCallback {
    /**
     * Must be set before a result that needs user action arrives; while it is null, a returned
     * intent is not started and the activity stays open.
     */
    public Activity currentActivity;
    public final OAuth2ConnectActivity connectActivity;

    public GMailTokenCallback(OAuth2ConnectActivity oAuth2ConnectActivity) {
        this.connectActivity = oAuth2ConnectActivity;
    }

    public final void handleResult(AccountManagerFuture accountManagerFuture) {
        OAuth2ConnectActivity oAuth2ConnectActivity = this.connectActivity;
        try {
            // With no selected account, the result is not read: a background task reports the
            // error and closes the activity.
            if (util.DeviceUtils.getSelectedAccount() == null) {
                tasks.TargetTask retryTask = new tasks.TargetTask(this, 8);
                BaseApplication baseApplication = BaseApplication.instance;
                BackgroundRunner.execute("pool-3-thread-4", retryTask, false);
                return;
            }
            // getResult blocks until the request ends and throws when it failed or was cancelled,
            // which sends control to the catch block below.
            Bundle bundle = (Bundle) accountManagerFuture.getResult();
            Intent intent = (Intent) bundle.get("intent");
            // The keys "intent" and "authtoken" are the standard account manager result keys; an
            // intent means the user must act before a token is issued.
            if (intent != null) {
                Activity activity = this.currentActivity;
                if (activity != null) {
                    activity.startActivity(intent);
                }
            } else {
                String string = bundle.getString("authtoken");
                GMailService.startServiceWithToken(string, true);
                // The dialog is dismissed before finish, so the activity's own dismiss handling
                // runs while it is still alive.
                oAuth2ConnectActivity.overridePendingTransition(0, 0);
                Dialog dialog = oAuth2ConnectActivity.connectDialog;
                if (dialog != null) {
                    dialog.dismiss();
                }
                oAuth2ConnectActivity.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toasts.show(Toast.LENGTH_LONG, BaseApplication.instance.getString(StringIds.messages_display_message_fragment_error_gmail_server_error));
            e.printStackTrace();
            Dialog dialog2 = oAuth2ConnectActivity.connectDialog;
            if (dialog2 != null) {
                dialog2.dismiss();
            }
            oAuth2ConnectActivity.finish();
        }
    }

    /** Shows the connection error, then closes the dialog and the activity. */
    public final void closeWithError() {
        OAuth2ConnectActivity oAuth2ConnectActivity = this.connectActivity;
        Toasts.show(Toast.LENGTH_LONG, BaseApplication.instance.getString(StringIds.messages_display_message_fragment_error_gmail_server_error));
        Dialog dialog = oAuth2ConnectActivity.connectDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        oAuth2ConnectActivity.finish();
    }

    @Override
    public final void run(AccountManagerFuture accountManagerFuture) {
        handleResult(accountManagerFuture);
    }
}

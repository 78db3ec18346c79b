/*
 * Closes the connect activity when the dialog it is attached to is dismissed, with transition
 * animations set to none, so dismissing the dialog also closes its activity without animation.
 */
package app.auth;

import android.content.DialogInterface;

import com.seldelin.messages.oauth2.OAuth2ConnectActivity;

public final class ConnectDismissListener implements DialogInterface.OnDismissListener {
    public final OAuth2ConnectActivity activity;

    public ConnectDismissListener(OAuth2ConnectActivity oAuth2ConnectActivity) {
        this.activity = oAuth2ConnectActivity;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        OAuth2ConnectActivity oAuth2ConnectActivity = this.activity;
        oAuth2ConnectActivity.overridePendingTransition(0, 0);
        oAuth2ConnectActivity.finish();
    }
}

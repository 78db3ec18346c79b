/*
 * A Runnable that holds a package or account name and a kind that picks the job run performs; the
 * caller picks the thread. An unknown kind throws, so any new job needs its own case.
 */
package components;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import app.home.provider.HomeProviderSettings;

import util.DeviceUtils;
import com.seldelin.shared.BaseApplication;
import com.seldelin.shared.SeldelinBaseApps;
import com.seldelin.shared.activity.BaseActivity;

import core.StringResources;
import toasts.Toasts;

/**
 * Account and package jobs of the activity, one per kind. 0 (UI thread): the Seldelin app of the
 * package is missing or disabled, so the user is told to install or update it and its store page
 * opens. 1 (background): the account chosen in the chooser becomes the selected account (the
 * Home provider's "account" value) and the other apps are told through the account-changed
 * broadcast.
 */
public final class AccountCallback implements Runnable {
    public final BaseActivity activity;
    public final String name;
    public final int kind;

    public AccountCallback(BaseActivity activity, String name, int kind) {
        this.activity = activity;
        this.name = name;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                SeldelinBaseApps app = SeldelinBaseApps.get(name);
                // A package that SeldelinBaseApps does not know is named in the toast by its
                // package name.
                String appName = app == null ? name : app.getAppName();
                Toasts.show(Toast.LENGTH_LONG, BaseApplication.instance.getString(StringResources.shared_update_app_toast_message, appName));
                DeviceUtils.openStorePage(activity, name);
                return;
            }
            case 1: {
                ContentValues values = new ContentValues();
                values.put("account", name);
                try {
                    // The account is stored by updating the account path of the Home provider with
                    // a single ContentValues entry.
                    BaseApplication.instance.getContentResolver().update(
                            Uri.withAppendedPath(HomeProviderSettings.homeUri, "account"), values, null, null);
                } catch (Exception e) {
                    BaseApplication.logException("setSelectedAccount", e);
                    // When the update fails no broadcast is sent, so other apps only hear of a
                    // change that was actually stored.
                    return;
                }
                // Sent with plain sendBroadcast, with no permission or target package, so every
                // registered receiver of this action gets it.
                Intent intent = new Intent("com.seldelin.intent.action.account.changed");
                intent.putExtra("com.seldelin.intent.extra.account.changed.name", name);
                BaseApplication.instance.sendBroadcast(intent);
                return;
            }
            default:
                throw new IllegalStateException("kind " + kind);
        }
    }
}

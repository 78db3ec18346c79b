/*
 * Holds the binding state to the licence service for code that sends messages through it. bind
 * starts an asynchronous bind, and the framework callbacks later set or clear messenger and bound.
 * Both fields are volatile, so a reader on another thread sees their latest values.
 */
package components;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Messenger;

import com.seldelin.shared.BaseApplication;
import com.seldelin.shared.SeldelinBaseApps;

/**
 * Connection to the Licence app's service (com.seldelin.license/.LicenseService), which takes a
 * Messenger message what=1 as a licence request and answers with the
 * com.seldelin.intent.action.license.check.result broadcast.
 */
public final class BoundServiceConnection implements ServiceConnection {
    public static final String SERVICE_CLASS = ".LicenseService";
    public volatile boolean bound;
    public volatile Messenger messenger;

    public BoundServiceConnection() {
    }

    /**
     * Binds the activity to the licence service (onStop and onDestroy do the unbinding). bound
     * turns true once the service is connected.
     */
    public void bind(Activity activity) {
        Intent intent = SeldelinBaseApps.LICENSE.createIntent(null, SERVICE_CLASS);
        try {
            activity.bindService(intent, this, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            // A failed bind is only logged; bound then stays false and messenger stays null.
            BaseApplication.logException("bindLicenseService", e);
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // messenger is written before bound, so a reader that sees bound true also sees the
        // messenger. On disconnect, bound is cleared first, so a reader should copy messenger into
        // a local and check it for null.
        messenger = new Messenger(service);
        bound = true;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        bound = false;
        messenger = null;
    }
}

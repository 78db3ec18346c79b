/*
 * Binds to a fixed component in the Home package and keeps its state in the inherited fields. The
 * constructor registers an optional first listener and builds the ServiceConnection, whose
 * callbacks fill service or clear it.
 */
package binding;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import app.home.provider.DispatchConsumer;
import app.settings.service.SettingsService;

import com.seldelin.shared.SeldelinBaseApps;

import core.ServiceListener;

import java.util.ArrayList;

/**
 * The connection to the Home app's settings service. Once connected, service holds the proxy and
 * every listener is told through DispatchConsumer; a disconnect clears service until the system
 * connects again.
 */
public final class SettingsServiceConnection extends ServiceConnectionHolder {

    public static final String SERVICE_CLASS = "com.seldelin.home.settings.SettingsService";

    public SettingsServiceConnection(ServiceListener listener) {
        super(new ComponentName(SeldelinBaseApps.HOME.getPackageName(), SERVICE_CLASS));
        // A null listener is allowed and is simply not added.
        if (listener != null) {
            listeners.add(listener);
        }
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service = SettingsService.asInterface(binder);
                ArrayList<ServiceListener> toNotify;
                // The copy is taken under the list's lock and the listeners are told outside it,
                // so a listener that adds or removes listeners does not break the loop.
                synchronized (listeners) {
                    toNotify = new ArrayList<>(listeners);
                }
                for (ServiceListener serviceListener : toNotify) {
                    new DispatchConsumer(SettingsServiceConnection.this, 1).accept(serviceListener);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // The listeners are kept, so each one is told again when the system reconnects.
                service = null;
            }
        };
    }
}

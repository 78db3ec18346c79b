/*
 * The binder interface of the settings service. asInterface turns an IBinder into a
 * SettingsService and prefers the in-process object, so local calls skip the proxy and its parcel
 * round trip.
 */
package app.settings.service;

import android.os.IBinder;
import android.os.IInterface;

/**
 * The Home app's settings service (interface token com.seldelin.home.settings.ISettingsService).
 * Its transactions: 101 can write settings, 103 can draw overlays, 201 brightness, 202 set
 * brightness, 203 maximum brightness, 204 orientation, 405 the app string. SettingsServiceProxy
 * sends them.
 */
public interface SettingsService extends IInterface {

    String DESCRIPTOR = "com.seldelin.home.settings.ISettingsService";

    /**
     * The proxy for a binder of the service, or null for a null binder. A binder of this process
     * that implements the interface is returned as it is.
     */
    static SettingsService asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        // queryLocalInterface finds a local object only when one was registered under this same
        // descriptor string.
        IInterface local = binder.queryLocalInterface(DESCRIPTOR);
        if (local instanceof SettingsService) {
            return (SettingsService) local;
        }
        return new SettingsServiceProxy(binder);
    }
}

/*
 * Configures a GmsClient connection to the client telemetry service. The service descriptor and
 * start action name the service to bind, getMinVersion hands a fixed number to the base class, and
 * getExtraArgs carries the configured api name. Once a binder arrives, createInterface turns it
 * into the TelemetryServiceProxy through which calls are made.
 */
package telemetry;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.Feature;

import app.util.AppUtils;

import connection.OnConnectionFailedListener;
import connection.ConnectionCallbacks;

import gms.ClientSettings;
import gms.GmsClient;
import gms.TelemetryLoggingOptions;

public final class TelemetryServiceClient extends GmsClient {
    
    public final TelemetryLoggingOptions config;

    /**
     * config is kept only so that getExtraArgs can read its api field at connection time.
     */
    public TelemetryServiceClient(Context context, Looper looper, ClientSettings callbacks, TelemetryLoggingOptions config, ConnectionCallbacks connectionListener, OnConnectionFailedListener connectionByConnectionResultListener) {
        super(context, looper, 270, callbacks, connectionListener, connectionByConnectionResultListener);
        this.config = config;
    }

    @Override
    public final int getMinVersion() {
        return 203400000;
    }

    @Override
    public final IInterface createInterface(IBinder binder) {
        // A null binder gives a null interface rather than a proxy around nothing.
        if (binder == null) {
            return null;
        }
        // Reuse a local implementation when the binder lives in this process
        IInterface local = binder.queryLocalInterface("com.google.android.gms.common.internal.service.IClientTelemetryService");
        // A local object of any other type is ignored, and a new proxy wraps the binder for calls
        // across processes.
        return local instanceof TelemetryServiceProxy ? (TelemetryServiceProxy) local : new TelemetryServiceProxy(binder);
    }

    @Override
    public final Feature[] getFeatures() {
        return AppUtils.gmsFeatures;
    }

    @Override
    public final Bundle getExtraArgs() {
        // A bundle is returned in every case; it holds the key api only when config.api is
        // non-null and is empty otherwise.
        Bundle bundle = new Bundle();
        String api = config.api;
        if (api != null) {
            bundle.putString("api", api);
        }
        return bundle;
    }

    @Override
    public final boolean isEnabled() {
        return true;
    }

    @Override
    public final String getServiceDescriptor() {
        return "com.google.android.gms.common.internal.service.IClientTelemetryService";
    }

    @Override
    public final String getStartAction() {
        return "com.google.android.gms.common.telemetry.service.START";
    }

}

// Stand-in for play-services' GmsClient: binds the Play services service that answers the client's start action and
// hands its interface, or the failure, to the listeners.
package gms;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Feature;

import connection.OnConnectionFailedListener;
import connection.ConnectionCallbacks;

public abstract class GmsClient implements ServiceConnection {
    /** ConnectionResult's SERVICE_MISSING and SERVICE_DISABLED. */
    private static final int SERVICE_MISSING = 1;
    private static final int SERVICE_DISABLED = 3;

    public final Context context;
    public final Looper looper;
    public final int serviceId;
    public final ClientSettings clientConfig;
    public final ConnectionCallbacks connectionListener;
    public final OnConnectionFailedListener failureListener;
    public IInterface service;

    protected GmsClient(Context context, Looper looper, int serviceId, ClientSettings clientConfig,
            ConnectionCallbacks connectionListener, OnConnectionFailedListener failureListener) {
        this.context = context;
        this.looper = looper;
        this.serviceId = serviceId;
        this.clientConfig = clientConfig;
        this.connectionListener = connectionListener;
        this.failureListener = failureListener;
    }

    public abstract int getMinVersion();

    public abstract IInterface createInterface(IBinder binder);

    public abstract Feature[] getFeatures();

    public abstract Bundle getExtraArgs();

    public abstract boolean isEnabled();

    public abstract String getServiceDescriptor();

    public abstract String getStartAction();

    /**
     * getMinVersion is never checked, while play-services fails the connection when the installed
     * Play services is older than it.
     */
    public void connect() {
        if (!isEnabled()) {
            failureListener.onConnectionFailed(new ConnectionResult(SERVICE_DISABLED));
            return;
        }
        Intent intent = new Intent(getStartAction()).setPackage("com.google.android.gms");
        intent.putExtras(getExtraArgs());
        if (!context.bindService(intent, this, Context.BIND_AUTO_CREATE)) {
            failureListener.onConnectionFailed(new ConnectionResult(SERVICE_MISSING));
        }
    }

    public void disconnect() {
        if (service != null) {
            service = null;
            context.unbindService(this);
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // This runs on the thread that delivers ServiceConnection calls and ignores looper, while
        // play-services posts its callbacks to a handler on that looper.
        service = createInterface(binder);
        connectionListener.onConnected(null);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        service = null;
        connectionListener.onConnectionSuspended(1);
    }
}

/*
 * Wraps a telemetry service binder in BaseBinderProxy under the service's interface descriptor
 * string.
 */
package telemetry;

import android.os.IBinder;

import ipc.BaseBinderProxy;

public final class TelemetryServiceProxy extends BaseBinderProxy {

    public TelemetryServiceProxy(IBinder binder) {
        super(binder, "com.google.android.gms.common.internal.service.IClientTelemetryService", 1);
    }

}

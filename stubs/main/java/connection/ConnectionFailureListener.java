// Stand-in for play-services' OnConnectionFailedListener under the name the copied telemetry client uses.
package connection;

import com.google.android.gms.common.ConnectionResult;

public interface ConnectionFailureListener {
    void onConnectionFailed(ConnectionResult result);
}

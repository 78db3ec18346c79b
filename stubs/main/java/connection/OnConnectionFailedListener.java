// Stand-in for play-services' OnConnectionFailedListener.
package connection;

import com.google.android.gms.common.ConnectionResult;

public interface OnConnectionFailedListener {
    void onConnectionFailed(ConnectionResult result);
}

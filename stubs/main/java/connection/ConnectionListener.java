// Stand-in for play-services' ConnectionCallbacks under the name the copied telemetry client uses.
package connection;

import android.os.Bundle;

public interface ConnectionListener {
    void onConnected(Bundle connectionHint);

    void onConnectionSuspended(int cause);
}

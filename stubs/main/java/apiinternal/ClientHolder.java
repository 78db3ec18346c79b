// Stand-in for play-services' GoogleApiManager client holder (obfuscated, no registry serves it under this name; deliverResult = onConnectionFailed).
package apiinternal;

import com.google.android.gms.common.ConnectionResult;

public interface ClientHolder {
    void deliverResult(ConnectionResult result, Exception exception);
}

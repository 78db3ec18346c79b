// Stand-in for play-services-basement's ConnectionResult with its status code; play-services is not on the class path.
package com.google.android.gms.common;

public class ConnectionResult {
    public final int statusCode;

    public ConnectionResult(int statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * Prints only the bare number, whereas play-services names the code, such as SUCCESS, and adds
     * the resolution and message.
     */
    @Override
    public String toString() {
        return "ConnectionResult{statusCode=" + statusCode + "}";
    }
}

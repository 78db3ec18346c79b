// Stand-in for play-services-basement's ConnectionResult under its R8 field name (c = statusCode); play-services is not on the class path.
package com.google.android.gms.common;

public class ConnectionResult {
    public final int c;

    public ConnectionResult(int statusCode) {
        this.c = statusCode;
    }

    @Override
    public String toString() {
        return "ConnectionResult{statusCode=" + c + "}";
    }
}

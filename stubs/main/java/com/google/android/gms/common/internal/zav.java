// Stand-in for play-services-base's ResolveAccountResponse (obfuscated as zav): the account accessor binder and the connection result.
package com.google.android.gms.common.internal;

import android.os.IBinder;

import com.google.android.gms.common.ConnectionResult;

public class zav {
    public IBinder accountAccessorBinder;
    public ConnectionResult connectionResult;
}

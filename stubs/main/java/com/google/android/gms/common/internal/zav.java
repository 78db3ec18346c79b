// Stand-in for play-services-base's ResolveAccountResponse (obfuscated as zav; c = account accessor binder, d = connection result).
package com.google.android.gms.common.internal;

import android.os.IBinder;

import com.google.android.gms.common.ConnectionResult;

public class zav {
    public IBinder c;
    public ConnectionResult d;
}

// Stand-in for play-services-base's SignInResponse (obfuscated as zak): the connection result and the resolve-account response.
package com.google.android.gms.signin.internal;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.zav;

public class zak {
    public ConnectionResult connectionResult;
    public zav resolveAccountResponse;
}

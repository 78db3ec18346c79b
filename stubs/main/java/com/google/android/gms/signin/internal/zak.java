// Stand-in for play-services-base's SignInResponse (obfuscated as zak; c = connection result, d = resolve account response).
package com.google.android.gms.signin.internal;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.zav;

public class zak {
    public ConnectionResult c;
    public zav d;
}

// Stand-in for play-services' Api.Client under its R8 names (a = scopes for a connection without sign-in, d = disconnect, e = requiresSignIn, g = getRemoteService).
package com.google.android.gms.common.api;

import java.util.Set;

import accountaccess.AccountAccessor;

public interface b_2 {
    Set a();

    void d(String reason);

    boolean e();

    void g(AccountAccessor accountAccessor, Set scopes);
}

// Stand-in for play-services' Api, with the Client members the copied connection code calls.
package com.google.android.gms.common.api;

import java.util.Set;

import accountaccess.IAccountAccessor;

public final class Api {
    private Api() {
    }

    public interface Client {
        /** The scopes for a connection without sign-in. */
        Set getScopesForConnectionlessNonSignIn();

        void disconnect(String reason);

        boolean requiresSignIn();

        void getRemoteService(IAccountAccessor accountAccessor, Set scopes);
    }
}

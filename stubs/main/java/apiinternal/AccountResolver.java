// Stand-in for play-services' GoogleApiManager connection-progress callbacks (obfuscated, no registry serves it under this name).
package apiinternal;

import java.util.Map;
import java.util.Set;

import com.google.android.gms.common.ConnectionResult;

import accountaccess.IAccountAccessor;

public abstract class AccountResolver {
    public Manager manager;
    public Object clientKey;
    public com.google.android.gms.common.api.Api.Client client;
    public IAccountAccessor accountAccessor;
    public Set scopes;
    public boolean resolving;

    /** Reports that resolving the account failed. */
    public abstract void fail(ConnectionResult result);

    /** The GoogleApiManager: its clients by key. */
    public static class Manager {
        public Map<Object, ClientHolder> clients;
    }
}

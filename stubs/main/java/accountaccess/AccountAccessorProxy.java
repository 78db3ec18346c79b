// Stand-in for play-services' IAccountAccessor binder proxy (obfuscated, no registry serves it under this name).
package accountaccess;

import android.os.IBinder;

public class AccountAccessorProxy implements AccountAccessor {
    public final IBinder remote;

    public AccountAccessorProxy(IBinder remote) {
        this.remote = remote;
    }
}

// Stand-in for play-services' IAccountAccessor binder proxy; play-services is not on the class path.
package accountaccess;

import android.os.IBinder;

public class AccountAccessorProxy implements IAccountAccessor {
    public final IBinder remote;

    public AccountAccessorProxy(IBinder remote) {
        this.remote = remote;
    }
}

// Stand-in for play-services' IAccountAccessor binder proxy (obfuscated, no registry serves it under this name).
package accountaccess;

import android.os.IBinder;

public class ComposeViewModel implements AccountAccessor {
    public final IBinder remote;

    public ComposeViewModel(IBinder remote) {
        this.remote = remote;
    }
}

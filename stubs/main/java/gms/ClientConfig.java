// Stand-in for play-services' ClientSettings under the name the copied telemetry client uses: the account a client acts for.
package gms;

import android.accounts.Account;

public final class ClientConfig {
    public final Account account;

    public ClientConfig(Account account) {
        this.account = account;
    }
}

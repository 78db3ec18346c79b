// Stand-in for play-services' ClientSettings: the account a client acts for.
package gms;

import android.accounts.Account;

public final class ClientSettings {
    public final Account account;

    public ClientSettings(Account account) {
        this.account = account;
    }
}

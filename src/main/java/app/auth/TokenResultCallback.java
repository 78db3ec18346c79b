/*
 * Splits an account manager callback into two hooks: run passes the result bundle and its
 * "authtoken" string to onSuccess, and any exception from getResult or from onSuccess is printed,
 * then handed to onError.
 */
package app.auth;

import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.os.Bundle;

public abstract class TokenResultCallback implements AccountManagerCallback {
    public abstract void onError(Exception e);

    public abstract void onSuccess(Bundle bundle, String token);

    @Override
    public final void run(AccountManagerFuture accountManagerFuture) {
        try {
            Bundle result = (Bundle) accountManagerFuture.getResult();
            onSuccess(result, result.getString("authtoken"));
        } catch (Exception e) {
            e.printStackTrace();
            onError(e);
        }
    }
}

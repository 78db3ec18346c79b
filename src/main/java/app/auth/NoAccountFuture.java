/*
 * Stands in for a request that can never succeed: it reports not done and not cancelled, refuses
 * cancellation, and both getResult forms throw AuthenticatorException, so any caller that reads it
 * goes to its error path.
 */
package app.auth;

import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;

import java.util.concurrent.TimeUnit;

public final class NoAccountFuture implements AccountManagerFuture {
    @Override
    public final boolean cancel(boolean mayInterruptIfRunning) {
        return false;
    }

    @Override
    public final boolean isCancelled() {
        return false;
    }

    @Override
    public final boolean isDone() {
        return false;
    }

    @Override
    public final Object getResult() throws AuthenticatorException {
        throw new AuthenticatorException("No account selected 1");
    }

    @Override
    public final Object getResult(long timeout, TimeUnit unit) throws AuthenticatorException {
        throw new AuthenticatorException("No account selected 2");
    }
}

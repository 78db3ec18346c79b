/*
 * attempt loops from 1 to attempts and returns as soon as the task gives a non-null result. A null
 * result and a thrown exception both count as a failed attempt, but only exceptions reach onError.
 */
package retry;

import java.util.concurrent.Callable;

/**
 * Calls a task until it gives a result, a given number of times at most.
 */
public final class Retrier {

    private Retrier() {
    }

    /**
     * The first non-null result of the task, or null when every attempt failed (returned null or
     * threw) or the callback gave up between two attempts.
     */
    public static Object attempt(Callable task, RetryCallback callback, int attempts) {
        // With attempts of 0 or less the loop never runs, so null is returned without calling the
        // task.
        for (int attempt = 1; attempt <= attempts; attempt++) {
            try {
                Object result = task.call();
                if (result != null) {
                    return result;
                }
            } catch (Exception e) {
                if (callback != null) {
                    callback.onError(attempt, e);
                }
            }
            // beforeRetry is not asked after the last attempt, so with 3 attempts it is asked at
            // most twice.
            if (attempt < attempts && callback != null && !callback.beforeRetry(attempt)) {
                break;
            }
        }
        return null;
    }
}

/*
 * Holds the context of one retried job and answers Retrier between attempts. onError logs each
 * thrown attempt with the job's name and total count, and beforeRetry decides by kind whether to
 * go on.
 */
package retry;

import app.gmail.tasks.GMailConnector;

import logging.AppLog;

/**
 * Called by {@link retry.Retrier} between the attempts of a task. Kind 6 is the opening of a
 * folder on the connector's store (target the connector, name the folder's full name): it waits a
 * little longer after each failure, and gives up once the store is gone.
 */
public final class RetryCallback {
    public final Object target;
    public final String name;
    public final int attempts;
    public final int kind;

    public RetryCallback(Object target, String name, int attempts, int kind) {
        this.target = target;
        this.name = name;
        this.attempts = attempts;
        this.kind = kind;
    }

    /** An attempt threw. */
    public void onError(int attempt, Exception e) {
        // Example: the second of three attempts is logged as "attempt 2 of 3" under the tag
        // "Retrier(name)".
        AppLog.logException("Retrier(" + name + ")", "attempt " + attempt + " of " + attempts, e);
    }

    /** Before the next attempt: false to give up. */
    public boolean beforeRetry(int attempt) {
        switch (kind) {
            case 6: {
                // A null store on the connector ends the retries at once, without sleeping.
                if (((GMailConnector) target).store == null) {
                    return false;
                }
                try {
                    // Linear backoff on the calling thread: 1 s after attempt 1, 2 s after attempt
                    // 2, and so on.
                    Thread.sleep(1000L * attempt);
                } catch (InterruptedException e) {
                    // The interrupt flag is set again so that the caller can still see it, and
                    // retrying stops.
                    Thread.currentThread().interrupt();
                    return false;
                }
                return true;
            }
            default:
                // Other kinds retry at once, without waiting.
                return true;
        }
    }
}

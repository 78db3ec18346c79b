/*
 * Wraps the handler that was installed before it. Each uncaught exception is logged with send
 * true, so AppLogger keeps the report, and the previous-crash state is set to 1 in AppPrefs before
 * the original handler runs.
 */
package core;

import prefs.AppPrefs;

/**
 * The process's crash handler: it records the crash, so that it is reported at the next start,
 * then hands it on to the handler that was there before.
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    public final Thread.UncaughtExceptionHandler previous;

    public CrashHandler(Thread.UncaughtExceptionHandler previous) {
        this.previous = previous;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            // The thread's name takes the place of the message, so the report reads
            // "uncaughtException: <thread name>".
            AppLogger.getInstance().logErrorDetails(throwable, "uncaughtException", thread.getName(), true);
            AppPrefs.setPreviousCrashState(1);
        } catch (Throwable ignored) {
            // the crash itself must still reach the previous handler
        }
        // With no previous handler the crash stops here and nothing is rethrown.
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}

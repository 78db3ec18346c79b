/*
 * Single instance. logError only writes to the log, while logErrorDetails with send true also
 * keeps the formatted text and stack trace in lastReport.
 */
package core;

import android.util.Log;

/**
 * The process-wide error reporter: every error goes to the log; one marked for sending is also
 * kept as the last report, which the previous-crash report hands on at the next start.
 */
public final class AppLogger {
    public static final AppLogger INSTANCE = new AppLogger();
    private static final String TAG = "Seldelin";
    public volatile String lastReport;

    private AppLogger() {
    }

    public static AppLogger getInstance() {
        return INSTANCE;
    }

    public void logError(String method, Throwable t) {
        logErrorDetails(t, method, t == null ? null : t.getMessage(), false);
    }

    public void logErrorDetails(Throwable t, String method, String message, boolean send) {
        // Example: method "load" and message "boom" give "load: boom". A null message gives just
        // "load".
        String text = method + (message == null ? "" : ": " + message);
        Log.e(TAG, text, t);
        if (send) {
            // Each sent error replaces the one before. volatile makes a write from a crashing
            // thread visible to other threads.
            lastReport = text + (t == null ? "" : "\n" + Log.getStackTraceString(t));
        }
    }
}

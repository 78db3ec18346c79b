/*
 * A Runnable chosen by kind; only kind 1 does anything, logging the previous crash and then
 * resetting the stored state.
 */
package startup;

import core.AppLogger;

import prefs.AppPrefs;

/**
 * Background jobs of the start, one per kind: 1 reports the crash of the previous run and clears
 * its mark.
 */
public final class StartupTask implements Runnable {
    public final int kind;

    public StartupTask(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 1) {
            AppLogger.getInstance().logErrorDetails(null, "Report previous crash", "the previous run crashed", true);
            // The state is reset only after the report is logged, so a failure while logging
            // leaves it set for the next start.
            AppPrefs.setPreviousCrashState(0);
        }
    }
}

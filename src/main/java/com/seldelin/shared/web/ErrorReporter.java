/*
 * Decides whether the trial period has ended. It compares the current time with an installation
 * time, read from a settings value or, when that is missing or unreadable, taken from the package
 * manager.
 */
package com.seldelin.shared.web;

import android.content.pm.PackageManager;

import app.home.provider.HomeProviderSettings;

import com.seldelin.shared.BaseApplication;

/**
 * The trial-period check: the trial runs from the suite's installation time (the Home provider's
 * "installation" value, in milliseconds since the epoch; this app's own first install time when
 * the Home app gives none) for TRIAL_PERIOD_MS.
 */
public final class ErrorReporter {
    /**
     * 30 days in milliseconds: 30 × 24 × 60 × 60 × 1000 = 2,592,000,000.
     */
    public static final long TRIAL_PERIOD_MS = 30L * 24L * 60L * 60L * 1000L;

    private ErrorReporter() {
    }

    public static boolean isTrialOver() throws PackageManager.NameNotFoundException {
        // The comparison is strict, so exactly 30 days after installation still counts as inside
        // the trial.
        return System.currentTimeMillis() - getInstallationTime() > TRIAL_PERIOD_MS;
    }

    public static long getInstallationTime() throws PackageManager.NameNotFoundException {
        String value = HomeProviderSettings.getString(HomeProviderSettings.installationKey);
        if (value != null) {
            try {
                // Surrounding whitespace is trimmed before parsing. A value that still fails to
                // parse is logged and falls through to the package install time.
                return Long.parseLong(value.trim());
            } catch (NumberFormatException e) {
                BaseApplication.logException("getInstallationTime", e);
            }
        }
        BaseApplication application = BaseApplication.instance;
        // Throws NameNotFoundException if the package cannot be looked up, and that propagates to
        // isTrialOver's caller.
        return application.getPackageManager().getPackageInfo(application.getPackageName(), 0).firstInstallTime;
    }
}

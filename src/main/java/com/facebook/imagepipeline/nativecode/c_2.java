package com.facebook.imagepipeline.nativecode;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;

import app.home.provider.HomeProviderSettings;

import com.seldelin.shared.BaseApplication;

/**
 * The app's own helpers for packages, the store, accounts and threads (kept under the name the
 * code calls them by).
 */
public final class c_2 {
    public static final String GOOGLE_ACCOUNT_TYPE = "com.google";

    private c_2() {
    }

    /** Whether the package is installed and enabled. */
    public static boolean A(String packageName) {
        PackageInfo info = t(packageName);
        return info != null && info.applicationInfo != null && info.applicationInfo.enabled;
    }

    /** The package's info, or null when it is not installed. */
    public static PackageInfo t(String packageName) {
        try {
            return BaseApplication.instance.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return null;
        }
    }

    /** Opens the store's page of the package, from the context given or as a new task. */
    public static void D(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        if (context == null) {
            context = BaseApplication.instance;
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException ignored) {
                BaseApplication.logException("openStore " + packageName, ignored);
            }
        }
    }

    /**
     * Handles a launch that failed: when no activity answers an intent for a known package, its
     * store page opens instead. True when handled.
     */
    public static boolean F(Intent intent, RuntimeException e, Context context) {
        if (!(e instanceof ActivityNotFoundException)) {
            return false;
        }
        String packageName = intent.getPackage();
        if (packageName == null && intent.getComponent() != null) {
            packageName = intent.getComponent().getPackageName();
        }
        if (packageName == null) {
            return false;
        }
        D(context, packageName);
        return true;
    }

    /** The name of the account selected in the Home app, or null. */
    public static String y() {
        return HomeProviderSettings.getString(HomeProviderSettings.accountKey);
    }

    /** Whether the name is that of the selected account. */
    public static boolean C(String accountName) {
        return accountName != null && accountName.equals(y());
    }

    /** The selected account, or null. */
    public static Account w() {
        String name = y();
        return name == null ? null : new Account(name, GOOGLE_ACCOUNT_TYPE);
    }

    /** The Google accounts of the device. */
    public static Account[] p() {
        return AccountManager.get(BaseApplication.instance).getAccountsByType(GOOGLE_ACCOUNT_TYPE);
    }

    /**
     * The selected account when the device holds it; null when none is selected or the device no
     * longer holds it (with mustExist false, a selected name is enough).
     */
    public static Account x(boolean mustExist, boolean quiet) {
        Account selected = w();
        if (selected == null || !mustExist) {
            return selected;
        }
        for (Account account : p()) {
            if (account.name.equals(selected.name)) {
                return selected;
            }
        }
        if (!quiet) {
            BaseApplication.logException("getSelectedAccount", new IllegalStateException("selected account not on the device"));
        }
        return null;
    }

    /** Whether the current thread is the main thread. */
    public static boolean B() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}

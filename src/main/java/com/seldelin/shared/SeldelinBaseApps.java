/*
 * Lists the suite's apps as enum constants and derives each app's package, default activity and
 * service-starter activity from the constant's lowercase name under PACKAGE_PREFIX. Callers look
 * up a constant by package name (case-insensitive), then build explicit intents, check installed
 * or enabled state through DeviceUtils, or start services. On API 26 and above, services are
 * started as foreground services. Labels and the default context come from
 * BaseApplication.instance, so the application must be created first.
 */
package com.seldelin.shared;

import checks.NullChecks;

import android.app.Activity;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;

import util.DeviceUtils;

import core.AppLogger;
import core.StringResources;

import text.TextHelpers;

import java.util.Locale;

/**
 * This enum holds information about the existing Seldelin applications
 */
public enum SeldelinBaseApps {
    APPLICATIONS(StringResources.shared_app_name_applications_label),
    CALENDAR(StringResources.shared_app_name_calendar_label),
    CONTACTS(StringResources.shared_app_name_contacts_label),
    /**
     * A resource id of -1 means the app has no label of its own; getAppName then returns the main
     * suite name alone.
     */
    HOME(-1),
    LEISURES(StringResources.shared_app_name_leisures_label),
    MESSAGES(StringResources.shared_app_name_message_label),
    PHONE(StringResources.shared_app_name_phone_label),
    PHONESMS(StringResources.shared_app_name_phone_and_sms_label),
    PHOTOS(StringResources.shared_app_name_photos_label),
    WEB(StringResources.shared_app_name_web_label),
    LICENSE(-1);

    public static final String PACKAGE_PREFIX = "com.seldelin";
    private final int appNameResourceId;

    SeldelinBaseApps(int appNameResourceId) {
        this.appNameResourceId = appNameResourceId;
    }

    /**
     * Returns true if the specified package name refers to a package name of an Seldelin application.
     */
    public static boolean contains(String packageName) {
        // Comparison ignores case, so "COM.SELDELIN.PHONE" matches PHONE; a null argument never
        // matches, so the result is false.
        for (SeldelinBaseApps app : SeldelinBaseApps.values()) {
            if (app.getPackageName().equalsIgnoreCase(packageName)) return true;
        }
        return false;
    }

    /**
     * Returns the application corresponding to the specified String.
     */
    public static SeldelinBaseApps get(String packageName) {
        // Returns the first constant whose derived package matches, ignoring case; unknown or null
        // names give null.
        for (SeldelinBaseApps app : SeldelinBaseApps.values()) {
            if (app.getPackageName().equalsIgnoreCase(packageName)) {
                return app;
            }
        }
        return null;
    }

    public Intent createIntent() {
        return createIntent(null, null);
    }

    public Intent createIntent(String action) {
        return createIntent(action, null);
    }

    /**
     * The component is always in this app's package. A null activityName picks the default
     * activity, built from PACKAGE_PREFIX, the lowercase constant name and an "Activity" suffix. A
     * name starting with "." is relative: for CALENDAR, ".Foo" becomes com.seldelin.calendar.Foo.
     * Any other name is used as given.
     */
    public Intent createIntent(String action, String activityName) {
        Intent intent = new Intent();
        if (action != null) {
            intent.setAction(action);
        }

        if (activityName == null) {
            // build the complete activity name from this application
            final String app = name().toLowerCase(Locale.US);
            activityName = NullChecks.startBuilder(PACKAGE_PREFIX + ".", app, ".")
                    .append(TextHelpers.capitalize(app)).append("Activity")
                    .toString();
        } else if (activityName.startsWith(".")) {
            // relative class name: prefix it with the package name
            activityName = getPackageName() + activityName;
        }
        intent.setClassName(getPackageName(), activityName);
        return intent;
    }

    /**
     * Produces "<suite name> - <label>". If the label lookup yields null, the error is logged and
     * the capitalized lowercase constant name is used instead.
     */
    public String getAppName() {
        final String mainAppName = BaseApplication.instance.getString(StringResources.shared_app_name_seldelin);
        if (appNameResourceId == -1) {
            // no own name defined: use the main application name
            return mainAppName;
        }
        String name = BaseApplication.instance.getString(appNameResourceId);
        if (name == null) {
            AppLogger.getInstance().logError("getAppName",
                    new Exception("appName not defined for " + name() + "!!"));
            // return default (ie. using the enum name)
            return TextHelpers.join(mainAppName, " - ",
                    TextHelpers.capitalize(name().toLowerCase(Locale.US)));
        }

        // remove the newline separators from the name
        name = name.replace("\n", "");

        return TextHelpers.join(mainAppName, " - ", name);
    }

    public String getPackageName() {
        // The package name comes from the constant's name, e.g. PHONESMS gives
        // com.seldelin.phonesms. Renaming a constant therefore changes its package and activity
        // names.
        return PACKAGE_PREFIX + "." + name().toLowerCase(Locale.US);
    }

    /**
     * Unlike isInstalled, this also requires the package's applicationInfo to be present and
     * marked enabled.
     */
    public boolean isEnabled() {
        PackageInfo packageInfo = DeviceUtils.getPackageInfo(getPackageName());
        return packageInfo != null && packageInfo.applicationInfo != null &&
                packageInfo.applicationInfo.enabled;
    }

    public boolean isInstalled() {
        return DeviceUtils.getPackageInfo(getPackageName()) != null;
    }

    public ComponentName startService(Class<? extends Service> clazz, String action) {
        // The class's fully qualified name does not start with ".", so createIntent uses it
        // unchanged as the component class inside this app's package.
        return startService(createIntent(action, clazz.getName()), null);
    }

    public ComponentName startService(String activityName, String action) {
        Intent intent = createIntent(action, activityName);
        return startService(intent, null);
    }

    public void startServiceStarterActivity(String action, Activity context) {
        startServiceStarterActivity(action, context, null);
    }

    /**
     * Does nothing if the target app is not installed. Otherwise it launches that app's
     * service-starter activity, carrying the service action in an extra; any extras given are
     * added after it.
     */
    public void startServiceStarterActivity(String action, Activity context, Bundle extras) {
        if (!isInstalled()) {
            return;
        }

        try {
            Intent intent = new Intent("com.seldelin.intent.action.service_starter_activity");
            intent.putExtra("com.seldelin.intent.action.service_starter_activity.service.action",
                    action);
            if (extras != null) {
                intent.putExtras(extras);
            }

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET | Intent.FLAG_ACTIVITY_NO_ANIMATION);

            // For PHONE, the component is com.seldelin.phone plus "." plus the capitalized name
            // "phone" and the suffix "ServiceStarterActivity".
            intent.setComponent(new ComponentName(getPackageName(), getPackageName() + "." + TextHelpers.capitalize(name().toLowerCase(Locale.US)) + "ServiceStarterActivity"));

            context.startActivity(intent);
        } catch (Exception e) {
            // a missing activity is ignored, other exceptions are logged
            if (!(e instanceof ActivityNotFoundException)) {
                BaseApplication.logThrowable("startServiceStartedActivity", e);
            }
        }
    }

    public static ComponentName startService(Intent intent) {
        return startService(intent, null);
    }

    /**
     * A null context falls back to the application instance. Any exception makes the method return
     * null.
     */
    public static ComponentName startService(Intent intent, Context context) {
        try {
            if (context == null) {
                context = BaseApplication.instance;
            }
            // on API level 26 (Oreo), the service is started as a foreground service
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (intent != null) {
                    LICENSE.getPackageName().equals(intent.getPackage());
                }
                return context.startForegroundService(intent);
            } else {
                return context.startService(intent);
            }
        } catch (Exception e) {
            // Errors are logged only when the intent's explicit package is LICENSE's; getPackage
            // does not read the component that createIntent sets.
            if (intent != null && LICENSE.getPackageName().equals(intent.getPackage())) {
                String method = "intent = " + intent;
                final BaseApplication application = BaseApplication.instance;
                AppLogger.getInstance().logErrorDetails(e, "startService", method, true);
            }
            return null;
        }
    }
}

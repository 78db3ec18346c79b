// Sets up what a phone holds besides the Messages app, for the start and the tests under
// Robolectric: the Home and Licence stand-ins, their packages, and a Google account with a token.
package com.seldelin.host;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;

import com.seldelin.shared.SeldelinBaseApps;

public final class Phone {
    public static final String ACCOUNT = "seldelin.user@gmail.com";
    public static final String TOKEN = "ya29.test-token";
    public static final String SCOPE = "oauth2:https://mail.google.com/";

    public final HomeApp.SettingsService settings = new HomeApp.SettingsService();

    /** Installs the Home and Licence apps, selects the account in Home and gives it a token. */
    public static Phone setUp(Application app) {
        Phone phone = new Phone();
        install(app, HomeApp.PACKAGE);
        install(app, LicenseApp.PACKAGE);
        HomeApp.values.clear();
        HomeApp.values.put("account", ACCOUNT);
        HomeApp.values.put("actionbar", 0);
        Robolectric.buildContentProvider(HomeApp.Provider.class).create(HomeApp.PACKAGE);
        Robolectric.buildContentProvider(ContactsApp.Provider.class).create(ContactsApp.AUTHORITY);

        ShadowApplication shadowApp = Shadows.shadowOf(app);
        shadowApp.setComponentNameAndServiceForBindServiceForIntent(
                new Intent().setComponent(new ComponentName(HomeApp.PACKAGE, HomeApp.SETTINGS_SERVICE)),
                new ComponentName(HomeApp.PACKAGE, HomeApp.SETTINGS_SERVICE), phone.settings);
        shadowApp.setComponentNameAndServiceForBindServiceForIntent(
                SeldelinBaseApps.LICENSE.createIntent(null, ".LicenseService"),
                new ComponentName(LicenseApp.PACKAGE, LicenseApp.SERVICE), LicenseApp.service(app).getBinder());

        Account account = new Account(ACCOUNT, "com.google");
        Shadows.shadowOf(AccountManager.get(app)).addAccount(account);
        AccountManager.get(app).setAuthToken(account, SCOPE, TOKEN);
        return phone;
    }

    static void install(Application app, String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.enabled = true;
        Shadows.shadowOf(app.getPackageManager()).installPackage(info);
    }
}

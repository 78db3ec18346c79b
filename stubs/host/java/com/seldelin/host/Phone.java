// Sets up what a phone holds besides the Messages app, for the start and the tests under
// Robolectric: the Home, Licence and Applications stand-ins, their packages, a Google account with
// a token, and the Gmail stand-in (GmailServer) that the account's mail is on. Robolectric runs no
// started service by itself: runStartedServices() runs them as the phone would.
package com.seldelin.host;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.provider.Settings;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;

import com.seldelin.messages.service.GMailService;
import com.seldelin.shared.SeldelinBaseApps;

import org.robolectric.android.controller.ServiceController;

public final class Phone {
    public static final String ACCOUNT = "seldelin.user@gmail.com";
    public static final String TOKEN = "ya29.test-token";
    public static final String SCOPE = "oauth2:https://mail.google.com/";

    /** The mail service the phone runs. */
    public static ServiceController<GMailService> mailService;

    public final HomeApp.SettingsService settings = new HomeApp.SettingsService();

    /** Installs the Home and Licence apps, selects the account in Home (action bar shown) and gives it a token. */
    public static Phone setUp(Application app) {
        Phone phone = new Phone();
        install(app, HomeApp.PACKAGE);
        install(app, LicenseApp.PACKAGE);
        install(app, ApplicationsApp.PACKAGE);
        HomeApp.values.clear();
        HomeApp.values.put("account", ACCOUNT);
        HomeApp.values.put("actionbar", 1);
        Robolectric.buildContentProvider(HomeApp.Provider.class).create(HomeApp.PACKAGE);
        Robolectric.buildContentProvider(ApplicationsApp.Provider.class).create(ApplicationsApp.AUTHORITY);
        Robolectric.buildContentProvider(ContactsApp.Provider.class).create(ContactsApp.AUTHORITY);

        phone.settings.listenForOrientation(app);
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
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
        try {
            GmailServer.start(ACCOUNT, TOKEN);
        } catch (Exception e) {
            throw new IllegalStateException("the Gmail stand-in does not start", e);
        }
        return phone;
    }

    /** Starts (or hands the intent to) each service that the app asked for since the last call. */
    public static void runStartedServices(Application app) {
        for (Intent intent; (intent = Shadows.shadowOf(app).getNextStartedService()) != null; ) {
            // Only intents for GMailService are run here; any other started-service intent is
            // taken off the queue and dropped, whereas a phone would start that service as well.
            if (GMailService.class.getName().equals(intent.getComponent().getClassName())) {
                if (mailService == null || GMailService.instance != mailService.get()) {
                    mailService = Robolectric.buildService(GMailService.class, intent).create();
                }
                // Every start is delivered with flags 0 and start id 1, whereas Android gives each
                // start request its own increasing start id, so code that calls stopSelf with a
                // start id sees the same id every time under this stub.
                mailService.withIntent(intent).startCommand(0, 1);
            }
        }
    }

    /** Lets the looper and the app's threads run until the condition holds, for ten seconds at most. */
    public static boolean await(Application app, java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            runStartedServices(app);
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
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

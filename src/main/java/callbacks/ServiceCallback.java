/*
 * A ClickAction that starts the system write-settings screen from the application instance. The
 * switch has only a default branch, so every kind does the same thing.
 */
package callbacks;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import app.settings.ClickAction;
import app.settings.service.SettingsService;

import com.seldelin.shared.BaseApplication;
import com.seldelin.shared.SeldelinBaseApps;

/**
 * A dialog answer about the Home app's settings service. Kind 5 (the only one used) opens the
 * system screen where the user lets the Home app modify system settings, which the service needs
 * to change the brightness.
 */
public final class ServiceCallback implements ClickAction {

    public final SettingsService service;

    public final int kind;

    public ServiceCallback(SettingsService service, int kind) {
        this.service = service;
        this.kind = kind;
    }

    @Override
    public void perform() {
        switch (kind) {
            default: {
                String packageName = SeldelinBaseApps.HOME.getPackageName();
                // The settings page of the Home package first; the general list if that fails.
                try {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    // The package: URI narrows the screen to the Home package's own toggle.
                    intent.setData(Uri.parse("package:" + packageName));
                    // Starting from the application rather than from an activity needs
                    // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    BaseApplication.instance.startActivity(intent);
                } catch (Exception unused) {
                    // The fallback repeats the action without data, which opens the list of all
                    // apps; if this launch also throws, the exception leaves perform().
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    BaseApplication.instance.startActivity(intent);
                }
            }
        }
    }
}

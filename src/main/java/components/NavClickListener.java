/*
 * One class serves both icons. The kind passed at construction picks the action for every click,
 * and the current fragment is looked up again on each click rather than kept.
 */
package components;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import app.settings.fragment.BaseSettingsFragment;

import com.seldelin.shared.activity.BaseActivity;

/**
 * Click listener of the navigation bar's icons. Kind 0 is the Wi-Fi icon (opens the Wi-Fi
 * settings), kind 1 the settings icon (opens the current fragment's quick-settings panel).
 */
public final class NavClickListener implements View.OnClickListener {
    public final BaseActivity activity;
    public final int kind;

    public NavClickListener(BaseActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0:
                // Starts the system Wi-Fi settings screen as a new activity on top of this one.
                activity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                return;
            case 1:
                BaseSettingsFragment fragment = activity.getCurrentFragment();
                // When no fragment is current, the click does nothing.
                if (fragment != null) {
                    fragment.displayQuickSettings();
                }
                return;
            default:
                // A wrong kind is only caught here, on the first click, not in the constructor.
                throw new IllegalStateException("kind " + kind);
        }
    }
}

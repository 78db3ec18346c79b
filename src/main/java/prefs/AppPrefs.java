/*
 * Reads and writes the application's default shared preferences: a stored settings string and an
 * integer crash flag.
 */
package prefs;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.seldelin.shared.BaseApplication;

/**
 * The app's preferences: the settings string saved from the Home app and the crash state.
 */
public final class AppPrefs {
    /** Set to 1 by the crash handler, back to 0 once the crash is reported. */
    public static final String PREF_CRASH_STATE = "PREF_CRASH_STATE";

    private AppPrefs() {
    }

    public static SharedPreferences getPreferences() {
        // Every accessor goes through here, so all values live in the default preferences of the
        // application instance.
        return PreferenceManager.getDefaultSharedPreferences(BaseApplication.instance);
    }

    /** The settings string saved from the Home app, as stored, or null. */
    public static String getAppString() {
        return getPreferences().getString("PREF_P_025", null);
    }

    public static int getPreviousCrashState() {
        // Gives 0 when no state was ever stored.
        return getPreferences().getInt(PREF_CRASH_STATE, 0);
    }

    public static void setPreviousCrashState(int state) {
        // commit writes synchronously and blocks the caller until the value is stored, unlike
        // apply.
        getPreferences().edit().putInt(PREF_CRASH_STATE, state).commit();
    }
}

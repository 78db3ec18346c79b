/*
 * Wraps the stored settings string. getCurrent reads the preferences on every call and builds a
 * new instance, so nothing is cached.
 */
package state;

import prefs.AppPrefs;

/**
 * The settings shared by the Home app, once they are saved.
 */
public final class SharedState {
    /** The version of the saved form. */
    public static int version = 1;
    public final String value;

    private SharedState(String value) {
        this.value = value;
    }

    /** The saved settings, or null while none are saved. */
    public static SharedState getCurrent() {
        String value = AppPrefs.getAppString();
        // When no string is stored, the result is null rather than an empty state.
        return value == null ? null : new SharedState(value);
    }
}

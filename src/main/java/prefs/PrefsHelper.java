/*
 * Gives activities access to the app's preferences and a way to dismiss the soft keyboard.
 */
package prefs;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Preferences and keyboard helpers of the activities.
 */
public final class PrefsHelper {
    /** Counts the activities created in this process. */
    public static int sessionId;

    private PrefsHelper() {
    }

    public static SharedPreferences getDefaultPrefs() {
        // This getter and getFallbackPrefs both return the same default preferences from AppPrefs.
        return AppPrefs.getPreferences();
    }

    /** The app's own preferences, read when the Home app does not answer. */
    public static SharedPreferences getFallbackPrefs() {
        return AppPrefs.getPreferences();
    }

    public static void hideSoftKeyboard(Activity activity) {
        // The keyboard is dismissed through the focused view's window token; with no focused view,
        // nothing happens.
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // If the input method service is not available, hiding is skipped.
            if (imm != null) {
                imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
            }
        }
    }
}

/*
 * Saves the selected account name in shared preferences when run, or removes the stored entry when
 * the name is null. commit writes synchronously on the thread that runs the task.
 */
package account;

import android.content.SharedPreferences;

import prefs.AppPrefs;

/**
 * Records the account the Home app reports as newly selected, in the app's preferences. Mode 0
 * (NO_ACTION) records it and does nothing more.
 */
public final class AccountChangeTask implements Runnable {
    public static final String PREF_SELECTED_ACCOUNT = "PREF_SELECTED_ACCOUNT";

    public final String name;
    public final int mode;

    public AccountChangeTask(String name, int mode) {
        this.name = name;
        this.mode = mode;
    }

    @Override
    public void run() {
        SharedPreferences.Editor editor = AppPrefs.getPreferences().edit();
        // A null name clears the key instead of storing a null value, so afterwards the key is
        // absent.
        if (name == null) {
            editor.remove(PREF_SELECTED_ACCOUNT);
        } else {
            editor.putString(PREF_SELECTED_ACCOUNT, name);
        }
        editor.commit();
    }
}

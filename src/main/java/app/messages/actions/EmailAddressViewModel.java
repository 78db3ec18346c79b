/*
 * Holds the typed email address as live data, starting empty; SearchTextWatcher writes the trimmed
 * input into it.
 */
package app.messages.actions;

import androidx.lifecycle.MutableLiveData;

import app.settings.fragment.SettingsViewModel;

public final class EmailAddressViewModel extends SettingsViewModel {

    public final MutableLiveData<String> text = new MutableLiveData<String>("");
}

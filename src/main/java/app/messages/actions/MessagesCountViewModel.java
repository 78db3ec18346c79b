/*
 * Holds a counter as live data that starts at 0, for whatever observes this view model.
 */
package app.messages.actions;

import androidx.lifecycle.MutableLiveData;

import app.settings.fragment.SettingsViewModel;

public final class MessagesCountViewModel extends SettingsViewModel {

    public final MutableLiveData<Integer> counter = new MutableLiveData<Integer>(0);
}

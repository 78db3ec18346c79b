/*
 * Holds the archive list's screen state as LiveData so it survives configuration changes, along
 * with a plain portrait flag. reset returns every LiveData to its starting value.
 */
package com.seldelin.messages.fragments;

import androidx.lifecycle.MutableLiveData;

import app.settings.fragment.SettingsViewModel;

public class MessagesSelectArchivesFragmentVM extends SettingsViewModel {
    /**
     * Pages are counted from 1.
     */
    public final MutableLiveData page = new MutableLiveData(1);
    /**
     * Starts as true, so the list reads as loading until a first load reports otherwise.
     */
    public final MutableLiveData loading = new MutableLiveData(Boolean.TRUE);
    public final MutableLiveData query = new MutableLiveData("");
    public final MutableLiveData deleteMode = new MutableLiveData(Boolean.FALSE);
    public final MutableLiveData filterMode = new MutableLiveData(FilterMode.ALL_MESSAGES);
    /**
     * A plain field rather than LiveData, so changes to it notify no observer.
     */
    public boolean portrait;

    /**
     * Restores the same values as the field initializers, so the two lists must stay in step.
     * portrait is left unchanged.
     */
    public void reset() {
        this.page.setValue(1);
        this.loading.setValue(Boolean.TRUE);
        this.query.setValue("");
        this.deleteMode.setValue(Boolean.FALSE);
        this.filterMode.setValue(FilterMode.ALL_MESSAGES);
    }

    /**
     * Folder filter for the archive list; switchFilterMode cycles through these in declaration order.
     */
    enum FilterMode {
        ALL_MESSAGES,
        RECEIVED_MESSAGES,
        SENT_MESSAGES
    }
}

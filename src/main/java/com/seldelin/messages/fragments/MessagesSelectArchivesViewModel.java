package com.seldelin.messages.fragments;

import androidx.lifecycle.x_2;

import app.settings.fragment.SettingsViewModel;

public class MessagesSelectArchivesViewModel extends SettingsViewModel {
    public final x_2 page = new x_2(1);
    public final x_2 visible = new x_2(Boolean.TRUE);
    public final x_2 searchText = new x_2("");
    public final x_2 loading = new x_2(Boolean.FALSE);
    public final x_2 filterMode = new x_2(MessagesSelectArchivesFragmentVM.FilterMode.ALL_MESSAGES);
    public boolean initialized;

    /**
     * Restores the same values as the field initializers, so the two lists must stay in step.
     * initialized is left unchanged.
     */
    public void reset() {
        this.page.j(1);
        this.visible.j(Boolean.TRUE);
        this.searchText.j("");
        this.loading.j(Boolean.FALSE);
        this.filterMode.j(MessagesSelectArchivesFragmentVM.FilterMode.ALL_MESSAGES);
    }
}

package com.seldelin.messages.fragments;

import com.seldelin.messages.fragments.MessagesSelectArchivesFragmentVM.FilterMode;

import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Observer;

import app.util2.AndroidHelper;
import app.util3.AppUtils;

import views.ViewProvider;

/**
 * Observes one LiveData of MessagesSelectArchivesFragment, chosen by kind. Kind 1 and any unlisted
 * value fall to the default branch.
 */
public final class SelectArchivesObserver implements Observer, ViewProvider {
    public final int kind;
    public final MessagesSelectArchivesFragment fragment;

    public SelectArchivesObserver(MessagesSelectArchivesFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object value) {
        switch (this.kind) {
            case 0:
                FilterMode filterMode = (FilterMode) value;
                MessagesSelectArchivesFragment fragment = this.fragment;
                // Every branch skips its update while the fragment is below STARTED.
                if (fragment.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    // A new filter mode reloads the list and refreshes the filter button label.
                    AppUtils.attachCallback(fragment, AndroidHelper.createLifecycleHelper(fragment));
                    fragment.updateFilterButtonText();
                }
                return;
            case 2:
                String newValue = (String) value;
                MessagesSelectArchivesFragment fragment1 = this.fragment;
                if (fragment1.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    MessagesSelectArchivesFragmentVM vm = (MessagesSelectArchivesFragmentVM) fragment1.viewModel;
                    // Any search text change returns paging to page 1. The text itself is not read
                    // here.
                    vm.page.setValue(1);
                }
                return;
            case 3:
                Boolean stillLoading = (Boolean) value;
                MessagesSelectArchivesFragment fragment2 = this.fragment;
                if (fragment2.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    // The empty text shows once a load has finished with no rows.
                    fragment2.binding.infoView.setVisibility(!stillLoading && fragment2.adapter.isEmpty() ? View.VISIBLE : View.GONE);
                }
                return;
            case 4:
                Integer page = (Integer) value;
                MessagesSelectArchivesFragment fragment3 = this.fragment;
                if (fragment3.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    // A page change reloads the list.
                    AppUtils.attachCallback(fragment3, AndroidHelper.createLifecycleHelper(fragment3));
                }
                return;
            case 5:
                Boolean loading = (Boolean) value;
                MessagesSelectArchivesFragment fragment4 = this.fragment;
                if (fragment4.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    fragment4.progressView.setVisibility(loading ? View.VISIBLE : View.GONE);
                }
                return;
            default:
                Boolean deleteMode = (Boolean) value;
                MessagesSelectArchivesFragment fragment5 = this.fragment;
                if (fragment5.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    // The whole adapter is redrawn and the delete button label updated together.
                    fragment5.adapter.notifyDataSetChanged();
                    fragment5.updateDeleteButtonText();
                }
        }
    }

    @Override
    public final View getView() {
        return this.fragment.getView();
    }

}

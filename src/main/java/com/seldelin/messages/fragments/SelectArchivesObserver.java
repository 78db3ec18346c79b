/*
 * Observes several LiveData values of the select-archives fragment with one class, choosing the
 * reaction by kind: 0 for the filter mode, 2 for a string value, 3 and 5 for loading flags, 4 for
 * the page, and any other kind, 1 included, for the delete mode. Every branch acts only while the
 * fragment is at least STARTED and otherwise drops the value. getView returns the fragment's view
 * whatever the kind.
 */
package com.seldelin.messages.fragments;

import com.seldelin.messages.fragments.MessagesSelectArchivesFragmentVM.FilterMode;

import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Observer;

import app.util.AndroidHelper;
import app.util.AppUtils;

import views.ViewProvider;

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
                if (fragment.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    // Kinds 0 and 4 both attach a lifecycle helper callback to the fragment; a
                    // filter change also refreshes the filter button label.
                    AppUtils.attachCallback(fragment, AndroidHelper.createLifecycleHelper(fragment));
                    fragment.updateFilterButtonText();
                }
                return;
            case 2:
                String newValue = (String) value;
                if (this.fragment.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    MessagesSelectArchivesFragmentVM vm = (MessagesSelectArchivesFragmentVM) this.fragment.viewModel;
                    // A new string value restarts paging from page 1 in the fragment's view model.
                    vm.page.setValue(1);
                }
                return;
            case 3:
                Boolean stillLoading = (Boolean) value;
                if (this.fragment.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    // The empty text shows once a load has finished with no rows.
                    this.fragment.binding.infoView.setVisibility(!stillLoading && this.fragment.adapter.isEmpty() ? View.VISIBLE : View.GONE);
                }
                return;
            case 4:
                Integer page = (Integer) value;
                if (this.fragment.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    AppUtils.attachCallback(this.fragment, AndroidHelper.createLifecycleHelper(this.fragment));
                }
                return;
            case 5:
                // Unboxing a null Boolean here, in kind 3 or in the default branch throws
                // NullPointerException.
                Boolean loading = (Boolean) value;
                if (this.fragment.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    this.fragment.progressView.setVisibility(loading ? View.VISIBLE : View.GONE);
                }
                return;
            default:
                Boolean deleteMode = (Boolean) value;
                if (this.fragment.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    this.fragment.adapter.notifyDataSetChanged();
                    this.fragment.updateDeleteButtonText();
                }
        }
    }

    @Override
    public final View getView() {
        return this.fragment.getView();
    }

}

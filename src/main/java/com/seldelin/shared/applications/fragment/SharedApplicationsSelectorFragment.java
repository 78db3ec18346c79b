/*
 * Abstract base for an application picker screen. It inflates a grid layout, binds its views, and
 * fills an ApplicationsAdapter from a CursorLoader over the applications content provider. The
 * loader query is built from the view model's query and enabled values. Loader 0 is destroyed on
 * pause and restarted on every resume, so the list reloads whenever the screen returns. The view
 * model's loading flag drives a mode that back presses can leave. Subclasses supply the extra
 * panel, title and empty message. When an unfiltered load finds no rows, the screen opens the
 * store page of the applications app or asks it to load its data.
 */
package com.seldelin.shared.applications.fragment;

import checks.NullChecks;

import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.MutableLiveData;
import androidx.loader.app.LoaderManager;

import app.messages.actions.SearchTextWatcher;
import app.selector.ApplicationItemClickListener;
import app.selector.ApplicationsAdapter;
import app.selector.SelectorStateObserver;
import app.selector.SelectorViewModel;
import app.settings.fragment.BaseSettingsFragment;
import app.util.AndroidHelper;

import app.selector.SelectorTitles;

import com.seldelin.shared.SeldelinBaseApps;
import com.seldelin.shared.receiver.ReceiverClassNames;
import com.seldelin.shared.widget.SquareImageView;
import util.DeviceUtils;
import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;

import databinding.SharedSelectorGridFragmentBinding;

import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import provider.ApplicationsConstants;

import res.Ids;
import core.Layouts;

import text.TextHelpers;

public abstract class SharedApplicationsSelectorFragment extends BaseSettingsFragment<SelectorViewModel> implements LoaderManager.LoaderCallbacks {

    public static final int NO_FLAGS = 0;

    public SharedSelectorGridFragmentBinding binding;
    public LinearLayout additionalPanel;
    public ApplicationsAdapter adapter;
    public AppCompatEditText filterEditText;
    public ProgressBarCircularIndeterminate progressBar;
    /**
     * Reset to INVALID_POSITION whenever the view is destroyed, so a stale grid position never
     * survives into a new view.
     */
    public int selectedPosition = AdapterView.INVALID_POSITION;

    @Override
    public final void onCreate(
            Bundle savedInstanceState
    ) {
        super.onCreate(
                savedInstanceState
        );
    }

    public abstract LinearLayout createAdditionalPanel();
    public abstract String getScreenTitle();
    public abstract String getEmptyMessage();

    @Override
    public final View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(
                Layouts.shared_selector_grid_fragment,
                container,
                false
        );

        // id of the required view looked up last, reported if it is missing
        int id = Ids.shared_grid_selector_fragment_additional_component_panel;
        // Each required view is looked up only if the previous one was found. The first missing
        // view falls through to the exception at the end, with its id still in id.
        LinearLayout additionalComponentPanel = (LinearLayout) DeviceUtils.findChildViewById(id, view);
        if (additionalComponentPanel != null) {
            id = Ids.shared_grid_selector_fragment_filter_clear_button;
            SquareImageView filterClearButton = (SquareImageView) DeviceUtils.findChildViewById(id, view);
            if (filterClearButton != null) {
                id = Ids.shared_grid_selector_fragment_filter_edit_text;
                AppCompatEditText editText = (AppCompatEditText) DeviceUtils.findChildViewById(id, view);
                if (editText != null) {
                    id = Ids.shared_grid_selector_fragment_list;
                    GridView list = (GridView) DeviceUtils.findChildViewById(id, view);
                    if (list != null) {
                        id = Ids.shared_grid_selector_fragment_list_title;
                        AppCompatTextView listTitle = (AppCompatTextView) DeviceUtils.findChildViewById(id, view);
                        if (listTitle != null) {
                            id = Ids.shared_grid_selector_fragment_progress;
                            ProgressBarCircularIndeterminate progress = (ProgressBarCircularIndeterminate) DeviceUtils.findChildViewById(id, view);
                            if (progress != null) {
                                // The search panel is not null-checked and does not update id, so
                                // a missing search panel never triggers the exception.
                                LinearLayout searchPanel = (LinearLayout) DeviceUtils.findChildViewById(
                                        Ids.shared_grid_selector_fragment_search_panel,
                                        view
                                );
                                id = Ids.shared_grid_selector_fragment_title;
                                AppCompatTextView title = (AppCompatTextView) DeviceUtils.findChildViewById(id, view);
                                if (title != null) {
                                    // The root view is cast to LinearLayout, so the layout's root
                                    // element must be one.
                                    this.binding = new SharedSelectorGridFragmentBinding(
                                            (LinearLayout) view,
                                            additionalComponentPanel,
                                            filterClearButton,
                                            editText,
                                            list,
                                            listTitle,
                                            progress,
                                            searchPanel,
                                            title
                                    );

                                    // The grid's scroll and selection state is restored from the
                                    // same key that onSaveInstanceState writes.
                                    if (savedInstanceState != null) {
                                        Parcelable state = savedInstanceState.getParcelable("APPLICATIONS_LIST_GRID_VIEW");
                                        if (state != null) {
                                            this.binding.list.onRestoreInstanceState(state);
                                        }
                                    }

                                    // The observers are bound to the view lifecycle rather than
                                    // the fragment's, so they detach when the view is destroyed.
                                    // They are registered again with each new view, with codes 1,
                                    // 2 and 3 for query, visible and loading.
                                    this.viewModel.query.observe(getViewLifecycleOwner(), new SelectorStateObserver(1, this));
                                    this.viewModel.visible.observe(getViewLifecycleOwner(), new SelectorStateObserver(2, this));
                                    this.viewModel.loading.observe(getViewLifecycleOwner(), new SelectorStateObserver(3, this));

                                    this.additionalPanel = this.binding.additionalComponentPanel;
                                    this.filterEditText = this.binding.filterEditText;
                                    this.progressBar = this.binding.progress;

                                    this.filterEditText.addTextChangedListener(
                                            new SearchTextWatcher(
                                                    this,
                                                    2
                                            )
                                    );

                                    // The progress bar starts hidden regardless of the layout.
                                    this.progressBar.setVisibility(View.GONE);

                                    this.adapter = new ApplicationsAdapter(
                                            this
                                    );
                                    this.binding.list.setAdapter(
                                            this.adapter
                                    );
                                    this.binding.list.setOnItemClickListener(
                                            new ApplicationItemClickListener(this)
                                    );

                                    // A fresh subclass panel is added each time the view is
                                    // created. It goes into the panel of the newly inflated
                                    // layout.
                                    this.additionalPanel.addView(
                                            createAdditionalPanel()
                                    );

                                    return view;
                                }
                            }
                        }
                    }
                }
            }
        }

        // This point is reached only when a required lookup returned null. For example, if the
        // grid is missing, id holds the list id and the message names that resource.
        String resourceName = view.getResources()
                .getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onSaveInstanceState(
            Bundle outState
    ) {
        // The binding is null until onCreateView has completed, so nothing is saved for a fragment
        // that never built its view.
        if (this.binding != null) {
            outState.putParcelable(
                    "APPLICATIONS_LIST_GRID_VIEW",
                    this.binding.list.onSaveInstanceState()
            );
        }
    }

    /**
     * Only the view references held in fields are cleared here. The binding and adapter stay until
     * they are replaced or until onReleaseResources drops the adapter.
     */
    @Override
    public void doOnDestroyView() {
        this.filterEditText = null;
        this.additionalPanel = null;
        this.selectedPosition = AdapterView.INVALID_POSITION;
        super.doOnDestroyView();
    }

    public final void onCleanup() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        try {
            // Any exception from destroying the loader is swallowed so that super.onPause always
            // runs. The loader is recreated in onResume.
            LoaderManager.getInstance(
                    this
            ).destroyLoader(0);
        } catch (final Exception ignored) {
        }

        super.onPause();
    }

    /**
     * After this method, adapter is null, so onLoadFinished skips filling the list until a new
     * view creates a fresh adapter.
     */
    @Override
    public final void onReleaseResources() {
        try {
            LoaderManager.getInstance(
                    this
            ).destroyLoader(0);

            if (this.adapter != null) {
                // The clear holds the lock on the adapter's list, so it cannot interleave with
                // other code that locks the same list.
                synchronized (
                        this.adapter.applications
                ) {
                    this.adapter.applications.clear();
                }
                this.adapter.notifyDataSetChanged();
                this.adapter = null;
            }
        } catch (final Exception ignored) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        Boolean.TRUE.equals(this.viewModel.loading.getValue());
        getEmptyMessage();
        SelectorTitles.update(this);
        // restartLoader throws away any previous loader 0. The query is therefore rebuilt from the
        // current view model values on every resume.
        LoaderManager.getInstance(this).restartLoader(0, null, this);
    }

    /**
     * Flips loading between true and false. The loading observer registered in onCreateView reacts
     * to the change.
     */
    public void switchMode() {
        MutableLiveData<Boolean> loading = this.viewModel.loading;
        loading.setValue(
                !loading.getValue()
        );
    }

    /**
     * Returns true only when there was text to clear. Setting null empties the box.
     */
    public boolean clearFilter() {
        if (
                this.filterEditText.getText() != null &&
                this.filterEditText.getText()
                        .length() != 0
        ) {
            this.filterEditText.setText(
                    null
            );
            return true;
        }
        return false;
    }

    /**
     * A true value hides the extra panel and false shows it. Before the view exists, or after it
     * is destroyed, the call does nothing.
     */
    @Override
    public final void onSettingChanged(
            int resId,
            boolean val
    ) {
        if (this.additionalPanel != null) {
            this.additionalPanel.setVisibility(
                    val
                            ? View.GONE
                            : View.VISIBLE
            );
        }
    }

    @Override
    public final Class getViewModelClass() {
        return SelectorViewModel.class;
    }

    /**
     * The back press counts as handled when the base class handles it, or when loading is TRUE; a
     * null loading value counts as not loading.
     */
    @Override
    public boolean handleBackPressed() {
        if (super.handleBackPressed()) {
            return true;
        }
        if (Boolean.TRUE.equals(
                this.viewModel.loading.getValue()
        )) {
            return true;
        }
        return false;
    }

    /**
     * When the base class would handle the back press, its default handling runs. Otherwise, a
     * TRUE loading flag is switched off instead of leaving the screen.
     */
    @Override
    public void onBackPressed() {
        if (super.handleBackPressed()) {
            super.onBackPressed();
        } else if (Boolean.TRUE.equals(
                this.viewModel.loading.getValue()
        )) {
            switchMode();
        }
    }

    /**
     * The selection always keeps packages that start with com.seldelin.apps. or do not start with
     * com.seldelin. at all. Unless enabled is TRUE, it also adds IS_GAME=0. A non-empty filter
     * adds a title LIKE clause whose single argument wraps the filter in percent signs. For
     * example, filter "cam" with enabled false gives the game-excluding filtered clause with
     * argument "%cam%". Rows are sorted by title, ignoring case.
     */
    @Override
    public final Loader onCreateLoader(int id, Bundle args) {
        final String filter = this.viewModel.query.getValue();
        return new CursorLoader(
                requireActivity(),
                ApplicationsConstants.CONTENT_URI,
                ApplicationsConstants.APPLICATION_COLUMNS,
                Boolean.TRUE.equals(
                        this.viewModel.enabled.getValue()
                )
                        ? (
                        TextHelpers.isNotEmpty(
                                filter
                        )
                                ? "TITLE_ON_DEVICE_NO_ACCENT LIKE ? AND ( PACKAGE_NAME LIKE 'com.seldelin.apps.%' OR PACKAGE_NAME NOT LIKE 'com.seldelin.%' )"
                                : "(PACKAGE_NAME LIKE 'com.seldelin.apps.%' OR PACKAGE_NAME NOT LIKE 'com.seldelin.%')"
                )
                        : (
                        TextHelpers.isNotEmpty(
                                filter
                        )
                                ? "TITLE_ON_DEVICE_NO_ACCENT LIKE ? AND ( PACKAGE_NAME LIKE 'com.seldelin.apps.%' OR PACKAGE_NAME NOT LIKE 'com.seldelin.%' ) AND IS_GAME=0"
                                : "(PACKAGE_NAME LIKE 'com.seldelin.apps.%' OR PACKAGE_NAME NOT LIKE 'com.seldelin.%') AND IS_GAME=0"
                ),
                TextHelpers.isEmpty(filter)
                        ? null
                        : new String[] {
                        NullChecks.join("%", filter, "%")
                },
                "TITLE_ON_DEVICE_NO_ACCENT COLLATE NOCASE"
        );
    }

    @Override
    public final void onLoadFinished(Loader loader, Object data) {
        final Cursor cursor = (Cursor) data;

        try {
            // A freshly delivered cursor sits before its first row, so isAfterLast is true only
            // when it has no rows. The fallback below therefore runs only for an empty, unfiltered
            // result.
            if (TextHelpers.isEmpty(this.viewModel.query.getValue())) {
                if (cursor != null && cursor.isAfterLast()) {
                    if (!SeldelinBaseApps.APPLICATIONS.isInstalled()) {
                        // If the applications app is missing, the store page for it opens.
                        // Otherwise, an explicit broadcast naming its receiver class asks it to
                        // load its data.
                        DeviceUtils.openStorePage(getContext(), SeldelinBaseApps.APPLICATIONS.getPackageName());
                    } else {
                        final Intent intent = new Intent(
                                "com.seldelin.intent.action.applications.load"
                        );
                        intent.setComponent(
                                new ComponentName(
                                        SeldelinBaseApps.APPLICATIONS.getPackageName(),
                                        ReceiverClassNames.APPLICATIONS_RECEIVER_CLASS
                                )
                        );
                        requireContext().sendBroadcast(intent);
                    }
                }
            }

            if (this.adapter != null) {
                // The second argument tells the adapter whether the list is unfiltered.
                this.adapter.setApplications(cursor, TextHelpers.isEmpty(this.viewModel.query.getValue()));
            }
            SelectorTitles.update(this);

        } catch (Exception e) {
        }
    }

    @Override
    public final void onLoaderReset(Loader loader) {
    }
}

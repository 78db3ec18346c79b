/*
 * Shows the selected account's messages as a paged, searchable list read from the messages content
 * provider through a CursorLoader. The view model's LiveData values query, loading, page,
 * deleteMode and filterMode are observed for the view's lifetime. onCreateLoader turns the filter
 * mode, search text and page into the provider query, and onLoadFinished swaps the resulting
 * cursor into the adapter. Scrolling to the end raises page. A delayed content observer is
 * registered in onResume and unregistered in onPause, so provider changes are only tracked while
 * the fragment is resumed.
 */
package com.seldelin.messages.fragments;

import com.seldelin.messages.fragments.MessagesSelectArchivesFragmentVM.FilterMode;

import android.app.Dialog;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;

import util.DeviceUtils;

import app.settings.fragment.BaseSettingsFragment;
import app.util.AndroidHelper;
import app.util.AppUtils;
import app.mail.LayoutIds;
import app.mail.StringIds;
import app.mail.ViewIds;
import sharedres.SharedViewIds;
import app.messages.actions.ArchivesCursorAdapter;
import app.messages.actions.DelayedContentObserver;
import app.messages.actions.FragmentClickListener;
import app.messages.actions.SearchTextWatcher;
import observers.BaseDelayedContentObserver;
import androidx.loader.content.Loader;
import androidx.loader.content.CursorLoader;
import databinding.SharedSelectorBinding;
import text.TextHelpers;
import provider.contract.MessagesContract;
import androidx.loader.app.LoaderManager;

import com.seldelin.messages.gmail.GMailFolder;
import com.seldelin.messages.gmail.provider.model.GMailMessage;
import com.seldelin.shared.BaseApplication;
import com.seldelin.shared.activity.BaseActivity;

import java.util.HashMap;

public class MessagesSelectArchivesFragment<VM extends MessagesSelectArchivesFragmentVM> extends BaseSettingsFragment<VM> implements LoaderManager.LoaderCallbacks, AbsListView.OnScrollListener {

    /**
     * Static, so it is shared by every instance; onDestroy of any instance clears it.
     */
    public static final HashMap registry = new HashMap();

    public TextView titleView;

    public TextView listTitleView;

    public LinearLayout additionalPanel;

    public SharedSelectorBinding binding;
    public ListView listView;

    public AppCompatButton deleteModeButton;

    public AppCompatButton filterModeButton;

    public View progressView;

    public ArchivesCursorAdapter adapter;

    public Dialog sharedDialog;


    /**
     * Created lazily by getContentObserver and reused, so onResume and onPause register and
     * unregister the same object; doOnDestroyView cancels it and sets it back to null.
     */
    public DelayedContentObserver contentObserver;


    /**
     * Loaded once in onCreateView when null; doOnDestroyView resets it, so the next view loads it
     * again.
     */
    public String noMessageText;

    /**
     * For received messages the sender is shown, otherwise the first receiver;
     * the personal name is preferred over the address.
     */
    public static String getMessageAddress(GMailMessage message) {
        // Sender and receiver personal names are decoded by different calls:
        // getDecodedExpeditorPersonal for the sender, GMailMessage.decodeText for the receiver.
        return message.isInbox() ? (!TextHelpers.isEmpty(message.getExpeditorPersonal()) ? message.getDecodedExpeditorPersonal() : message.getExpeditorAddress()) : (!TextHelpers.isEmpty(message.getFirstReceiverPersonal()) ? GMailMessage.decodeText(message.getFirstReceiverPersonal()) : message.getFirstReceiverAddress());
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        if (this.noMessageText == null) {
            this.noMessageText = BaseApplication.instance.getString(StringIds.messages_select_archives_messages_list_fragment_no_new_message);
        }

        this.binding = SharedSelectorBinding.inflate(layoutInflater, viewGroup);
        ((TextView) this.binding.infoView).setText(this.noMessageText);
        // Restores the scroll position saved under the same "CONTACT_LIST_VIEW" key that
        // onSaveInstanceState writes.
        if (savedInstanceState != null) {
            Parcelable listState = savedInstanceState.getParcelable("CONTACT_LIST_VIEW");
            if (listState != null) {
                this.binding.listView.onRestoreInstanceState(listState);
            }
        }

        // The text is set before the SearchTextWatcher is added further down, so filling it from
        // the view model does not pass back through the watcher.
        this.binding.filterText.setText((CharSequence) this.viewModel.query.getValue());
        // Observers are bound to the view lifecycle owner, so LiveData drops them when the view is
        // destroyed; loading gets two observers, with codes 3 and 5.
        this.viewModel.query.observe(this.getViewLifecycleOwner(), new SelectArchivesObserver(this, 2));
        this.viewModel.loading.observe(this.getViewLifecycleOwner(), new SelectArchivesObserver(this, 3));
        this.viewModel.page.observe(this.getViewLifecycleOwner(), new SelectArchivesObserver(this, 4));
        this.viewModel.loading.observe(this.getViewLifecycleOwner(), new SelectArchivesObserver(this, 5));
        this.viewModel.deleteMode.observe(this.getViewLifecycleOwner(), new SelectArchivesObserver(this, 6));

        this.viewModel.filterMode.observe(this.getViewLifecycleOwner(), new SelectArchivesObserver(this, 0));

        this.binding.filterText.addTextChangedListener(new SearchTextWatcher(this, 1));

        int titleId = SharedViewIds.shared_selector_fragment_title;
        View rootView = this.binding.rootView;
        this.titleView = (TextView) rootView.findViewById(titleId);
        this.listTitleView = (TextView) rootView.findViewById(SharedViewIds.shared_selector_fragment_list_title);
        this.additionalPanel = (LinearLayout) rootView.findViewById(SharedViewIds.shared_selector_fragment_additional_component_panel);

        this.listView = rootView.findViewById(SharedViewIds.shared_selector_fragment_list);
        this.listView.setOnScrollListener(this);

        this.progressView = rootView.findViewById(SharedViewIds.shared_selector_fragment_progress);
        // A null or false loading value hides the progress view.
        this.progressView.setVisibility(Boolean.TRUE.equals(this.viewModel.loading.getValue()) ? View.VISIBLE : View.GONE);

        this.adapter = new ArchivesCursorAdapter(this);
        this.listView.setAdapter(this.adapter);

        // Default navbar title; updateFilterButtonText replaces it with a mode-specific title in
        // onResume.
        this.pendingTag = this.getNavbarTitle();

        String title = BaseApplication.instance.getString(StringIds.messages_select_archives_fragment_title);
        this.titleView.setText(title);

        title = BaseApplication.instance.getString(StringIds.messages_select_archives_fragment_list_title);
        this.listTitleView.setText(title);

        title = BaseApplication.instance.getString(StringIds.messages_select_archives_fragment_filter_text);
        this.binding.filterText.setHint(title);

        // Inflated without attaching (false), so it is added to additionalPanel by hand only after
        // both buttons are found.
        View buttonPanelView = layoutInflater.inflate(LayoutIds.messages_delete_message_button_panel, viewGroup, false);

        // Holds the ID reported in the exception: it stays the delete button's ID if that lookup
        // fails and becomes the filter button's ID if only the second lookup fails.
        int missingViewId = ViewIds.messages_delete_message_button_panel_delete_mode;
        AppCompatButton deleteButtonView = (AppCompatButton) DeviceUtils.findChildViewById(ViewIds.messages_delete_message_button_panel_delete_mode, buttonPanelView);
        if (deleteButtonView != null) {
            int filterButtonId = ViewIds.messages_delete_message_button_panel_filter_mode;
            AppCompatButton filterButtonView = (AppCompatButton) DeviceUtils.findChildViewById(ViewIds.messages_delete_message_button_panel_filter_mode, buttonPanelView);
            if (filterButtonView != null) {
                LinearLayout buttonPanel = (LinearLayout) buttonPanelView;

                this.deleteModeButton = deleteButtonView;

                this.deleteModeButton.setOnClickListener(new FragmentClickListener(this, 0));

                this.filterModeButton = filterButtonView;
                this.filterModeButton.setOnClickListener(new FragmentClickListener(this, 1));

                // The filter button is hidden when this instance is a
                // MessagesNewMessagesListFragment.
                this.filterModeButton.setVisibility(this instanceof MessagesNewMessagesListFragment ? View.GONE : View.VISIBLE);
                this.additionalPanel.addView(buttonPanel);

                AppUtils.attachCallback(this, AndroidHelper.createLifecycleHelper(this));
                return rootView;
            } else {
                missingViewId = filterButtonId;
            }
        }

        throw new NullPointerException("Missing required view with ID: ".concat(buttonPanelView.getResources().getResourceName(missingViewId)));
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // binding is null until onCreateView has run, in which case there is no list state to
        // save.
        if (this.binding != null) {
            Parcelable listState = this.binding.listView.onSaveInstanceState();
            outState.putParcelable("CONTACT_LIST_VIEW", listState);
        }

    }


    @Override
    public final void onReleaseResources() {
        // Every exception is swallowed here, so a failure in releaseResources also skips detaching
        // the adapter's cursor.
        try {
            AndroidHelper.createLifecycleHelper(this).releaseResources();

            if (this.adapter != null) {
                this.adapter.changeCursor(null);
                this.adapter = null;
            }
        } catch (Exception ignored) {

        }
    }


    @Override
    public Class getViewModelClass() {
        return MessagesSelectArchivesFragmentVM.class;
    }


    @Override
    public final void onSettingChanged(int keys, boolean showAdditionalSettings) {
        if (this.additionalPanel != null) {
            // The panel is hidden when showAdditionalSettings is true and shown when it is false.
            this.additionalPanel.setVisibility(showAdditionalSettings ? View.GONE : View.VISIBLE);
        }

    }

    /**
     * Builds the provider selection: every mode keeps only the selected account's rows with
     * IS_HIDDEN=0 and TO_DELETE_ON_IMAP=0; RECEIVED_MESSAGES adds the inbox folder, SENT_MESSAGES
     * the sent folder, and the default covers all folders. For SENT_MESSAGES the result reads
     * FOLDER_X_LIST_NAME='<sent name>' AND SELDELIN_USER='<account>' AND IS_HIDDEN=0 AND
     * TO_DELETE_ON_IMAP=0. filterMode must be non-null, or the switch throws NullPointerException.
     */
    public String buildFilterQuery() {
        switch ((FilterMode) this.viewModel.filterMode.getValue()) {
            case RECEIVED_MESSAGES -> {
                return "FOLDER_X_LIST_NAME='" + GMailFolder.INBOX.getXListName() + "' AND SELDELIN_USER='" + DeviceUtils.getSelectedAccountName() + "' AND IS_HIDDEN=0 AND TO_DELETE_ON_IMAP=0";
            }
            case SENT_MESSAGES -> {
                return "FOLDER_X_LIST_NAME='" + GMailFolder.SENT.getXListName() + "' AND SELDELIN_USER='" + DeviceUtils.getSelectedAccountName() + "' AND IS_HIDDEN=0 AND TO_DELETE_ON_IMAP=0";
            }
            default -> {return "SELDELIN_USER='" + DeviceUtils.getSelectedAccountName() + "' AND IS_HIDDEN=0 AND TO_DELETE_ON_IMAP=0";}
        }
    }

    public String getNavbarTitle() {
        return BaseApplication.instance.getString(StringIds.messages_select_archives_fragment_navbar_title);
    }

    /**
     * Returns the same instance until doOnDestroyView clears it, which lets onPause unregister
     * exactly what onResume registered.
     */
    public BaseDelayedContentObserver getContentObserver() {
        if (this.contentObserver == null) {
            this.contentObserver = new DelayedContentObserver(this, new SelectArchivesObserver(this, 1), 1);
        }

        return this.contentObserver;
    }

    @Override
    public final void onLoaderReset(Loader loader) {
        // Detaches the cursor the loader is resetting so the adapter no longer reads from it;
        // adapter must still be non-null here.
        this.adapter.changeCursor(null);
    }

    public final void updateListTitle() {
        // While deleteMode is true, the delete-mode title takes precedence over every filter mode.
        if (Boolean.TRUE.equals(this.viewModel.deleteMode.getValue())) {
            String title = BaseApplication.instance.getString(StringIds.messages_new_messages_list_fragment_list_title_mode_delete_messages);
            this.listTitleView.setText(title);
        } else {
            MessagesSelectArchivesFragmentVM viewModel = this.viewModel;
            FilterMode filterMode = (FilterMode) viewModel.filterMode.getValue();
            switch (filterMode) {
                case RECEIVED_MESSAGES -> {
                    String title = BaseApplication.instance.getString(StringIds.messages_new_messages_list_fragment_list_title_mode_read_received_messages);
                    this.listTitleView.setText(title);
                }
                case SENT_MESSAGES -> {
                    String title = BaseApplication.instance.getString(StringIds.messages_new_messages_list_fragment_list_title_mode_read_sent_messages);
                    this.listTitleView.setText(title);
                }
                default -> {
                    String title = BaseApplication.instance.getString(StringIds.messages_new_messages_list_fragment_list_title_mode_read_messages);
                    this.listTitleView.setText(title);
                }
            }
        }
    }

    /**
     * The button label names the mode a click switches to: in delete mode it offers reading
     * messages, otherwise it offers delete mode.
     */
    public final void updateDeleteButtonText() {
        if (Boolean.TRUE.equals(this.viewModel.deleteMode.getValue())) {
            this.deleteModeButton.setText(BaseApplication.instance.getString(StringIds.messages_delete_message_button_panel_mode_read_messages));
        } else {
            this.deleteModeButton.setText(BaseApplication.instance.getString(StringIds.messages_delete_message_button_panel_delete_mode_label));
        }

        // The list title depends on the same deleteMode flag, so it is refreshed together with the
        // button.
        this.updateListTitle();
    }

    /**
     * Returns true only when there was search text to clear; setting it to null goes through the
     * SearchTextWatcher like any other edit.
     */
    public boolean clearFilter() {
        if (this.binding.filterText.getText() != null && this.binding.filterText.getText().length() != 0) {
            this.binding.filterText.setText(null);
            return true;
        } else {
            return false;
        }
    }

    /**
     * The button label names the mode that switchFilterMode will move to next (received shows
     * "view sent", sent shows "view all", all shows "view received"), and pendingTag is set to the
     * matching navbar title before the activity is asked to redraw it.
     */
    public final void updateFilterButtonText() {
        switch ((FilterMode) this.viewModel.filterMode.getValue()) {
            case RECEIVED_MESSAGES -> {
                this.filterModeButton.setText(BaseApplication.instance.getString(StringIds.messages_delete_message_button_panel_filter_mode_label_view_sent_messages));
                this.pendingTag = BaseApplication.instance.getString(StringIds.messages_select_archives_fragment_navbar_title_received);
            }
            case SENT_MESSAGES -> {
                this.filterModeButton.setText(BaseApplication.instance.getString(StringIds.messages_delete_message_button_panel_filter_mode_label_view_all_messages));
                this.pendingTag = BaseApplication.instance.getString(StringIds.messages_select_archives_fragment_navbar_title_sent);
            }
            default -> {
                this.filterModeButton.setText(BaseApplication.instance.getString(StringIds.messages_delete_message_button_panel_filter_mode_label_view_received_messages));
                this.pendingTag = this.getNavbarTitle();
            }
        }

        BaseActivity activity = this.getBaseActivity();
        if (activity != null) {
            activity.updateNavigationBarTitleText();
        }

        this.updateListTitle();
    }

    @Override
    public void doOnDestroyView() {
        if (this.contentObserver != null) {
            this.contentObserver.cancelPending();
            this.getActivity().getContentResolver().unregisterContentObserver(this.contentObserver);
            this.contentObserver = null;
        }

        this.titleView = null;
        this.listTitleView = null;
        this.additionalPanel = null;
        // The adapter is detached from the list before the reference is dropped.
        if (this.listView != null) {
            this.listView.setAdapter(null);
            this.listView = null;
        }

        this.deleteModeButton = null;
        this.filterModeButton = null;
        this.noMessageText = null;
        this.progressView = null;
    }

    @Override
    public final void onLoadFinished(Loader loader, Object data) {
        // The new cursor replaces the old one in the adapter, and setting loading to false
        // notifies the loading observers.
        this.adapter.changeCursor((Cursor) data);
        this.viewModel.loading.setValue(Boolean.FALSE);
    }

    @Override
    public final Loader onCreateLoader(int id, Bundle bundle) {
        // 20 messages are loaded per page
        int limit = ((Integer) this.viewModel.page.getValue() * 20);
        String order = "SENT_DATE DESC LIMIT 0," + limit;
        String query = (String) this.viewModel.query.getValue();

        String selection = this.buildFilterQuery();

        String[] args = null;
        // The clause has six ? placeholders and args below holds six values in the same column
        // order; both are added only for non-empty search text, so they must stay in step.
        if (TextHelpers.isNotEmpty(query)) {
            selection += " AND (SUBJECT LIKE ? OR EXPEDITOR_ADDRESS LIKE ? OR EXPEDITOR_PERSONAL LIKE ? OR TO_LIST LIKE ? OR CC_LIST LIKE ? OR BCC_LIST LIKE ?)";
        }

        if (!TextHelpers.isEmpty(query)) {
            // Each column is matched as a substring: a query of "bob" becomes "%bob%" six times.
            args = new String[]{
                    '%' + query + '%', '%' + query + '%', '%' + query + '%', '%' + query + '%', '%' + query + '%', '%' + query + '%'
            };
        }

        FragmentActivity activity = this.requireActivity();
        Uri uri = MessagesContract.CONTENT_URI;
        String[] projection = MessagesContract.PROJECTION;
        return new CursorLoader(activity, uri, projection, selection, args, order);
    }

    @Override
    public boolean handleBackPressed() {
        // Back is also consumed while deleteMode is true; onBackPressed then leaves that mode instead
        // of leaving the screen.
        return super.handleBackPressed() || Boolean.TRUE.equals(this.viewModel.deleteMode.getValue());
    }

    @Override
    public void onBackPressed() {
        // Follows the same order as handleBackPressed: the base class handles back first, and
        // delete mode is left only when it does not.
        if (super.handleBackPressed()) {
            super.onBackPressed();
        } else if (Boolean.TRUE.equals(this.viewModel.deleteMode.getValue())) {
            this.switchMode();
        }

    }

    @Override
    public void onDestroy() {
        // Clears the static registry shared by all instances, not only this one's entries.
        registry.clear();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Unregisters the lazily created observer, which onResume registers again.
        this.requireActivity().getContentResolver().unregisterContentObserver(this.getContentObserver());
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The view model's portrait flag is refreshed each time the fragment resumes.
        this.viewModel.portrait = util.ScreenUtils.isPortrait();
        // Refreshes both button labels, the list title and the navbar title from the current
        // deleteMode and filterMode.
        this.updateDeleteButtonText();
        this.updateFilterButtonText();

        AppUtils.attachCallback(this, AndroidHelper.createLifecycleHelper(this));
        // The true flag means changes to any URI below CONTENT_URI also notify the observer.
        this.requireActivity().getContentResolver().registerContentObserver(MessagesContract.CONTENT_URI, true, this.getContentObserver());
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // An empty list never requests more pages.
        if (visibleItemCount == 0) {
            return;
        }

        // Paging only starts once the last loaded row is visible.
        if (firstVisibleItem + visibleItemCount < totalItemCount) {
            return;
        }

        // End of the list reached: request one more page of 20 messages
        int targetItemCount = totalItemCount / 20 + 1;
        MutableLiveData page = this.viewModel.page;
        // page only grows, so repeated scroll callbacks at the same end do not reload.
        if ((Integer) page.getValue() < targetItemCount) {
            page.setValue(targetItemCount);
        }

    }


    public void sharedDialogDismiss() {
        // Dismisses only a dialog that exists and is showing.
        if (this.sharedDialog != null && this.sharedDialog.isShowing()) {
            this.sharedDialog.dismiss();
        }

    }

    public void switchFilterMode() {
        // Cycles all -> received -> sent -> all
        MutableLiveData filterMode = this.viewModel.filterMode;
        // A null filterMode throws NullPointerException in the switch; SENT_MESSAGES and any other
        // value fall to the default and return to ALL_MESSAGES.
        switch ((FilterMode) filterMode.getValue()) {
            case ALL_MESSAGES -> filterMode.setValue(FilterMode.RECEIVED_MESSAGES);
            case RECEIVED_MESSAGES -> filterMode.setValue(FilterMode.SENT_MESSAGES);
            default -> filterMode.setValue(FilterMode.ALL_MESSAGES);
        }
    }

    public void switchMode() {
        MutableLiveData deleteMode = this.viewModel.deleteMode;
        // deleteMode must hold a non-null Boolean, or the unboxing here throws.
        deleteMode.setValue(!(Boolean) deleteMode.getValue());
    }
}

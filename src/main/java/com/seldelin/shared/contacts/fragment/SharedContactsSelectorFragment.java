/*
 * Base screen for picking a device contact from a list that can be filtered. Subclasses supply the
 * query projection, the account-based selection, cursor parsing and the action taken on selection.
 * onCreate obtains READ_CONTACTS. onCreateView binds the views. onResume starts a load and
 * registers an observer on raw contacts. onCreateLoader resolves the account and the normalized
 * filter and returns a CursorLoader over ContactsContract.Data. onLoadFinished passes the cursor
 * and that same filter to parseContacts, replaces the adapter's items and hides the spinner.
 * currentFilter is written when a loader is created and read when its result arrives.
 */
package com.seldelin.shared.contacts.fragment;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import android.Manifest;
import android.accounts.Account;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import components.EditTextWatcher;
import components.ItemClickListener;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import app.settings.fragment.BaseSettingsFragment;


import com.seldelin.shared.BaseApplication;
import com.seldelin.shared.contacts.provider.model.Contact;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;

import databinding.SelectorFragmentBinding;

import app.messages.actions.DelayedContentObserver;

import app.util.AndroidHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.Set;

import permission.PermissionResultHandler;

import app.util.AppUtils;

import observers.BaseDelayedContentObserver;

import com.seldelin.messages.R;

import selector.BaseContactSelectorViewModel;
import selector.ContactsAdapter;

import text.TextHelpers;

import toasts.Toasts;

/**
 * Uses the raw LoaderCallbacks type, so onCreateLoader and onLoadFinished work with Loader and
 * Object and cast to Cursor themselves.
 */
public abstract class SharedContactsSelectorFragment<VM extends BaseContactSelectorViewModel> extends BaseSettingsFragment<VM>
        implements LoaderManager.LoaderCallbacks, AbsListView.OnScrollListener {

    /**
     * The id under which the contacts loader is registered with LoaderManager; onReleaseResources
     * destroys the loader by this id.
     */
    public static final int LOADER_ID = 0;

    /**
     * Stays true until an attached fragment receives its first load result, and it controls
     * whether a new view shows the spinner.
     */
    public boolean loading = true;
    /**
     * The highest totalItemCount that has triggered a load from onScroll. It is reset to 0 in
     * onResume.
     */
    public int lastVisibleCount;
    public ContactsAdapter adapter;
    public DelayedContentObserver contactsObserver;
    public TextView titleView;
    public TextView listTitleView;
    public LinearLayout additionalComponentPanel;
    public EditText filterEditText;
    public ListView listView;
    /**
     * The raw text from the filter field. currentFilter holds the normalized form that is actually
     * used for matching.
     */
    public String filterText;
    public Drawable placeholderDrawable;
    public SelectorFragmentBinding binding;
    public ProgressBarCircularIndeterminate progressBar;
    public String currentFilter;
    private static final String CONTACT_LIST_STATE = "CONTACT_LIST_VIEW";

    /**
     * If READ_CONTACTS is already granted, the callback gets true at once. Otherwise it is either
     * posted to the UI thread or the permission is requested, depending on the test
     * below.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PermissionResultHandler permissionCallback = new PermissionResultHandler(this, 4);
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            permissionCallback.onResult(true);
        } else {
            FragmentActivity host = getActivity();
            // The TextUtils.equals compares two different constants, so it is false and the
            // parenthesised part is true. The ternary binds last, so the whole test is host !=
            // null ? shouldShowRequestPermissionRationale(...) : false.
            if (host != null && (tasks.TaskBase.isAndroid13OrLater()
                    || !TextUtils.equals("android.permission.POST_NOTIFICATIONS", "android.permission.READ_CONTACTS"))
                    ? ActivityCompat.shouldShowRequestPermissionRationale(host, Manifest.permission.READ_CONTACTS) : false) {
                // When a rationale should be shown, the permission is not requested here. The
                // callback instead runs as a task posted to the UI thread.
                requireActivity().runOnUiThread(new tasks.TargetTask(permissionCallback, 12));
            } else {
                ActivityResultContracts.RequestPermission contract = new ActivityResultContracts.RequestPermission();
                // AndroidX requires registerForActivityResult to be called before the fragment is
                // started, which is why the request is registered in onCreate.
                registerForActivityResult(contract, new callbacks.ContactsSelectorCallback(permissionCallback, 1)).launch(Manifest.permission.READ_CONTACTS);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = SelectorFragmentBinding.inflate(inflater, container);
        // Restores the list position saved under CONTACT_LIST_STATE by onSaveInstanceState.
        if (savedInstanceState != null) {
            Parcelable state = savedInstanceState.getParcelable(CONTACT_LIST_STATE);
            if (state != null)
                binding.listView.onRestoreInstanceState(state);
        }

        View root = binding.root;
        titleView = root.findViewById(R.id.shared_selector_fragment_title);
        listTitleView = root.findViewById(R.id.shared_selector_fragment_list_title);
        additionalComponentPanel = root.findViewById(R.id.shared_selector_fragment_additional_component_panel);
        filterEditText = root.findViewById(R.id.shared_selector_fragment_filter_edit_text);
        filterEditText.addTextChangedListener(new EditTextWatcher(this, 1));

        listView = root.findViewById(R.id.shared_selector_fragment_list);
        progressBar = root.findViewById(R.id.shared_selector_fragment_progress);
        // loading stays true until the first result arrives, so a recreated view shows the
        // spinner again until then.
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ItemClickListener(this, 1));
        listView.setOnScrollListener(this);

        boolean permissionGranted = ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
        // Without the permission no load starts, so the list stays empty and the spinner stays
        // visible.
        if (permissionGranted) loadContacts();

        return root;
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Before a view exists the binding is null, and no list state is saved.
        if (binding != null)
            outState.putParcelable(CONTACT_LIST_STATE, binding.listView.onSaveInstanceState());
    }

    @Override
    public final void onAttached() {
        adapter = new ContactsAdapter(this);
    }

    @Override
    public final void onReleaseResources() {
        try {
            // Destroying the loader stops further cursor deliveries. The adapter is dropped here
            // and onAttached builds a new one.
            LoaderManager.getInstance(this).destroyLoader(LOADER_ID);
            if (adapter != null) {
                if (adapter.items != null) adapter.items.clear();
                adapter = null;
            }
        } catch (Exception ignored) {
        }

        // Clears the image pipeline's memory and disk caches
        try {
            Fresco.getImagePipeline().clearCaches();
        } catch (Exception ignored) {
        }
    }

    @Override
    public Class getViewModelClass() {
        return BaseContactSelectorViewModel.class;
    }

    @Override
    public final void onLoadFinished(Loader loader, Object dataCursor) {
        Cursor cursor = (Cursor) dataCursor;
        // The loader owns the cursor and closes it itself. It delivers the same cursor again when
        // the screen comes back, so the cursor is read from its start and not closed here.
        if (cursor != null) cursor.moveToPosition(-1);
        // Results that arrive while the fragment is detached are ignored, and loading stays true.
        if (isAdded()) {
            ContactsAdapter adapter = this.adapter;
            final ArrayList<Contact> baseContactList = parseContacts(cursor, currentFilter);
            if (adapter.items != null) adapter.items.clear();
            // A null result from parseContacts is replaced by the adapter's shared EMPTY_LIST, so
            // items never becomes null here.
            if (baseContactList != null) adapter.items = baseContactList;
            else adapter.items = ContactsAdapter.EMPTY_LIST;
            adapter.notifyDataSetChanged();

            loading = false;
            if (progressBar != null) progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // No visible rows, for example before the first layout, never count as reaching the end.
        if (visibleItemCount == 0) return;

        /* Only when the end of the list is visible */
        if (firstVisibleItem + visibleItemCount < totalItemCount) return;
        /* Load again only when the total count has grown */
        if (lastVisibleCount < totalItemCount) {
            // For example, with 10 rows visible from row 10 out of 20 in total, the end is
            // visible. lastVisibleCount 0 is below 20, so it becomes 20 and one load runs. More
            // scrolling at 20 rows triggers nothing until the total grows.
            lastVisibleCount = totalItemCount;
            boolean permissionGranted = ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
            if (permissionGranted) loadContacts();
        }
    }

    @Override
    public final Loader onCreateLoader(int id, Bundle args) {
        // When no account has been chosen, an inactive application falls back to the first Google
        // account, or to null if there is none. An active application shows a toast and uses a
        // sentinel value instead.
        String selectedAccountName = util.DeviceUtils.getSelectedAccountName();
        if (selectedAccountName == null) {
            BaseApplication application = BaseApplication.instance;
            if (!application.active) {
                Account[] accounts = util.DeviceUtils.getGoogleAccounts();
                if (accounts != null && accounts.length > 0) {
                    selectedAccountName = accounts[0].name;
                } else {
                    selectedAccountName = null;
                }
            } else {
                Toasts.show(Toast.LENGTH_LONG, application.getString(R.string.shared_activity_account_not_selected));
                // Matches no account
                selectedAccountName = "=";
            }
        }

        // The filter is computed here and read later by parseContacts. It is trimmed,
        // stripped of accents and lowercased with Locale.US, so "  Anna " becomes "anna". Empty
        // text gives null.
        currentFilter = TextHelpers.isEmpty(filterText) ? null
                : TextHelpers.removeAccents(filterText.trim()).toLowerCase(Locale.US);

        // The sort order is null, so the provider's default order applies. Projection, selection
        // and arguments come from the subclass, built from the resolved account name.
        return new CursorLoader(requireActivity(),
                ContactsContract.Data.CONTENT_URI,
                getProjection(),
                getSelection(selectedAccountName),
                getSelectionArgs(selectedAccountName),
                null);
    }

    @Override
    public final void onLoaderReset(Loader loader) {
        if (isAdded()) {
            // The items are cleared without calling notifyDataSetChanged.
            if (adapter.items != null) adapter.items.clear();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        boolean permissionGranted = ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
        // Unregistering uses the same permission check as registering in onResume, and the same
        // observer instance from getContactsObserver.
        if (permissionGranted)
            requireContext().getContentResolver().unregisterContentObserver(getContactsObserver());

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resetting the counter lets the next scroll to the end of the list start a load again.
        lastVisibleCount = 0;
        boolean permissionGranted = ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
        if (permissionGranted) loadContacts();
        /* Watch raw contacts for changes */
        permissionGranted = ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
        if (permissionGranted)
            requireContext().getContentResolver().registerContentObserver(ContactsContract.RawContacts.CONTENT_URI, true, getContactsObserver());
    }

    @Override
    public final void onSettingChanged(int preference, boolean boolValue) {
        // A true value hides the extra panel, and false shows it.
        if (additionalComponentPanel != null)
            additionalComponentPanel.setVisibility(boolValue ? View.GONE : View.VISIBLE);
    }

    public abstract void onContactSelected(Contact contact);

    /**
     * Returns true only when the field held text that was removed. An empty field is left as it
     * is.
     */
    public boolean clearFilter() {
        Editable editText = filterEditText.getText();
        boolean clearedTheFilter = false;
        if (editText != null && editText.length() != 0) {
            filterEditText.setText(null);
            clearedTheFilter = true;
        }
        return clearedTheFilter;
    }

    public abstract String[] getProjection();

    public abstract String getSelection(String accountName);

    public abstract String[] getSelectionArgs(String accountName);

    /**
     * May return null, which onLoadFinished turns into an empty list.
     */
    public abstract ArrayList parseContacts(Cursor cursor, String filter);

    public final BaseDelayedContentObserver getContactsObserver() {
        // Created once and reused, so register and unregister receive the same instance.
        // Unregistering only works with that instance.
        if (contactsObserver == null)
            contactsObserver = new DelayedContentObserver(this, new callbacks.ContactsSelectorCallback(this, 3));
        return contactsObserver;
    }

    public final void loadContacts() {
        AppUtils.attachCallback(this, AndroidHelper.createLifecycleHelper(this));
    }

    @Override
    public void doOnDestroyView() {
        // The observer is released and unregistered, then set to null so that getContactsObserver
        // builds a new one for the next view.
        if (contactsObserver != null) {
            contactsObserver.release();
            Context context = getContext();
            if (context != null) context.getContentResolver().unregisterContentObserver(contactsObserver);
            contactsObserver = null;
        }

        progressBar = null;
        filterEditText = null;
        titleView = null;
        listTitleView = null;
        if (listView != null) {
            // Detaching the adapter means the discarded list view no longer refers to it.
            listView.setAdapter(null);
            listView = null;
        }
        additionalComponentPanel = null;
        // With the filter cleared, the next loader created computes a null currentFilter.
        filterText = null;

        super.doOnDestroyView();
    }
}

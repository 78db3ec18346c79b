package app.selector;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.seldelin.shared.SeldelinBaseApps;
import com.seldelin.shared.applications.fragment.SharedApplicationsSelectorFragment;
import com.seldelin.shared.applications.provider.model.Application;
import com.seldelin.shared.receiver.ReceiverClassNames;

import cache.ApplicationCache;

import core.BackgroundRunner;
import core.DrawableResources;
import core.LayoutResources;

import app.net.NetworkUtils;

import app.util.AppUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;

/**
 * Adapter that shows {@link Application} entries within a {@link SharedApplicationsSelectorFragment}.
 * <p>
 * The list of applications is static and shared by all instances.
 */
public final class ApplicationsAdapter extends BaseAdapter {

    /** Shared static application list across instances. */
    public static final ArrayList<Application> sharedApplications = new ArrayList<>();

    /** Weak reference to the hosting fragment to avoid memory leaks. */
    public final WeakReference<SharedApplicationsSelectorFragment> fragmentRef;

    /** Reference to the active applications data set. */
    public final ArrayList<Application> applications;

    /**
     * Constructs a new adapter for the provided fragment.
     *
     * @param fragment The fragment hosting the adapter UI.
     */
    public ApplicationsAdapter(SharedApplicationsSelectorFragment fragment) {
        // A weak reference keeps the adapter from holding the fragment alive. Once the fragment is
        // collected, getCount returns 0 and getItem and getView return null.
        this.fragmentRef = new WeakReference<>(fragment);
        // Every adapter instance wraps the same static list, so setApplications on any instance
        // replaces the data for all of them.
        this.applications = sharedApplications;
    }

    /**
     * Replaces the adapter's current dataset with the {@link Application} entries of the given
     * {@link Cursor}, which stays open: its loader owns it and reloads when the provider changes.
     *
     * @param cursor The cursor containing serialized {@link Application} entries.
     */
    public void setApplications(Cursor cursor, boolean isFetchedRemote) {
        Hashtable<String, Long> pendingFetches = ApplicationCache.pendingFetches;

        // Convert cursor to list of Application entities
        ArrayList<Application> refreshedItems = new ArrayList<>();
        // A null cursor leaves the dataset empty rather than failing.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // A row that fails to convert is logged and skipped, and the remaining rows
                // still load.
                try {
                    refreshedItems.add(Application.fromCursor(cursor));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // The clear and the refill happen under the list lock, so getItem never observes a
        // half-filled list.
        synchronized (applications) {
            applications.clear();
            applications.addAll(refreshedItems);
            if (applications.isEmpty() && !isFetchedRemote) {
                SharedApplicationsSelectorFragment fragment = fragmentRef.get();
            }
        }

        // Listeners are notified outside the lock, after the new contents are complete.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        SharedApplicationsSelectorFragment fragment = fragmentRef.get();
        if (fragment == null) return 0;

        int currentCount;

        currentCount = applications.size();

        // Adjust count for grid layout alignment
        if (fragment.selectedPosition == -1) {
            fragment.selectedPosition = fragment.binding.list.getNumColumns();
        }

        // A single-column layout needs no padding slot.
        if (fragment.selectedPosition == 1) {
            return currentCount;
        }

        // With several columns, an odd count is padded to even, e.g. 7 becomes 8. The extra
        // position has no entry, so getItem returns null and getView draws it as a blank
        // placeholder.
        return (currentCount % 2 == 1) ? currentCount + 1 : currentCount;
    }

    @Override
    public Object getItem(int position) {
        SharedApplicationsSelectorFragment fragment = fragmentRef.get();
        if (fragment == null) return null;

        Object item;

        synchronized (applications) {
            // Positions past the list, such as the padding slot, yield null instead of an entry.
            if (position < applications.size()) {
                item = applications.get(position); // may also cause IOOBE
            } else {
                item = null;
            }
        }

        return item;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids are not stable across dataset refreshes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SharedApplicationsSelectorFragment fragment = fragmentRef.get();
        if (fragment == null) return null;

        ApplicationViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(LayoutResources.shared_selector_fragment_list_item, null);
            holder = new ApplicationViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ApplicationViewHolder) convertView.getTag();
        }

        // Alternate the background by grid row
        AppUtils.setHighlightBackground(holder.view, new GridRowParitySupplier(position, fragment));

        // Reset visibility and state for reused holder
        holder.favoriteIcon.setVisibility(View.GONE);

        Application application = null;
        // An out-of-range position is treated like a missing entry and drawn as the placeholder.
        try {
            application = (Application) getItem(position);
        } catch (IndexOutOfBoundsException ignored) {
        }

        // An id of -1 is also drawn as the placeholder. Every content view is hidden so a recycled
        // view shows none of its previous item.
        if (application == null || application.getId() == -1) {
            // Placeholder case: default or error state
            holder.titleView.setVisibility(View.GONE);
            holder.descriptionView.setVisibility(View.GONE);
            holder.imageView.setVisibility(View.GONE);
            holder.deleteIcon.setVisibility(View.GONE);
            return holder.view;
        }

        holder.imageView.setVisibility(View.VISIBLE);

        // The delete icon shows only while loading holds TRUE; a null value counts as false.
        holder.deleteIcon.setVisibility(Boolean.TRUE.equals(fragment.viewModel.loading.getValue()) ? View.VISIBLE : View.GONE);

        holder.titleView.setVisibility(View.VISIBLE);
        holder.descriptionView.setVisibility(View.VISIBLE);

        holder.titleView.setText(application.getTitleOnDevice());
        // The description line shows the fragment's screen title, not data from the application.
        holder.descriptionView.setText(fragment.getScreenTitle());

        // Set the image based on cached or fallback logic
        String uri = application.getImageUrl();
        if (uri != null) {
            holder.imageView.setImageURI(uri);

            // Refresh the icon when the details are older than one week
            Calendar detailsDate = Calendar.getInstance();
            detailsDate.setTimeInMillis(application.getDetailsDate());
            // 604800000 ms is 7 × 24 × 3600 × 1000, one week. A details date of 0 lies far in the
            // past and always triggers a fetch.
            boolean shouldFetch = detailsDate.getTime().compareTo(new Date(new Date().getTime() - 604800000L)) < 0;

            if (shouldFetch) {
                ApplicationCache.fetchIcon(application, fragment.getHostActivity());
            }
        } else {
            File iconFile = application.getIconFile();
            Uri imageUri;
            // A saved icon file is preferred over any fetch or stub.
            if (iconFile.exists()) {
                imageUri = new Uri.Builder().scheme("file").path(iconFile.getAbsolutePath()).build();
            } else {
                Context context = fragment.getHostActivity();
                Hashtable<String, Long> pendingFetches = ApplicationCache.pendingFetches;

                // No broadcast is sent while offline, and no timestamp is recorded, so a fetch is
                // tried again on a later bind.
                if (NetworkUtils.isNetworkConnected()) {
                    String packageName = application.getPackageName();

                    // Check timestamp before dispatching a new fetch: at most one request per minute
                    Long lastFetchTime = ApplicationCache.fetchTimestamps.get(packageName);
                    boolean recentlyRequested = false;
                    if (lastFetchTime != null) {
                        Calendar lastFetch = Calendar.getInstance();
                        lastFetch.setTimeInMillis(lastFetchTime);
                        // 60000 ms is one minute. A request sent within that window suppresses
                        // another for the same package.
                        recentlyRequested = lastFetch.getTime().compareTo(new Date(new Date().getTime() - 60000L)) >= 0;
                    }
                    if (!recentlyRequested) {
                        // The timestamp is recorded before sending, so repeated binds while
                        // scrolling do not send duplicate broadcasts.
                        ApplicationCache.fetchTimestamps.put(packageName, System.currentTimeMillis());
                        Intent cacheIntent = new Intent("com.seldelin.intent.action.applications.fetch.local.image");
                        // An explicit component means only that receiver gets the broadcast.
                        cacheIntent.setComponent(new ComponentName(SeldelinBaseApps.APPLICATIONS.getPackageName(), ReceiverClassNames.APPLICATIONS_RECEIVER_CLASS));
                        cacheIntent.putExtra("com.seldelin.intent.extra.applications.fetch.local.image.package", packageName);
                        context.sendBroadcast(cacheIntent);
                    }
                }

                // The stub image is shown until a real icon becomes available.
                imageUri = new Uri.Builder().scheme("res").path(String.valueOf(DrawableResources.shared_applications_app_stub_image)).build();

                if (!application.isOnPlayStore() && !application.caching) {
                    // Extract the image from the installed app
                    Application target = application;
                    // A final copy of application is captured because the local variable is
                    // reassigned and cannot be used in the lambda. Extraction runs off the calling
                    // thread and is skipped for Play Store apps or while caching is set.
                    BackgroundRunner.execute("extractInAppImage", () -> {
                        ApplicationCache.extractAndSaveInAppImage(target);
                    }, true);
                }
            }

            // Set local or fallback image
            holder.imageView.setImageURI(imageUri);
            if (application.isOnPlayStore()) {
                ApplicationCache.fetchIcon(application, fragment.getHostActivity());
            }
        }

        return holder.view;
    }
}

/*
 * Static helpers and timestamp maps used by the application selector. fetchIcon throttles its
 * broadcasts to the Applications app separately for each package, extractAndSaveInAppImage hands
 * the work to Application.cacheIcon, and openPlayStore passes a null activity to the store-page
 * helper.
 */
package cache;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import util.DeviceUtils;
import com.seldelin.shared.SeldelinBaseApps;
import com.seldelin.shared.applications.provider.model.Application;
import com.seldelin.shared.receiver.ReceiverClassNames;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * The icons of the application selector: requests to the Applications app for fresh store
 * details, icons extracted from installed apps, and the store page of an app.
 */
public final class ApplicationCache {

    /** Package name → time of the last request for fresh store details. */
    public static final Hashtable<String, Long> pendingFetches = new Hashtable<>();

    /** Package name → time of the last request for a local icon. */
    public static final Map<String, Long> fetchTimestamps = new HashMap<>();

    private ApplicationCache() {
    }

    /**
     * Opens the store page of the application.
     */
    public static void openPlayStore(Application application) {
        DeviceUtils.openStorePage(null, application.getPackageName());
    }

    /**
     * Asks the Applications app to refresh the store details (image URL and details date) of the
     * application, at most once a minute per package.
     */
    public static void fetchIcon(Application application, Context context) {
        // Without a context no broadcast can be sent, and the throttle map is left unchanged.
        if (context == null) return;
        String packageName = application.getPackageName();
        long now = System.currentTimeMillis();
        Long last = pendingFetches.get(packageName);
        // Example: after a request at 10000 ms, one at 50000 ms is dropped because 40000 < 60000,
        // while one at 70000 ms goes out and becomes the new mark.
        if (last != null && now - last < 60000L) return;
        pendingFetches.put(packageName, now);
        Intent intent = new Intent("com.seldelin.intent.action.applications.fetch.remote.image");
        // The explicit component sends the broadcast only to the receiver class in the
        // Applications package.
        intent.setComponent(new ComponentName(SeldelinBaseApps.APPLICATIONS.getPackageName(), ReceiverClassNames.APPLICATIONS_RECEIVER_CLASS));
        // The package name travels as an extra, so the receiver knows which entry to refresh.
        intent.putExtra("com.seldelin.intent.extra.applications.fetch.remote.image.package", packageName);
        context.sendBroadcast(intent);
    }

    /**
     * Saves the launcher icon of the installed application into its icon file.
     */
    public static void extractAndSaveInAppImage(Application application) {
        application.cacheIcon();
    }
}

/*
 * Maps one row of the APPLICATIONS table, which the class annotations expose through a content
 * provider, to an app entry that can be started and whose launcher icon can be saved to disk.
 * fromCursor builds instances by reading fixed column positions. cacheIcon resolves the entry's
 * launcher activity, writes its icon as a PNG at the path from getIconFile, then notifies the
 * applications content URI. getLaunchIntent builds the intent that starts the same component. The
 * icon directory is one static field shared by every instance and created on first use.
 */
package com.seldelin.shared.applications.provider.model;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.seldelin.shared.BaseApplication;
import util.DeviceUtils;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.tojc.ormlite.android.annotation.AdditionalAnnotation;

import provider.ApplicationsConstants;

import graphics.ImageResult;

import app.util.AndroidHelper;

import java.io.File;
import java.util.Collections;
import java.util.List;

import text.TextHelpers;

@DatabaseTable(tableName = "APPLICATIONS")
@AdditionalAnnotation.DefaultContentUri(authority = "com.seldelin.application", path = "APPLICATIONS")
@AdditionalAnnotation.DefaultContentMimeTypeVnd(name = "com.seldelin.application.provider", type = "APPLICATIONS")
public class Application {
    @DatabaseField(columnName = "_id", generatedId = true)
    private long id;
    /**
     * The package name and class name together form one unique index, so one package may have
     * several rows with different class names, but the same pair cannot be stored twice.
     */
    @DatabaseField(columnName = "PACKAGE_NAME", canBeNull = false, uniqueIndexName = "UNIQUE_INDEX_PACKAGE_AND_APP_NAMES")
    private String packageName;
    @DatabaseField(columnName = "CLASS_NAME", canBeNull = true, uniqueIndexName = "UNIQUE_INDEX_PACKAGE_AND_APP_NAMES")
    private String className;
    @DatabaseField(columnName = "IMAGE_URL", canBeNull = true)
    private String imageUrl;
    @DatabaseField(columnName = "IS_GAME", canBeNull = false, defaultValue = "false")
    private boolean isGame;
    @DatabaseField(columnName = "IS_FAVORITE", canBeNull = false, defaultValue = "false")
    private boolean isFavorite;
    @DatabaseField(columnName = "CATEGORY_KEY", canBeNull = true)
    private String categoryKey;
    @DatabaseField(columnName = "CATEGORY_DESCRIPTION", canBeNull = true)
    private String categoryDescription;
    /**
     * Both title columns are marked as default sort order. The accent-free copy is filled from the
     * title in fromCursor rather than read from the cursor.
     */
    @DatabaseField(columnName = "TITLE_ON_DEVICE", canBeNull = true)
    @AdditionalAnnotation.DefaultSortOrder
    private String titleOnDevice;
    @DatabaseField(columnName = "TITLE_ON_DEVICE_NO_ACCENT", canBeNull = true)
    @AdditionalAnnotation.DefaultSortOrder
    private String titleOnDeviceNoAccent;
    @DatabaseField(columnName = "DETAILS_DATE", canBeNull = true)
    private long detailsDate;
    @DatabaseField(columnName = "DESCRIPTION", canBeNull = true)
    private String description;
    /**
     * The column is named NOT_ON_PLAY_STORE, but its value goes into isOnPlayStore as it is. The
     * default is true both in the schema and for instances created in code.
     */
    @DatabaseField(columnName = "NOT_ON_PLAY_STORE", canBeNull = false, defaultValue = "true")
    private boolean isOnPlayStore = true;

    /**
     * Set while cacheIcon runs, so a second call during that time returns at once. It is volatile
     * so that a change made on one thread is seen by others.
     */
    public volatile boolean caching = false;

    /**
     * Shared by all instances. It stays null until the first getIconFile call creates it under the
     * app's files directory.
     */
    public static File iconDirectory;

    static {
        new Application();
    }

    public final long getId() {
        return id;
    }

    public final String getPackageName() {
        return packageName;
    }

    public final String getClassName() {
        return className;
    }

    public final String getImageUrl() {
        return imageUrl;
    }

    public final long getDetailsDate() {
        return detailsDate;
    }

    public final String getTitleOnDevice() {
        return titleOnDevice;
    }

    public final boolean isOnPlayStore() {
        return isOnPlayStore;
    }

    public final File getIconFile() {
        if (iconDirectory == null) {
            iconDirectory = new File(BaseApplication.instance.getFilesDir(), "applications_images");
            iconDirectory.mkdirs();
        }
        // Percent escapes in the class name are decoded before it becomes part of the file name.
        // For example, package "a.b" with class "a.b.Main%24X" gives "a.b_a.b.Main$X.png".
        return new File(iconDirectory, packageName + "_" + Uri.decode(className) + ".png");
    }

    /**
     * Does nothing without both names. It asks the package manager for launcher activities that
     * match this exact component.
     */
    public final void cacheIcon() {

        if (caching) return;
        if (packageName == null) return;
        if (className == null) return;

        caching = true;
        try {

            final PackageManager packageManager = BaseApplication.instance.getPackageManager();

            Intent intentMain = new Intent(Intent.ACTION_MAIN, null);
            intentMain.addCategory(Intent.CATEGORY_LAUNCHER);
            intentMain.setClassName(packageName, className);

            List<ResolveInfo> activityList = packageManager.queryIntentActivities(intentMain, 0);
            Collections.sort(activityList, new ResolveInfo.DisplayNameComparator(packageManager));

            int activityListSize = activityList.size();
            // The icon is written only when exactly one activity matches. With zero or several
            // matches, no file is written and nothing is notified.
            if (activityListSize == 1) {
                Drawable icon = activityList.get(0).activityInfo.loadIcon(packageManager);
                ImageResult result = DeviceUtils.toBitmap(icon);
                File iconFile = getIconFile();
                Bitmap bitmap = (Bitmap) result.value;
                AndroidHelper.saveBitmap(iconFile, bitmap, Bitmap.CompressFormat.PNG);
                // A temporary result is recycled and its value field cleared once saved.
                if (result.temporary) {
                    DeviceUtils.recycleBitmap(bitmap);
                    result.value = null;
                }
                // Tells observers of the applications URI that the data changed, so lists can
                // reload and pick up the new icon file.
                BaseApplication.instance.getContentResolver().notifyChange(ApplicationsConstants.CONTENT_URI, null);
            }
        } catch (Exception ignored) {
        } finally {
            // Runs even when an exception was swallowed, so a later call can try again instead of
            // staying blocked.
            caching = false;
        }
    }

    public final Intent getLaunchIntent() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(new ComponentName(packageName, className));
        // FLAG_ACTIVITY_NEW_TASK lets this intent be started from a context that is not an
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        return intent;
    }

    @Override
    public final String toString() {
        // For example, "com.a" with no class gives "com.a", and "com.a" with class "com.a.Main"
        // gives "com.a-com.a.Main".
        return className == null ? packageName : packageName + "-" + className;
    }

    /**
     * Reads by fixed position: 0 is the id and 2 to 12 are the other columns. Column 1 is skipped.
     * Any exception, such as a missing column or a wrong type, makes the method return null, so
     * callers must handle null.
     */
    public static Application fromCursor(Cursor cursor) {
        try {
            Application application = new Application();
            application.id = cursor.getLong(0);
            application.titleOnDevice = cursor.getString(2);
            application.titleOnDeviceNoAccent = TextHelpers.removeAccents(application.titleOnDevice);
            application.description = cursor.getString(3);
            application.categoryKey = cursor.getString(4);
            application.packageName = cursor.getString(5);
            application.className = cursor.getString(6);
            application.imageUrl = cursor.getString(7);
            // Packages from the known game list count as games even when the column is not set
            boolean isGame = cursor.getInt(8) != 0;
            if (!isGame && application.packageName != null) {
                String[] gamePackages = tasks.TaskBase.KNOWN_GAME_PACKAGES;
                // Only the first 20 entries of the known game list are compared, by exact string
                // equality.
                for (int index = 0; index < 20; index++) {
                    if (gamePackages[index].equals(application.packageName)) {
                        isGame = true;
                        break;
                    }
                }
            }
            application.isGame = isGame;
            application.detailsDate = cursor.getLong(9);
            application.isFavorite = cursor.getInt(10) != 0;
            // Any nonzero value counts as true, and the same holds for the favorite and game
            // flags.
            application.isOnPlayStore = cursor.getInt(11) != 0;
            application.categoryDescription = cursor.getString(12);
            return application;
        } catch (Exception ignored) {
        }
        return null;
    }
}

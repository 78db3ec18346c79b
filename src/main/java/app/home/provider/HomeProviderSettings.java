/*
 * Reads single values from a home content provider through keys that carry a name and a Uri.
 * getInt and getString query the key's Uri, accept only a cursor with exactly one row, and read
 * its first column. Any other result, or an exception, yields null, and exceptions are logged
 * under the key name. The cursor is closed on every path.
 */
package app.home.provider;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.media.HomeProviderKey;

import io.StreamUtils;

import com.seldelin.shared.BaseApplication;

public abstract class HomeProviderSettings {
    public static final Uri homeUri = Uri.parse("content://com.seldelin.home");
    public static final Integer unsetValue = -2;
    public static final Integer invalidValue = -1;
    public static final HomeProviderKey installationKey = new HomeProviderKey("installation");
    public static final HomeProviderKey accountKey = new HomeProviderKey("account");
    public static final HomeProviderKey actionbarKey = new HomeProviderKey("actionbar");
    public static final HomeProviderKey typeKey = new HomeProviderKey("type");
    public static final HomeProviderKey allowCrashReportKey = new HomeProviderKey("allow_send_crash_report");

    /**
     * Queries the Uri held in key.uri, and key.name appears only in log messages. Returns null on
     * failure.
     */
    public static Integer getInt(HomeProviderKey key) {
        Cursor cursor = null;
        try {
            ContentResolver resolver = BaseApplication.instance.getApplicationContext().getContentResolver();
            Uri uri = (Uri) key.uri;
            cursor = resolver.query(uri, null, null, null, null, null);
            // Zero rows, several rows and a null cursor all fall through to null, so a caller
            // cannot tell a missing value from a failed query.
            if (cursor != null && cursor.getCount() == 1 && cursor.moveToFirst()) {
                // The finally block still closes the cursor after this return.
                return cursor.getInt(0);
            }
        } catch (Exception e) {
            BaseApplication.logException("getInt " + ((String) key.name), e);
        } finally {
            StreamUtils.closeQuietly(cursor);
        }
        return null;
    }

    /**
     * Follows the same single-row contract as getInt, but reads column 0 as a String.
     */
    public static String getString(HomeProviderKey key) {
        Cursor cursor = null;
        try {
            ContentResolver resolver = BaseApplication.instance.getApplicationContext().getContentResolver();
            Uri uri = (Uri) key.uri;
            cursor = resolver.query(uri, null, null, null, null, null);
            if (cursor != null && cursor.getCount() == 1 && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            BaseApplication.logException("getString " + ((String) key.name), e);
        } finally {
            StreamUtils.closeQuietly(cursor);
        }
        return null;
    }
}

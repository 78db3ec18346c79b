// Stand-in for the Seldelin Home app (another app, not rebuilt here): its content provider, its
// settings service and its package, as the Messages app reaches them on a phone.
package com.seldelin.host;

import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Parcel;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

public final class HomeApp {
    public static final String PACKAGE = "com.seldelin.home";
    public static final String SETTINGS_SERVICE = "com.seldelin.home.settings.SettingsService";
    static final String DESCRIPTOR = "com.seldelin.home.settings.ISettingsService";

    /** What the provider answers, by key (the URI's path): account, actionbar, type, installation, allow_send_crash_report. */
    public static final Map<String, Object> values = new HashMap<>();

    private HomeApp() {
    }

    /** content://com.seldelin.home/KEY answers one row with the key's value, or no row. */
    public static final class Provider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"value"});
            Object value = values.get(uri.getLastPathSegment());
            if (value != null) {
                cursor.addRow(new Object[]{value});
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues contentValues) {
            values.put(uri.getLastPathSegment(), contentValues.get("value"));
            return uri;
        }

        @Override
        public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
            values.put(uri.getLastPathSegment(), contentValues.get("value"));
            return 1;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return values.remove(uri.getLastPathSegment()) == null ? 0 : 1;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    /**
     * The settings service: the system brightness, the orientation it applies, the permissions it
     * holds and the settings string.
     */
    public static final class SettingsService extends Binder {
        public boolean canWriteSettings = true;
        public int maxBrightness = 255;
        public int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        public String settingsString = "home-settings";

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            data.enforceInterface(DESCRIPTOR);
            reply.writeNoException();
            switch (code) {
                case 101:
                    reply.writeInt(canWriteSettings ? 1 : 0);
                    return true;
                case 103:
                    reply.writeInt(1);
                    return true;
                case 201:
                    reply.writeInt(Settings.System.getInt(resolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
                    return true;
                case 202:
                    int brightness = data.readInt();
                    Settings.System.putInt(resolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);
                    reply.writeInt(brightness);
                    return true;
                case 203:
                    reply.writeInt(maxBrightness);
                    return true;
                case 204:
                    reply.writeInt(orientation);
                    return true;
                case 405:
                    reply.writeString(settingsString);
                    return true;
                default:
                    return false;
            }
        }

        static ContentResolver resolver() {
            return RuntimeEnvironment.getApplication().getContentResolver();
        }

        /** Home applies the orientation that an app broadcasts (com.seldelin.intent.action.orientation). */
        public void listenForOrientation(Context context) {
            context.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    orientation = intent.getIntExtra("com.seldelin.intent.extra.orientation", orientation);
                }
            }, new IntentFilter("com.seldelin.intent.action.orientation"), Context.RECEIVER_EXPORTED);
        }
    }
}

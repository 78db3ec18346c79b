// Stand-in for the Seldelin Home app (another app, not rebuilt here): its content provider, its
// settings service and its package, as the Messages app reaches them on a phone.
package com.seldelin.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Parcel;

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

    /** The settings service: brightness, orientation, the permissions it holds and the settings string. */
    public static final class SettingsService extends Binder {
        public int brightness = 128;
        public int maxBrightness = 255;
        public int orientation = 0;
        public String settingsString = "home-settings";

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            data.enforceInterface(DESCRIPTOR);
            reply.writeNoException();
            switch (code) {
                case 101:
                case 103:
                    reply.writeInt(1);
                    return true;
                case 201:
                    reply.writeInt(brightness);
                    return true;
                case 202:
                    brightness = data.readInt();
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
    }
}

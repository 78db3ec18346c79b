// Stand-in for the Seldelin Applications app (another app, not rebuilt here): its content provider
// content://com.seldelin.application/APPLICATIONS, a table of the phone's apps that the
// application selector queries.
package com.seldelin.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public final class ApplicationsApp {
    public static final String PACKAGE = "com.seldelin.applications";
    public static final String AUTHORITY = "com.seldelin.application";

    private ApplicationsApp() {
    }

    /** One table, APPLICATIONS, in memory; queries take the caller's selection and order. */
    public static final class Provider extends ContentProvider {
        SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE APPLICATIONS (_id INTEGER PRIMARY KEY AUTOINCREMENT, TITLE_ON_DEVICE_NO_ACCENT TEXT,"
                    + " TITLE_ON_DEVICE TEXT, DESCRIPTION TEXT, CATEGORY_KEY TEXT, PACKAGE_NAME TEXT NOT NULL, CLASS_NAME TEXT,"
                    + " IMAGE_URL TEXT, IS_GAME INTEGER DEFAULT 0, DETAILS_DATE INTEGER DEFAULT 0, IS_FAVORITE INTEGER DEFAULT 0,"
                    + " NOT_ON_PLAY_STORE INTEGER DEFAULT 1, CATEGORY_DESCRIPTION TEXT)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            Cursor cursor = db.query("APPLICATIONS", projection, selection, selectionArgs, null, null, sortOrder);
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            long id = db.insert("APPLICATIONS", null, values);
            getContext().getContentResolver().notifyChange(uri, null);
            return Uri.withAppendedPath(uri, String.valueOf(id));
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            int count = db.update("APPLICATIONS", values, selection, selectionArgs);
            getContext().getContentResolver().notifyChange(uri, null);
            return count;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            int count = db.delete("APPLICATIONS", selection, selectionArgs);
            getContext().getContentResolver().notifyChange(uri, null);
            return count;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }
}

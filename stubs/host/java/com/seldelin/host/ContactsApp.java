// Stand-in for the phone's contacts provider (com.android.contacts), which Robolectric does not
// have: raw contacts and their data rows in an SQLite database, queried through
// ContactsContract.Data as the contact selectors read it. One raw contact is one contact; its
// display name is that of its structured-name row. Inserts notify the RawContacts URI.
package com.seldelin.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.ContactsContract;

public final class ContactsApp {
    public static final String AUTHORITY = ContactsContract.AUTHORITY;

    private ContactsApp() {
    }

    /** Adds a contact of the account with a name and, unless null, one e-mail address; returns its id. */
    public static long addContact(android.content.Context context, String account, String name, String email) {
        ContentValues raw = new ContentValues();
        raw.put(ContactsContract.RawContacts.ACCOUNT_NAME, account);
        raw.put(ContactsContract.RawContacts.ACCOUNT_TYPE, "com.google");
        long id = ContentUris.parseId(context.getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, raw));
        ContentValues row = new ContentValues();
        row.put(ContactsContract.Data.RAW_CONTACT_ID, id);
        row.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
        row.put(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name);
        context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, row);
        if (email != null) {
            row.clear();
            row.put(ContactsContract.Data.RAW_CONTACT_ID, id);
            row.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
            row.put(ContactsContract.CommonDataKinds.Email.ADDRESS, email);
            row.put(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_HOME);
            row.put(ContactsContract.Data.IS_PRIMARY, 1);
            context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, row);
        }
        return id;
    }

    public static final class Provider extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = new SQLiteOpenHelper(getContext(), null, null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_name TEXT,"
                            + " account_type TEXT, display_name TEXT, starred INTEGER DEFAULT 0)");
                    db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER,"
                            + " mimetype TEXT, is_primary INTEGER DEFAULT 0, data1 TEXT, data2 TEXT, data3 TEXT, data5 TEXT)");
                    db.execSQL("CREATE VIEW view_data AS SELECT data._id AS _id, raw_contacts._id AS contact_id,"
                            + " 'lookup' || raw_contacts._id AS lookup, is_primary, raw_contact_id, display_name, mimetype,"
                            + " data1, data2, data3, data5, starred, account_name, account_type"
                            + " FROM data JOIN raw_contacts ON raw_contacts._id = data.raw_contact_id");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            }.getWritableDatabase();
            return true;
        }

        private static boolean isData(Uri uri) {
            return "data".equals(uri.getPathSegments().get(0));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            Cursor cursor = db.query(isData(uri) ? "view_data" : "raw_contacts", projection, selection, selectionArgs, null, null, sortOrder);
            cursor.setNotificationUri(getContext().getContentResolver(), ContactsContract.RawContacts.CONTENT_URI);
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            long id = db.insert(isData(uri) ? "data" : "raw_contacts", null, values);
            if (isData(uri) && ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(values.getAsString("mimetype"))) {
                ContentValues name = new ContentValues();
                name.put("display_name", values.getAsString("data1"));
                db.update("raw_contacts", name, "_id = ?", new String[]{values.getAsString("raw_contact_id")});
            }
            getContext().getContentResolver().notifyChange(ContactsContract.RawContacts.CONTENT_URI, null);
            return ContentUris.withAppendedId(uri, id);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            // Changes no row and gives 0, unlike the Android contacts provider, which updates the
            // matching rows.
            return 0;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            // Deletes nothing and gives 0, unlike the Android contacts provider, which deletes the
            // matching rows.
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            // Gives null for every URI, unlike the Android contacts provider, which gives the MIME
            // type of its URIs.
            return null;
        }
    }
}

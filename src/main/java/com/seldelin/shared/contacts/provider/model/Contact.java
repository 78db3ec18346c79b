/*
 * Models a contact as the pickers use it. The display name is stored next to a normalized copy,
 * and both are changed only through setDisplayName, so they always agree. The static helpers build
 * lookup URIs, check addresses and pick an e-mail description. getBestAvailableName falls back
 * from display name, to structured name, to e-mail. One lazily created photo cache is shared by
 * all contacts.
 */
package com.seldelin.shared.contacts.provider.model;

import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Patterns;

import text.TextHelpers;

/**
 * A contact as the selectors show it: its ids, display name, structured name and e-mail
 * addresses. The photos of the contacts are cached in one bitmap cache keyed by contact id.
 */
public class Contact {

    /**
     * Shared by every Contact and created on first use by getBitmapCache.
     */
    private static BitmapLruCache bitmapCache;

    public long contactId;
    public Uri lookupUri;
    public boolean starred;
    public StructuredName structuredName;
    /**
     * The type array fixes the order in which addresses are ranked when the first one is taken.
     */
    public final MimeDataArray emails = new MimeDataArray(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE,
            new int[]{ContactsContract.CommonDataKinds.Email.TYPE_HOME, ContactsContract.CommonDataKinds.Email.TYPE_WORK,
                    ContactsContract.CommonDataKinds.Email.TYPE_MOBILE, ContactsContract.CommonDataKinds.Email.TYPE_OTHER,
                    ContactsContract.CommonDataKinds.Email.TYPE_CUSTOM});

    private String displayName = "";
    private String displayNameNormalized = "";

    /**
     * Synchronized so that two threads calling it at the same time cannot each create a cache.
     */
    public static synchronized BitmapLruCache getBitmapCache() {
        if (bitmapCache == null) bitmapCache = new BitmapLruCache();
        return bitmapCache;
    }

    /**
     * The contact's lookup URI for a lookup key, or null without a key.
     */
    public static Uri lookupKeyToUri(String lookupKey) {
        // Both null and an empty key give null rather than a URI ending in an empty segment.
        if (TextHelpers.isEmpty(lookupKey)) return null;
        return Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, lookupKey);
    }

    public static boolean isValidEmail(String address) {
        // Null gives false instead of reaching the matcher.
        return address != null && Patterns.EMAIL_ADDRESS.matcher(address).matches();
    }

    /**
     * The contact's first e-mail address (in the type order), or "" when it has none.
     */
    public static String getEmailDescription(Contact contact) {
        MimeData email = contact.emails.getFirst(false);
        // A missing address and an address with a null value both give "", so callers never get
        // null.
        return email == null || email.getValue() == null ? "" : email.getValue();
    }

    /**
     * Never null: "" when the contact has no display name.
     */
    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        // Null becomes "", and the normalized copy is recomputed on every call, so the two fields
        // never get out of step.
        this.displayName = displayName == null ? "" : displayName;
        this.displayNameNormalized = TextHelpers.normalize(this.displayName);
    }

    /**
     * The display name in lower case without accents, as the filter compares it.
     */
    public String getDisplayNameNormalized() {
        return displayNameNormalized;
    }

    /**
     * The display name, else the structured name, else the first e-mail address.
     */
    public String getBestAvailableName() {
        // An empty display name falls through. So does a structured name whose toString is empty,
        // which leads to the e-mail address, or to "" when there is none.
        if (TextHelpers.isNotEmpty(displayName)) return displayName;
        if (structuredName != null) {
            String name = structuredName.toString();
            if (TextHelpers.isNotEmpty(name)) return name;
        }
        return getEmailDescription(this);
    }

    @Override
    public String toString() {
        return "Contact{contactId=" + contactId + ", displayName='" + displayName + "', emails=" + emails + '}';
    }
}

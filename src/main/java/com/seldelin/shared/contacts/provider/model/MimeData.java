/*
 * Holds one contact data row as an immutable value: every field is final and is set only by the
 * constructor. It can be serialized and copied.
 */
package com.seldelin.shared.contacts.provider.model;

import java.io.Serializable;

/**
 * One ContactsContract.Data row of a raw contact: an e-mail address, a phone number, a postal
 * address… with its type, label and primary flag. Ids of 0 mean not yet saved.
 */
public class MimeData implements Serializable, Cloneable {

    /**
     * Must stay fixed, or previously serialized instances will no longer deserialize.
     */
    private static final long serialVersionUID = 5190846217453319640L;

    private final long id;
    private final long rawContactId;
    private final String mimeType;
    private final int type;
    private final String value;
    private final String label;
    private final boolean primary;

    public MimeData(long id, long rawContactId, String mimeType, int type, String value, String label, boolean primary) {
        this.id = id;
        this.rawContactId = rawContactId;
        this.mimeType = mimeType;
        this.type = type;
        this.value = value;
        this.label = label;
        this.primary = primary;
    }

    public long getId() {
        return id;
    }

    public long getRawContactId() {
        return rawContactId;
    }

    public String getMimeType() {
        return mimeType;
    }

    public int getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }

    public boolean isPrimary() {
        return primary;
    }

    @Override
    public MimeData clone() {
        // Builds a new object rather than calling super.clone, so CloneNotSupportedException never
        // arises. Since every field is final, the copy has the same values.
        return new MimeData(id, rawContactId, mimeType, type, value, label, primary);
    }

    @Override
    public String toString() {
        return "MimeData{id=" + id + ", rawContactId=" + rawContactId + ", mimeType='" + mimeType + "', type=" + type
                + ", value='" + value + "', label='" + label + "', primary=" + primary + '}';
    }
}

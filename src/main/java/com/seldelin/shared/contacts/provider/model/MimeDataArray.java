/*
 * Keeps contact data rows of a single MIME type ordered by the position of each row's type in
 * typeOrder. Every add and addAll appends through ArrayList and then re-sorts the whole list,
 * using the list itself as comparator, so an insertion index does not hold after the call. Callers
 * can read the first row, have a placeholder of the most preferred type created when the list is
 * empty, or find a raw-contact ID already saved, preferring primary rows.
 */
package com.seldelin.shared.contacts.provider.model;

import android.content.res.Resources;
import android.provider.ContactsContract;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.seldelin.shared.BaseApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.stream.Stream;

public class MimeDataArray extends ArrayList<MimeData> implements Comparator<MimeData> {

    private static final long serialVersionUID = 2243808920732560952L;
    private final String mimeType;
    /**
     * Preferred type codes, best first; a type's index here is its sort rank. The array is stored
     * by reference.
     */
    private final int typeOrder[];
    private final int typeOrderArrayLength;

    public MimeDataArray(String mimeType, int[] typeOrder) {
        super();
        this.mimeType = mimeType;
        this.typeOrder = typeOrder;
        typeOrderArrayLength = typeOrder.length;
    }

    @Override
    public boolean addAll(@NonNull final Collection<? extends MimeData> collection) {
        final boolean returnValue = super.addAll(collection);
        // Collections.sort is stable, so rows with equal rank keep the order they were added in.
        Collections.sort(this, this);
        return returnValue;
    }

    @NonNull
    public MimeData createMissingMimeData(final int type, final boolean primary) {
        final Resources resources = BaseApplication.instance.getResources();
        final String label;
        switch (mimeType) {
            case ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE ->
                    label = (String) ContactsContract.CommonDataKinds.Email.getTypeLabel(resources, type, null);
            case ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE ->
                    label = (String) ContactsContract.CommonDataKinds.StructuredPostal.getTypeLabel(resources, type,
                            null);
            case ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE ->
                    label = (String) ContactsContract.CommonDataKinds.Phone.getTypeLabel(resources, type, null);
            // Other MIME types get a null label.
            default -> label = null;
        }

        // The placeholder gets zero for both leading ids and an empty string.
        return new MimeData(0L, 0L, mimeType, type, "", label, primary);
    }

    /**
     * Returns the raw-contact ID of the first primary entry saved in database, else of the first
     * other entry saved in database, else {@code 0}.
     **/
    public long getBestExistingRawContactIds() {
        // First pass: a saved primary row wins even if a saved non-primary row sorts ahead of it.
        for (final MimeData data : this) {
            if (data.isPrimary() && data.getRawContactId() != 0) {
                return data.getRawContactId();
            }
        }
        for (final MimeData data : this) {
            if (!data.isPrimary() && data.getRawContactId() != 0) {
                return data.getRawContactId();
            }
        }

        return 0L;
    }

    @Nullable
    public MimeData getFirst(boolean createIfNull) {
        if (size() > 0) {
            return get(0);
        } else {
            if (createIfNull) {
                // On an empty list a primary placeholder of the most preferred type is stored, so
                // later calls return that same object; typeOrder must hold at least one entry.
                final MimeData data = createMissingMimeData(typeOrder[0], true);
                add(data);
                return data;
            }
        }

        return null;
    }

    @Override
    public String toString() {
        return "MimeDataArray{"
                + "mimeType='" + mimeType + '\''
                + ", typeOrder=" + Arrays.toString(typeOrder)
                + ", typeOrderArrayLength=" + typeOrderArrayLength
                + '}';
    }

    @Override
    public MimeDataArray clone() {
        // The copy shares the typeOrder array. Rows are cloned and added one by one, and since
        // they arrive already sorted, the stable re-sort keeps their order.
        final MimeDataArray clone = new MimeDataArray(mimeType, typeOrder);

        for (final MimeData mimeData : this) {
            clone.add(mimeData.clone());

        }

        return clone;
    }

    @SuppressWarnings("javadoc")
    @Override
    public int compare(@NonNull final MimeData md1, @NonNull final MimeData md2) {
        int type = md1.getType();
        // A type missing from typeOrder ranks Integer.MAX_VALUE and sorts last. With typeOrder {2,
        // 1, 3}, a type-1 row ranks 1 and a type-3 row ranks 2, so the result is -1; two unknown
        // types compare equal.
        int typeOrderArray1 = Integer.MAX_VALUE;

        for (int i = 0; i < typeOrderArrayLength; i++) {
            if (type == typeOrder[i]) {
                typeOrderArray1 = i;
                break;
            }
        }

        type = md2.getType();
        int typeOrderArray2 = Integer.MAX_VALUE;

        for (int i = 0; i < typeOrderArrayLength; i++) {
            if (type == typeOrder[i]) {
                typeOrderArray2 = i;
                break;
            }
        }

        int returnValue = 0;

        if (typeOrderArray1 < typeOrderArray2) {
            returnValue = -1;
        } else if (typeOrderArray1 != typeOrderArray2) {
            returnValue = 1;
        }

        return returnValue;
    }

    @Override
    public Stream<MimeData> stream() {
        // Any call fails; iterate the list instead.
        throw new UnsupportedOperationException();
    }

    @Override
    public void add(final int index, final MimeData element) {
        super.add(index, element);
        Collections.sort(this, this);
    }

    @Override
    public boolean addAll(final int index, @NonNull Collection<? extends MimeData> c) {
        final boolean returnValue = super.addAll(index, c);
        Collections.sort(this, this);
        return returnValue;
    }

    @Override
    public boolean add(@NonNull final MimeData element) {
        final boolean returnValue = super.add(element);
        Collections.sort(this, this);
        return returnValue;
    }
}

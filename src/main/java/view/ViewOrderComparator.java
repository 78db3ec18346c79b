package view;

import android.view.View;

import com.google.android.gms.common.api.Scope;

import java.lang.reflect.Constructor;
import java.util.Comparator;

import app.cache.DbFileEntry;

import kotlin.comparisons.ComparisonsKt;

import sorting.KeyedItem;

import androidx.core.view.ViewCompat;

/**
 * type decides what the raw Comparator casts its arguments to. Passing the wrong kind of element
 * throws ClassCastException.
 */
public final class ViewOrderComparator implements Comparator {
    /** Selects which kind of objects are compared and how. */
    public final int type;

    public ViewOrderComparator(int i) {
        this.type = i;
    }

    public final int compareViews(View viewCallback, View viewCallback2) {
        switch (this.type) {
            case 0:
                // Higher Z comes first
                float viewElevation = ViewCompat.getZ(viewCallback);
                float viewElevation2 = ViewCompat.getZ(viewCallback2);
                // If either Z value is NaN, both tests fail and the two views compare as equal.
                if (viewElevation > viewElevation2) {
                    return -1;
                }
                if (viewElevation < viewElevation2) {
                    return 1;
                }
                return 0;
            default:
                // Other view types sort in ascending order of top edge.
                return viewCallback.getTop() - viewCallback2.getTop();
        }
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        switch (this.type) {
            case 0:
                return compareViews((View) obj, (View) obj2);
            case 1:
                KeyedItem first = (KeyedItem) obj;
                KeyedItem second = (KeyedItem) obj2;
                // Items sort in ascending order of key.
                return first.key - second.key;
            case 2:
                // Oldest file first
                DbFileEntry dbFileEntry = (DbFileEntry) obj;
                DbFileEntry dbFileEntry2 = (DbFileEntry) obj2;
                // lastModified returns 0 for a missing file, so missing files sort before all
                // existing ones.
                long c = dbFileEntry.file.lastModified();
                long c2 = dbFileEntry2.file.lastModified();
                if (c < c2) {
                    return -1;
                }
                if (c > c2) {
                    return 1;
                }
                // Files of the same age are told apart by id, so the set keeps each of them.
                return Long.compare(dbFileEntry.timestamp, dbFileEntry2.timestamp);
            case 3:
                Scope scope = (Scope) obj;
                Scope scope2 = (Scope) obj2;
                // Scopes are ordered by the natural order of their scope URIs.
                return scope.scopeUri.compareTo(scope2.scopeUri);
            case 4:
                // Type 4 orders views the same way as type 0.
                return compareViews((View) obj, (View) obj2);
            default:
                // Constructors with more parameters come first
                Constructor constructor = (Constructor) obj;
                Constructor constructor2 = (Constructor) obj2;
                // The arguments are swapped to get descending order. A two-parameter constructor
                // sorts before a no-argument one.
                return ComparisonsKt.compareValues(constructor2.getParameterTypes().length, constructor.getParameterTypes().length);
        }
    }
}

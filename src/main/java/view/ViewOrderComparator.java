/*
 * Comparator whose order depends on type. Type 0 puts views of higher Z first, and 4 orders views
 * by top edge through the other branch of compareViews. Type 1 orders KeyedItems by ascending key,
 * 2 orders DbFileEntry files oldest first, 3 orders Scopes by scope URI, and any other type puts
 * constructors with more parameters first. Arguments must be of the class the type expects, or the
 * casts throw ClassCastException.
 */
package view;

import android.view.View;

import com.google.android.gms.common.api.Scope;

import java.lang.reflect.Constructor;
import java.util.Comparator;

import app.cache.DbFileEntry;

import kotlin.comparisons.ComparisonsKt;

import sorting.KeyedItem;

import androidx.core.view.ViewCompat;

public final class ViewOrderComparator implements Comparator {
    /** Selects which kind of objects are compared and how. */
    public final int type;

    public ViewOrderComparator(int type) {
        this.type = type;
    }

    public final int compareViews(View view, View otherView) {
        switch (this.type) {
            case 0:
                // Higher Z comes first
                float viewElevation = ViewCompat.getZ(view);
                float viewElevation2 = ViewCompat.getZ(otherView);
                if (viewElevation > viewElevation2) {
                    return -1;
                }
                if (viewElevation < viewElevation2) {
                    return 1;
                }
                return 0;
            default:
                // Type 4 lands here: tops of 10 and 40 give -30, so the view nearer the top of its
                // parent comes first.
                return view.getTop() - otherView.getTop();
        }
    }

    @Override
    public final int compare(Object left, Object right) {
        switch (this.type) {
            case 0:
                return compareViews((View) left, (View) right);
            case 1:
                KeyedItem first = (KeyedItem) left;
                KeyedItem second = (KeyedItem) right;
                return first.key - second.key;
            case 2:
                // Oldest file first
                DbFileEntry dbFileEntry = (DbFileEntry) left;
                DbFileEntry dbFileEntry2 = (DbFileEntry) right;
                // A file that does not exist reports 0 from lastModified, so its entry sorts
                // before existing files.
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
                Scope scope = (Scope) left;
                Scope scope2 = (Scope) right;
                // Scopes are ordered by the natural order of their scope URIs.
                return scope.scopeUri.compareTo(scope2.scopeUri);
            case 4:
                return compareViews((View) left, (View) right);
            default:
                // Constructors with more parameters come first
                Constructor constructor = (Constructor) left;
                Constructor constructor2 = (Constructor) right;
                // For 3 and 1 parameters this is compareValues(1, 3), a negative result, so the
                // 3-parameter constructor sorts first.
                return ComparisonsKt.compareValues(constructor2.getParameterTypes().length, constructor.getParameterTypes().length);
        }
    }
}

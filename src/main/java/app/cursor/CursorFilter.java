/*
 * Runs suggestion queries for a search view as an Android Filter. performFiltering queries the
 * adapter on the filter's worker thread and wraps the cursor in FilterResults; publishResults then
 * hands a new cursor to the adapter on the UI thread. The adapter must be both a
 * SuggestionsAdapter and a CursorAdapter, because the methods cast it to each.
 */
package app.cursor;

import android.database.Cursor;
import android.view.View;
import android.widget.Filter;

public final class CursorFilter extends Filter {

    public final CursorFilterClient adapter;

    public CursorFilter(CursorFilterClient cursorAdapter) {
        adapter = cursorAdapter;
    }

    @Override
    public final CharSequence convertResultToString(Object value) {
        Cursor cursor = (Cursor) value;
        return ((SuggestionsAdapter) adapter).convertToString(cursor);
    }

    @Override
    public final FilterResults performFiltering(CharSequence constraint) {
        SuggestionsAdapter suggestions = (SuggestionsAdapter) adapter;
        // A null constraint is queried as an empty string.
        String s = constraint == null ? "" : constraint.toString();

        // Only query while the owning view is shown
        View ownerView = suggestions.searchView;
        Cursor cursor;
        if (ownerView.getVisibility() == View.VISIBLE && ownerView.getWindowVisibility() == View.VISIBLE) {
            try {
                cursor = suggestions.getSearchManagerSuggestions(suggestions.searchable, s);
                if (cursor != null) {
                    // Touch the count so the rows are loaded on this thread
                    cursor.getCount();
                }
            } catch (RuntimeException e) {
                // A query that throws counts as no result, so the filter thread does not crash.
                cursor = null;
            }
        } else {
            cursor = null;
        }

        FilterResults results = new FilterResults();
        if (cursor != null) {
            results.count = cursor.getCount();
            results.values = cursor;
        } else {
            results.count = 0;
            results.values = null;
        }
        return results;
    }

    @Override
    public final void publishResults(CharSequence constraint, FilterResults results) {
        Cursor oldCursor = ((CursorAdapter) adapter).cursor;
        // A null result keeps the current cursor, so a hidden view or failed query leaves the list
        // as it was. The same cursor is never swapped in again.
        if (results.values != null && results.values != oldCursor) {
            ((SuggestionsAdapter) adapter).changeCursor((Cursor) results.values);
        }
    }
}

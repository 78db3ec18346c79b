// Stand-in for appcompat's SuggestionsAdapter (package-private there): its search view and searchable, the query for
// suggestions, and the cursor conversion and change.
package app.cursor;

public abstract class SuggestionsAdapter extends CursorAdapter {
    public android.view.View searchView;
    public android.app.SearchableInfo searchable;

    public abstract android.database.Cursor getSearchManagerSuggestions(android.app.SearchableInfo searchable, String query);

    public abstract CharSequence convertToString(android.database.Cursor cursor);

    public abstract void changeCursor(android.database.Cursor cursor);
}

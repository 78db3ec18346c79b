// Stand-in for appcompat SuggestionsAdapter under its R8 names (l mSearchView, m mSearchable, g getSearchManagerSuggestions, c convertToString, b changeCursor).
package androidx.appcompat.widget;

public abstract class c3_2 extends app.cursor.BaseCursorAdapter {
    public android.view.View l;
    public android.app.SearchableInfo m;

    public abstract android.database.Cursor g(android.app.SearchableInfo searchable, String query);

    public abstract CharSequence c(android.database.Cursor cursor);

    public abstract void b(android.database.Cursor cursor);
}

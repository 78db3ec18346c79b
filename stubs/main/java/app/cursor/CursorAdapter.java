// Stand-in for androidx.cursoradapter CursorAdapter with its protected fields (mCursor, mAutoRequery, mDataValid) open to the merged change observer.
package app.cursor;

public abstract class CursorAdapter implements CursorFilterClient {
    public android.database.Cursor cursor;
    public boolean autoRequery;
    public boolean dataValid;
}

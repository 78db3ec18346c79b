// Stand-in for androidx.cursoradapter CursorFilter.CursorFilterClient (package-private there).
package app.cursor;

public interface CursorFilterClient {
}

// Stand-in for the entries that one kind of the copied dispatcher holds; the library type they come from is unknown.
package app.imagedecode;

public final class Entry {
    public final Object key;
    public final Object value;

    public Entry(Object key, Object value) {
        this.key = key;
        this.value = value;
    }
}

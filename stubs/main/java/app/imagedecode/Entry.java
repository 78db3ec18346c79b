// Stand-in for the entries (unidentified in the decompiled code) that one kind of the copied dispatcher holds.
package app.imagedecode;

public final class Entry {
    public final Object key;
    public final Object value;

    public Entry(Object key, Object value) {
        this.key = key;
        this.value = value;
    }
}

// Stand-in for an obfuscated library item with an int key that a copied comparator sorts by.
package sorting;

public class KeyedItem {
    public int key;
}

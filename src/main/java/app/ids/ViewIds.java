/*
 * Keeps one numeric view resource id in a non-final static field.
 */
package app.ids;

public abstract class ViewIds {
    public static int view_tree_lifecycle_owner = 2131231374;
}

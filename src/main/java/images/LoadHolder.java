/*
 * An immutable pair of a requested uri and its target view, both untyped.
 */
package images;

/**
 * An image load: the uri requested and the view it was requested for.
 */
public final class LoadHolder {

    public final Object uri;
    public final Object view;

    public LoadHolder(Object uri, Object view) {
        this.uri = uri;
        this.view = view;
    }
}

/*
 * Pairs a drawn bitmap with a flag that says whether it was made just for this call.
 */
package graphics;

/**
 * A bitmap drawn from a drawable; temporary when it was made for the call and is not the
 * drawable's own.
 */
public final class ImageResult {
    /**
     * value is not final and can be reassigned after construction, while temporary stays fixed.
     */
    public Object value;
    public final boolean temporary;

    public ImageResult(Object value, boolean temporary) {
        this.value = value;
        this.temporary = temporary;
    }
}

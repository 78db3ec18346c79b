/*
 * An immutable holder for one string tag, set once in the constructor.
 */
package callbacks;

/**
 * A named token handed along with a message display job.
 */
public final class Callback {
    public final String tag;

    public Callback(String tag) {
        this.tag = tag;
    }
}

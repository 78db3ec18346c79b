// Stand-in for the input stream that Fresco's/Guava's ByteStreams.skipFully reads, as the copy in AndroidHelper calls it.
package streams;

public abstract class ByteSource {
    /** Skips up to count bytes; returns how many were skipped. */
    public abstract long skip(long count);

    /** The next byte, or -1 at the end. */
    public abstract int read();
}

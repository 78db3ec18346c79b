// Stand-in for the byte stream of Fresco's/Guava's Files.readFile, which both keep private.
package streams;

import java.io.ByteArrayOutputStream;

public final class ExposedByteArrayOutputStream extends ByteArrayOutputStream {
    /** Copies the bytes written so far into the array at the offset. */
    public void copyTo(byte[] target, int offset) {
        System.arraycopy(buf, 0, target, offset, count);
    }
}

// Stand-in for emoji2's MetadataListReader.ByteBufferReader (obfuscated as i_2); emoji2 is not on the class path.
package android.support.v4.media.session;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class i_2 {
    public final ByteBuffer c;

    public i_2(ByteBuffer buffer) {
        this.c = buffer;
        buffer.order(ByteOrder.BIG_ENDIAN);
    }

    /** Skips bytes. */
    public void C(int count) {
        c.position(c.position() + count);
    }

    /** Reads an unsigned 32-bit int. */
    public long A() {
        return c.getInt() & 0xFFFFFFFFL;
    }
}

// Stand-in for an R8-merged holder (obfuscated as i_2) whose c holds an object of its kind's type: dynamicanimation's AnimationCallbackDispatcher (c = its AnimationHandler), and emoji2's MetadataListReader.ByteBufferReader (c = the ByteBuffer).
package android.support.v4.media.session;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class i_2 {
    public final Object c;

    /** Kind 22: dynamicanimation's AnimationCallbackDispatcher, c = its AnimationHandler. */
    public i_2(Object c, int kind) {
        this.c = c;
    }

    public i_2(ByteBuffer buffer) {
        this.c = buffer;
        buffer.order(ByteOrder.BIG_ENDIAN);
    }

    /** Skips bytes. */
    public void skip(int count) {
        ((ByteBuffer) c).position(((ByteBuffer) c).position() + count);
    }

    /** Reads an unsigned 32-bit int. */
    public long readUnsignedInt() {
        return ((ByteBuffer) c).getInt() & 0xFFFFFFFFL;
    }
}

// Stand-in for an R8-merged holder (obfuscated as i_2) whose value holds an object of its kind's type: dynamicanimation's AnimationCallbackDispatcher (value = its AnimationHandler), and emoji2's MetadataListReader.ByteBufferReader (value = the ByteBuffer).
package android.support.v4.media.session;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class i_2 {
    public final Object value;

    /** Kind 22: dynamicanimation's AnimationCallbackDispatcher, value = its AnimationHandler. */
    public i_2(Object value, int kind) {
        this.value = value;
    }

    public i_2(ByteBuffer buffer) {
        this.value = buffer;
        buffer.order(ByteOrder.BIG_ENDIAN);
    }

    /** Skips bytes. */
    public void skip(int count) {
        ((ByteBuffer) value).position(((ByteBuffer) value).position() + count);
    }

    /** Reads an unsigned 32-bit int. */
    public long readUnsignedInt() {
        return ((ByteBuffer) value).getInt() & 0xFFFFFFFFL;
    }
}

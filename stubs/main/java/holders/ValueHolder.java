// Stand-in for a holder that R8 merged from several library classes, whose value holds an object of its kind's type:
// dynamicanimation's AnimationCallbackDispatcher (value = its AnimationHandler), and emoji2's
// MetadataListReader.ByteBufferReader (value = the ByteBuffer).
package holders;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ValueHolder {
    public final Object value;

    /** Kind 22: dynamicanimation's AnimationCallbackDispatcher, value = its AnimationHandler. */
    public ValueHolder(Object value, int kind) {
        this.value = value;
    }

    public ValueHolder(ByteBuffer buffer) {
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

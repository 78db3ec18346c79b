// Stand-in for emoji2's repackaged flatbuffer Utf8: the shared
// UTF-8 codec of the tables, made on first use.
package pool;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public class Utf8 {
    /**
     * Null until set; flatbuffers' getDefault() makes a Utf8Safe on first use.
     */
    public static Utf8 defaultInstance;

    /** The string held in length bytes of buffer from offset. */
    public String decodeUtf8(ByteBuffer buffer, int offset, int length) {
        byte[] bytes = new byte[length];
        ByteBuffer source = buffer.duplicate();
        source.position(offset);
        source.get(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }
}

// Stand-in for emoji2's flatbuffer MetadataList (repackaged inside emoji2, which is not on the class path).
package flatbuffers;

import java.nio.ByteBuffer;

public class MetadataList {
    public ByteBuffer buffer;
    public int position;

    public void initialize(int position, ByteBuffer buffer) {
        this.position = position;
        this.buffer = buffer;
    }
}

/*
 * Reads a FlatBuffers table: init records the table position and finds its vtable, whose first
 * short holds the vtable size. getFieldOffset reads a field's slot from that vtable. The
 * constructor first makes sure Utf8.defaultInstance exists.
 */
package flatbuffers;

import pool.Utf8;

import java.nio.ByteBuffer;

public abstract class FlatTable {
	public ByteBuffer byteBuffer;
    public int tableOffset;
    public int vtablePos;
    public int vtableSize;

    public FlatTable() {
		// make sure the shared instance exists
		if (Utf8.defaultInstance == null) {
			Utf8.defaultInstance = new Utf8();
		}
    }

    public final int getFieldOffset(int vtableOffset) {
        // Slots at or past vtableSize read as 0, meaning the field is absent from this table.
        return vtableOffset < this.vtableSize ? this.byteBuffer.getShort(this.vtablePos + vtableOffset) : 0;
    }

    public final void init(int position, ByteBuffer byteBuffer) {
        this.byteBuffer = byteBuffer;
        if (byteBuffer != null) {
            this.tableOffset = position;
            // The int stored at the table is a signed distance back to the vtable: a table at 100
            // holding 12 has its vtable at 88.
            this.vtablePos = position - byteBuffer.getInt(position);
            this.vtableSize = this.byteBuffer.getShort(this.vtablePos);
            return;
        }
        this.tableOffset = 0;
        this.vtablePos = 0;
        this.vtableSize = 0;
    }
}

// Stand-in for Fresco's EncodedImage with the members the copied decoders read (private in the library, read
// there through getters): its metadata, copied on parseMetadata, and its bytes as a MemoryPooledByteBuffer.
package image;

import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.common.references.CloseableReference;
import com.facebook.imageformat.ImageFormat;
import com.facebook.imagepipeline.image.EncodedImage;

import memory.MemoryPooledByteBuffer;
import reference.CloseableFrame;

public class EncodedData extends EncodedImage {
    public ImageFormat format = ImageFormat.UNKNOWN;
    public int rotationAngle;
    public int exifOrientation;
    public int width = -1;
    public int height = -1;

    public EncodedData(CloseableReference<PooledByteBuffer> bytes) {
        super(bytes);
    }

    public void parseMetadata() {
        parseMetaData();
        format = getImageFormat();
        rotationAngle = getRotationAngle();
        exifOrientation = getExifOrientation();
        width = getWidth();
        height = getHeight();
    }

    /** A new reference to the bytes, to be closed by the caller. */
    public CloseableFrame byteBufferRef() {
        CloseableReference<PooledByteBuffer> bytes = getByteBufferRef();
        return bytes == null ? null : new CloseableFrame(bytes, new MemoryPooledByteBuffer(bytes.get()));
    }
}

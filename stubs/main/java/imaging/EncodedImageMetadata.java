// Stand-in for Fresco's EncodedImage, whose metadata fields Fresco keeps private; -1 marks unknown metadata.
package imaging;

import com.facebook.imageformat.ImageFormat;

public class EncodedImageMetadata {
    public int rotationAngle = -1;
    public int width = -1;
    public int height = -1;
    public ImageFormat imageFormat = ImageFormat.UNKNOWN;

    /**
     * This is empty, while Fresco parses the format, size and rotation here when they are still
     * unknown.
     */
    public void parseMetadataIfNeeded() {
    }
}

// Stand-in for Fresco's DefaultImageDecoder: its decoders by format, and the still-image path.
package decoder;

import image.CloseableImage;
import image.EncodedData;
import image.CloseableStaticBitmap;
import options.ImageDecodeOptions;
import reference.CloseableFrame;

public class DefaultImageDecoder {
    public final PlatformDecoder bitmapDecoder;
    public final ImageDecoder gifDecoder;
    public final ImageDecoder webpDecoder;

    public DefaultImageDecoder(PlatformDecoder bitmapDecoder, ImageDecoder gifDecoder, ImageDecoder webpDecoder) {
        this.bitmapDecoder = bitmapDecoder;
        this.gifDecoder = gifDecoder;
        this.webpDecoder = webpDecoder;
    }

    public CloseableImage decodeStatic(EncodedData encodedImage, ImageDecodeOptions options) {
        CloseableFrame bitmap = bitmapDecoder.decodeFromEncodedImage(encodedImage, options.preferredConfig);
        try {
            encodedImage.parseMetadata();
            // The quality is null here, while Fresco gives decoded stills
            // ImmutableQualityInfo.FULL_QUALITY and first applies the options' bitmap
            // transformation.
            return new CloseableStaticBitmap(bitmap, null, encodedImage.rotationAngle, encodedImage.exifOrientation);
        } finally {
            bitmap.close();
        }
    }
}

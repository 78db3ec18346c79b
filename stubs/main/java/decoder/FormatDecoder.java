// Stand-in for Fresco's DefaultImageDecoder under the name the copied decoders use: its decoders by format, and the
// still-image path.
package decoder;

import image.DecodedImage;
import image.EncodedData;
import image.StaticBitmapImage;
import options.DecodeOptions;
import reference.CloseableFrame;

public class FormatDecoder {
    public final BitmapDecoder bitmapDecoder;
    public final Decoder gifDecoder;
    public final Decoder webpDecoder;

    public FormatDecoder(BitmapDecoder bitmapDecoder, Decoder gifDecoder, Decoder webpDecoder) {
        this.bitmapDecoder = bitmapDecoder;
        this.gifDecoder = gifDecoder;
        this.webpDecoder = webpDecoder;
    }

    public DecodedImage decodeStatic(EncodedData encodedImage, DecodeOptions options) {
        CloseableFrame bitmap = bitmapDecoder.decodeFromEncodedImage(encodedImage, options.preferredConfig);
        try {
            encodedImage.parseMetadata();
            return new StaticBitmapImage(bitmap, null, encodedImage.rotationAngle, encodedImage.exifOrientation);
        } finally {
            bitmap.close();
        }
    }
}

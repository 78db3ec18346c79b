// Stand-in for Fresco's PlatformDecoder.
package decoder;

import android.graphics.Bitmap;

import image.EncodedData;
import reference.CloseableFrame;

public interface PlatformDecoder {
    /** The bitmap of length bytes of JPEG data, in config. */
    CloseableFrame decodeJpeg(EncodedData encodedImage, Bitmap.Config config, int length);

    /** The bitmap of a whole still image, in config. */
    CloseableFrame decodeFromEncodedImage(EncodedData encodedImage, Bitmap.Config config);
}

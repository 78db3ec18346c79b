// Stand-in for Fresco's ImageDecoder.
package decoder;

import com.facebook.imagepipeline.image.QualityInfo;

import image.CloseableImage;
import image.EncodedData;
import options.ImageDecodeOptions;

public interface ImageDecoder {
    CloseableImage decode(EncodedData encodedImage, int length, QualityInfo quality, ImageDecodeOptions options);
}

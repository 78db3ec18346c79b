// Stand-in for Fresco's ImageDecoder under the name the copied decoders use.
package decoder;

import com.facebook.imagepipeline.image.QualityInfo;

import image.DecodedImage;
import image.EncodedData;
import options.DecodeOptions;

public interface Decoder {
    DecodedImage decode(EncodedData encodedImage, int length, QualityInfo quality, DecodeOptions options);
}

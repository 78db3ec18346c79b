// Stand-in for Fresco's ImageDecoder under the name the copied decoders use.
package decoder;

import image.DecodedImage;
import image.EncodedData;
import image.Quality;
import options.DecodeOptions;

public interface Decoder {
    DecodedImage decode(EncodedData encodedImage, int length, Quality quality, DecodeOptions options);
}

// Stand-in for Fresco's AnimatedImageFactoryImpl: the GIF and WebP decoders, set when their modules are there, and
// the decoded image it makes of an animated image.
package animatedfactory;

import animation.AnimatedImage;
import factorycallbacks.FactoryCallback;
import image.CloseableImage;
import image.pool.BitmapProvider;
import options.ImageDecodeOptions;

public final class AnimatedImageFactoryImpl {
    public static AnimatedImageDecoder gifDecoder;
    public static AnimatedImageDecoder webpDecoder;

    public final FactoryCallback backendProvider;
    public final BitmapProvider bitmapProvider;

    public AnimatedImageFactoryImpl(FactoryCallback backendProvider, BitmapProvider bitmapProvider) {
        this.backendProvider = backendProvider;
        this.bitmapProvider = bitmapProvider;
    }

    public static CloseableImage toImage(ImageDecodeOptions options, AnimatedImage image) {
        // Ignores options, whereas Fresco's factory reads them, such as decodePreviewFrame and
        // decodeAllFrames, to pick which frames to decode.
        return new AnimatedDecodedImage(image);
    }

    /** A decoded image that is an animation. */
    public static final class AnimatedDecodedImage extends CloseableImage {
        public final AnimatedImage image;

        public AnimatedDecodedImage(AnimatedImage image) {
            this.image = image;
        }
    }
}

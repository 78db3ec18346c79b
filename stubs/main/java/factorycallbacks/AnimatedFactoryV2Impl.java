// Stand-in for Fresco's AnimatedFactoryV2Impl (animated-base, not on the class path) with the members the copied
// decoders read under obfuscated names (private in the library): a, the bitmap factory; e, the animated-image
// factory, made on first use.
package factorycallbacks;

import animatedfactory.AnimatedImageLoader;

import image.pool.BitmapProvider;

public class AnimatedFactoryV2Impl {
    public final BitmapProvider a;
    public AnimatedImageLoader e;

    public AnimatedFactoryV2Impl(BitmapProvider bitmapProvider) {
        this.a = bitmapProvider;
    }
}

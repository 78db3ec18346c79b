// Stand-in for Fresco's AnimatedFactoryV2Impl (animated-base, not on the class path) with the members the copied
// decoders read (private in the library): the bitmap factory and the animated-image factory, made on first
// use.
package factorycallbacks;

import animatedfactory.AnimatedImageFactoryImpl;

import image.pool.BitmapProvider;

public class AnimatedFactoryV2Impl {
    public final BitmapProvider bitmapProvider;
    public AnimatedImageFactoryImpl animatedImageFactory;

    public AnimatedFactoryV2Impl(BitmapProvider bitmapProvider) {
        this.bitmapProvider = bitmapProvider;
    }
}

// Stand-in for Fresco's AnimatedImageDecoder.
package animatedfactory;

import java.nio.ByteBuffer;

import animation.AnimatedImage;
import options.ImageDecodeOptions;

public interface AnimatedImageDecoder {
    AnimatedImage decodeFromByteBuffer(ByteBuffer buffer, ImageDecodeOptions options);

    AnimatedImage decodeFromNativeMemory(long pointer, int size, ImageDecodeOptions options);
}

// Stand-in for Fresco's AnimatedImageDecoder.
package animatedfactory;

import java.nio.ByteBuffer;

import animation.AnimatedImageInfo;
import options.ImageDecodeOptions;

public interface AnimatedImageDecoder {
    AnimatedImageInfo decodeFromByteBuffer(ByteBuffer buffer, ImageDecodeOptions options);

    AnimatedImageInfo decodeFromNativeMemory(long pointer, int size, ImageDecodeOptions options);
}

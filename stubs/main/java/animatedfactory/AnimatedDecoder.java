// Stand-in for Fresco's AnimatedImageDecoder under the name the copied decoders use.
package animatedfactory;

import java.nio.ByteBuffer;

import animation.AnimatedImageInfo;
import options.ImageDecodeOptions;

public interface AnimatedDecoder {
    AnimatedImageInfo decodeFromByteBuffer(ByteBuffer buffer, ImageDecodeOptions options);

    AnimatedImageInfo decodeFromNativeMemory(long pointer, int size, ImageDecodeOptions options);
}

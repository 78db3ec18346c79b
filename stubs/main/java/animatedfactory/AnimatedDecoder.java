// Stand-in for Fresco's AnimatedImageDecoder under the name the copied decoders use.
package animatedfactory;

import java.nio.ByteBuffer;

import animation.AnimatedImageInfo;
import options.DecodeOptions;

public interface AnimatedDecoder {
    AnimatedImageInfo decodeFromByteBuffer(ByteBuffer buffer, DecodeOptions options);

    AnimatedImageInfo decodeFromNativeMemory(long pointer, int size, DecodeOptions options);
}

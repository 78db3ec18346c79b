// Stand-in for Fresco's AnimatedImage under the name the copied decoders use: a decoded animated image.
package animation;

public interface AnimatedImageInfo {
    int getWidth();

    int getHeight();

    int getFrameCount();
}

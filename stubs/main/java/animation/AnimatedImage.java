// Stand-in for Fresco's AnimatedImage: a decoded animated image.
package animation;

public interface AnimatedImage {
    int getWidth();

    int getHeight();

    int getFrameCount();
}

// Stand-in for Fresco's AnimatedDrawableFrameInfo: where a frame lies.
package animatedimage;

/**
 * Unlike Fresco's class, this stub has no blend operation or disposal method, and its constructor
 * takes only the frame number and placement.
 */
public final class AnimatedDrawableFrameInfo {
    public final int frameNumber;
    public final int xOffset;
    public final int yOffset;
    public final int width;
    public final int height;

    public AnimatedDrawableFrameInfo(int frameNumber, int xOffset, int yOffset, int width, int height) {
        this.frameNumber = frameNumber;
        this.xOffset = xOffset;
        this.yOffset = yOffset;
        this.width = width;
        this.height = height;
    }
}

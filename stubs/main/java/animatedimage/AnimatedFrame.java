// Stand-in for Fresco's AnimatedDrawableFrameInfo under the name the copied frame renderer uses: where a frame lies.
package animatedimage;

public final class AnimatedFrame {
    public final int frameNumber;
    public final int xOffset;
    public final int yOffset;
    public final int width;
    public final int height;

    public AnimatedFrame(int frameNumber, int xOffset, int yOffset, int width, int height) {
        this.frameNumber = frameNumber;
        this.xOffset = xOffset;
        this.yOffset = yOffset;
        this.width = width;
        this.height = height;
    }
}

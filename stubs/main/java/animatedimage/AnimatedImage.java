// Stand-in for Fresco's AnimatedImage: the frames of an animated image.
package animatedimage;

public interface AnimatedImage {
    int getWidth();

    int getHeight();

    int getFrameCount();

    /** Each frame's duration in milliseconds. */
    int[] getFrameDurations();

    /** The placement of frame index, without its pixels. */
    AnimatedDrawableFrameInfo getFrame(int index);

    /** Frame index, ready to render; disposed of by the caller. */
    AnimatedImageFrame describeFrame(int index);

    /** Whether frames render scaled straight to the bounds. */
    boolean shouldScaleToBounds();
}

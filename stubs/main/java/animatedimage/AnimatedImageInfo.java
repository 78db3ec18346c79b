// Stand-in for Fresco's AnimatedImage under the name the copied frame renderer uses: the frames of an animated image.
package animatedimage;

public interface AnimatedImageInfo {
    int getWidth();

    int getHeight();

    int getFrameCount();

    /** Each frame's duration in milliseconds. */
    int[] getFrameDurations();

    /** The placement of frame index, without its pixels. */
    AnimatedFrame getFrame(int index);

    /** Frame index, ready to render; disposed of by the caller. */
    FrameDescriptor describeFrame(int index);

    /** Whether frames render scaled straight to the bounds. */
    boolean shouldScaleToBounds();
}

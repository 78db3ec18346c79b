/*
 * Interface for getting a closeable frame by index, with a reset call.
 */
package image.frames;

import closeables.CloseableFrame;

public interface FrameProvider {


    CloseableFrame getFrame(int frameIndex);

    void reset();

}

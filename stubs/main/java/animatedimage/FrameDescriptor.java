// Stand-in for Fresco's AnimatedImageFrame under the name the copied frame renderer uses: one frame that renders into a bitmap.
package animatedimage;

import android.graphics.Bitmap;

public interface FrameDescriptor {
    int getWidth();

    int getHeight();

    int getOffsetX();

    int getOffsetY();

    void renderInto(int width, int height, Bitmap bitmap);

    void dispose();
}

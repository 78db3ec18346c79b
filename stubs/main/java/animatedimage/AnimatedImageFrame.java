// Stand-in for Fresco's AnimatedImageFrame: one frame that renders into a bitmap.
package animatedimage;

import android.graphics.Bitmap;

public interface AnimatedImageFrame {
    int getWidth();

    int getHeight();

    int getOffsetX();

    int getOffsetY();

    void renderInto(int width, int height, Bitmap bitmap);

    void dispose();
}

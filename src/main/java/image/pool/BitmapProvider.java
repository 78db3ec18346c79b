package image.pool;

import android.graphics.Bitmap;

public abstract class BitmapProvider {
    /**
     * Returns a bitmap of the requested size and config, wrapped in v3.b_2.
     */
    public abstract v3.b_2 get(int width, int height, Bitmap.Config config);
}

package image.pool;

import android.graphics.Bitmap;

import com.facebook.common.references.CloseableReference;

public abstract class BitmapProvider {
    /**
     * Returns a bitmap of the requested size and config, wrapped in a CloseableReference.
     */
    public abstract CloseableReference<Bitmap> get(int width, int height, Bitmap.Config config);
}

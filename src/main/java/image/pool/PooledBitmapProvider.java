/*
 * Hands out bitmaps from a shared BitmapPool. get asks the pool for a bitmap of at least the
 * needed byte count and reconfigures it in place to the requested size and config. It then wraps
 * the bitmap in a CloseableReference whose releaser is the pool, so closing the reference returns
 * the bitmap there.
 */
package image.pool;

import android.graphics.Bitmap;

import toasts.Toasts;

import com.facebook.common.memory.Pool;
import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.memory.BitmapPool;
import com.facebook.imageutils.BitmapUtil;

public final class PooledBitmapProvider extends BitmapProvider {
    public final BitmapPool pool;
    public final CloseableReferenceFactory releaser;

    public PooledBitmapProvider(BitmapPool pool, CloseableReferenceFactory releaser) {
        this.pool = pool;
        this.releaser = releaser;
    }

    @Override
    public final CloseableReference<Bitmap> get(int width, int height, Bitmap.Config config) {
        // Example: 100 by 50 gives 5000 pixels, which the pixel size of config then scales into byteCount.
        int pixelCount = width * height;
        int byteCount = BitmapUtil.getPixelSizeForBitmapConfig(config) * pixelCount;
        Pool bitmapPool = this.pool;
        Bitmap bitmap = (Bitmap) bitmapPool.get(byteCount);
        // Throws if the pool returned a bitmap with too small an allocation, since reconfigure
        // needs that much room for the new size.
        Toasts.checkArgument(bitmap.getAllocationByteCount() >= BitmapUtil.getPixelSizeForBitmapConfig(config) * pixelCount);
        bitmap.reconfigure(width, height, config);
        CloseableReference.LeakHandler relHandle = this.releaser.leakHandler;
        relHandle.requiresStacktrace();
        return CloseableReference.of(bitmap, bitmapPool, relHandle, null);
    }
}

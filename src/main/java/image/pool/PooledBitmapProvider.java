package image.pool;

import android.graphics.Bitmap;

import toasts.Toasts;

import j5.f_2;

import u3.c_2;

import d5.a_2;

public final class PooledBitmapProvider extends BitmapProvider {
    public final f_2 pool;
    public final a_2 releaser;

    public PooledBitmapProvider(f_2 pool, a_2 releaser) {
        this.pool = pool;
        this.releaser = releaser;
    }

    @Override
    public final v3.b_2 get(int width, int height, Bitmap.Config config) {
        // Example: 100 by 50 gives 5000 pixels, which b_2.b(config) then scales into byteCount.
        int pixelCount = width * height;
        int byteCount = com.facebook.imageutils.b_2.b(config) * pixelCount;
        c_2 bitmapPool = this.pool;
        Bitmap bitmap = (Bitmap) bitmapPool.get(byteCount);
        // The pooled bitmap needs at least byteCount bytes allocated; reconfigure below cannot
        // grow the allocation.
        Toasts.checkArgument(bitmap.getAllocationByteCount() >= com.facebook.imageutils.b_2.b(config) * pixelCount);
        bitmap.reconfigure(width, height, config);
        v3.a_2 relHandle = (v3.a_2) this.releaser.a;
        relHandle.e();
        return v3.b_2.k(bitmap, bitmapPool, relHandle, null);
    }
}

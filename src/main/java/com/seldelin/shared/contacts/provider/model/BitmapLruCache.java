package com.seldelin.shared.contacts.provider.model;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Caches bitmaps by a long key; per sizeOf, capacity is counted in bytes.
 */
public final class BitmapLruCache extends LruCache<Long, Bitmap> {

    protected BitmapLruCache() {
        super((int) (Runtime.getRuntime().maxMemory() / 16));
    }

    @Override
    public final int sizeOf(final Long key, final Bitmap bitmap) {
        // The cache size will be measured in bytes rather than number of items.
        return bitmap.getByteCount();
    }
}

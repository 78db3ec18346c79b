// Stand-in for Fresco's BitmapCounter: the count and bytes of the bitmaps decoded and not yet released.
package memory;

import android.graphics.Bitmap;

public final class BitmapCounter {
    private int count;
    private long size;

    /**
     * Never refuses; Fresco's increase returns false past its count or byte limits.
     */
    public synchronized void track(Bitmap bitmap) {
        count++;
        size += bitmap.getAllocationByteCount();
    }

    public synchronized void untrack(Bitmap bitmap) {
        int bytes = bitmap.getAllocationByteCount();
        if (count < 1 || bytes > size) {
            throw new IllegalArgumentException("No bitmaps registered of " + bytes + " bytes; " + count + " bitmaps of " + size + " bytes in all");
        }
        count--;
        size -= bytes;
    }
}

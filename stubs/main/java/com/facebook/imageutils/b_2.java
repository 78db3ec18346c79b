// Stand-in for Fresco's BitmapUtil (obfuscated as b_2; b = getPixelSizeForBitmapConfig); hands on to the real class.
package com.facebook.imageutils;

import android.graphics.Bitmap;

public final class b_2 {
    private b_2() {
    }

    public static int b(Bitmap.Config config) {
        return BitmapUtil.getPixelSizeForBitmapConfig(config);
    }
}

// Stand-in for Fresco's ImageDecodeOptions: the bitmap config to decode to.
package options;

import android.graphics.Bitmap;

public final class ImageDecodeOptions {
    public final Bitmap.Config preferredConfig;

    public ImageDecodeOptions(Bitmap.Config preferredConfig) {
        this.preferredConfig = preferredConfig;
    }
}

// Stand-in for Fresco's ImageDecodeOptions under the name the copied decoders use: the bitmap config to decode to.
package options;

import android.graphics.Bitmap;

public final class DecodeOptions {
    public final Bitmap.Config preferredConfig;

    public DecodeOptions(Bitmap.Config preferredConfig) {
        this.preferredConfig = preferredConfig;
    }
}

// Stand-in for Fresco's ArrayDrawable, whose layer array Fresco keeps private.
package drawable;

import android.graphics.drawable.Drawable;

public abstract class ArrayDrawable extends Drawable {
    public final Drawable[] layers;

    protected ArrayDrawable(Drawable[] layers) {
        this.layers = layers;
    }

    public Drawable getLayer(int index) {
        return layers[index];
    }
}

// Stand-in for Fresco's DrawableProperties, whose fields Fresco keeps private; -1 marks an unset value.
package drawable;

import android.graphics.ColorFilter;

public class DrawableProperties {
    public int alpha = -1;
    public boolean colorFilterSet;
    public ColorFilter colorFilter;
    public int dither = -1;
    public int filterBitmap = -1;
}

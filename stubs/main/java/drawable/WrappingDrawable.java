// Stand-in for a drawable that wraps another (androidx.core WrappedDrawable / Fresco DrawableParent).
package drawable;

import android.graphics.drawable.Drawable;

public interface WrappingDrawable {
    Drawable getWrappedDrawable();
}

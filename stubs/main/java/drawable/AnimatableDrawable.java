// Stand-in for the animatable drawable type of Fresco's drawee (a copy of its lookup sits in AppUtils).
package drawable;

import android.graphics.drawable.Animatable;

public interface AnimatableDrawable extends Animatable {
}

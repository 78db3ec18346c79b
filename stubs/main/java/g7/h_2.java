// Stand-in for Material's MaterialShapeDrawable under the obfuscated name the copied outline provider uses.
package g7;

import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;

public final class h_2 extends MaterialShapeDrawable {
    public h_2(ShapeAppearanceModel model) {
        super(model);
    }
}

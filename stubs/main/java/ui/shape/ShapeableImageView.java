// Stand-in for the ShapeableImageView members that the copied outline provider reads under obfuscated names
// (private in Material): m, the shape; l, the drawable that draws the shadow; f, the bounds inside the padding.
package ui.shape;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.google.android.material.shape.ShapeAppearanceModel;

import com.google.android.material.shape.MaterialShapeDrawable;

public class ShapeableImageView extends com.google.android.material.imageview.ShapeableImageView {
    public ShapeAppearanceModel m;
    public MaterialShapeDrawable l;
    public final RectF f = new RectF();

    public ShapeableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        m = getShapeAppearanceModel();
    }

    @Override
    public void setShapeAppearanceModel(ShapeAppearanceModel model) {
        super.setShapeAppearanceModel(model);
        m = model;
        if (l != null) {
            l.setShapeAppearanceModel(model);
        }
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        f.set(getPaddingLeft(), getPaddingTop(), width - getPaddingRight(), height - getPaddingBottom());
    }
}

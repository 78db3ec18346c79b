// Stand-in for the ShapeableImageView members that the copied outline provider reads under obfuscated names
// (private in Material): the shape, the drawable that draws the shadow and the bounds inside the padding.
package ui.shape;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.google.android.material.shape.ShapeAppearanceModel;

import com.google.android.material.shape.MaterialShapeDrawable;

public class ShapeableImageView extends com.google.android.material.imageview.ShapeableImageView {
    public ShapeAppearanceModel shapeAppearanceModel;
    /**
     * Null until set; Material's ShapeableImageView builds its shadow drawable in the constructor.
     */
    public MaterialShapeDrawable shadowDrawable;
    public final RectF destination = new RectF();

    public ShapeableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shapeAppearanceModel = getShapeAppearanceModel();
    }

    @Override
    public void setShapeAppearanceModel(ShapeAppearanceModel model) {
        super.setShapeAppearanceModel(model);
        shapeAppearanceModel = model;
        if (shadowDrawable != null) {
            shadowDrawable.setShapeAppearanceModel(model);
        }
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        destination.set(getPaddingLeft(), getPaddingTop(), width - getPaddingRight(), height - getPaddingBottom());
    }
}

/*
 * Gives a view its outline from the image view's shape appearance. The image's destination
 * rectangle is rounded to whole pixels into one reused Rect, and the outline is copied from a
 * MaterialShapeDrawable sized to it.
 */
package ui.shape;

import android.graphics.Outline;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.google.android.material.shape.MaterialShapeDrawable;

public final class ShapeOutlineProvider extends ViewOutlineProvider {
    public final Rect bounds = new Rect();
    public final ShapeableImageView view;

    public ShapeOutlineProvider(ShapeableImageView shapeableImageView) {
        this.view = shapeableImageView;
    }

    @Override
    public final void getOutline(View view, Outline outline) {
        ShapeableImageView shapeableImageView = this.view;
        // With no shape model set, the outline is left as it was passed in.
        if (shapeableImageView.shapeAppearanceModel == null) {
            return;
        }
        // MaterialShapeDrawable is built on first use from the shape and kept on the view for later calls.
        if (shapeableImageView.shadowDrawable == null) {
            shapeableImageView.shadowDrawable = new MaterialShapeDrawable(shapeableImageView.shapeAppearanceModel);
        }
        RectF rectF = shapeableImageView.destination;
        Rect rect = this.bounds;
        // round takes each edge to the nearest integer, so a left edge of 10.6 becomes 11.
        rectF.round(rect);
        shapeableImageView.shadowDrawable.setBounds(rect);
        shapeableImageView.shadowDrawable.getOutline(outline);
    }
}

package ui.shape;

import android.graphics.Outline;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewOutlineProvider;

import g7.h_2;

public final class ShapeOutlineProvider extends ViewOutlineProvider {
    public final Rect bounds = new Rect();
    public final ShapeableImageView view;

    public ShapeOutlineProvider(ShapeableImageView shapeableImageView) {
        this.view = shapeableImageView;
    }

    @Override
    public final void getOutline(View view, Outline outline) {
        ShapeableImageView shapeableImageView = this.view;
        // With no shape set, the outline is left unchanged.
        if (shapeableImageView.m == null) {
            return;
        }
        // h_2 is built on first use from m and kept on the view for later calls.
        if (shapeableImageView.l == null) {
            shapeableImageView.l = new h_2(shapeableImageView.m);
        }
        RectF rectF = shapeableImageView.f;
        Rect rect = this.bounds;
        // Rounds the float bounds into the reused Rect, so no new Rect is allocated on each
        // outline call.
        rectF.round(rect);
        shapeableImageView.l.setBounds(rect);
        shapeableImageView.l.getOutline(outline);
    }
}

/*
 * Sizes and places only the first child of this layout as a horizontally centered panel: 80% of
 * the width when the screen is portrait, 60% otherwise, with its height capped at the layout's
 * height and centered vertically. onMeasure and onLayout apply the same portrait test, so the
 * width a child is measured at matches the slot it is later laid out in. Outside the layout editor
 * the test asks ScreenUtils.isPortrait(); inside it, the view's own width and height decide. Any
 * further children are neither measured nor placed.
 */
package com.seldelin.shared.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import util.ScreenUtils;

public class DialogLayout extends ViewGroup {
    public DialogLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public DialogLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    // Child takes 60% of the width, centered vertically.
    public final void layoutChildNarrow(final int left, final int top, final int right, final int bottom) {
        // A 0.2 margin on each side leaves the middle 60%; for a 1000-pixel-wide layout the child
        // spans 200 to 800.
        final float w = (right - left) * 0.2f;

        final View child = getChildAt(0);

        // Half the leftover height goes above the child: 800 tall with a 300 measured child gives
        // 250, so it spans 250 to 550.
        final float h = ((bottom - top) - child.getMeasuredHeight()) / 2.0f;

        // The child is placed in this layout's own coordinates, which start at 0, 0.
        child.layout((int) w, (int) h, (int) (right - left - w), (int) (bottom - top - h));
    }

    // Child takes 80% of the width, centered vertically.
    public final void layoutChildWide(final int left, final int top, final int right, final int bottom) {
        final View child = getChildAt(0);

        // A 0.1 margin on each side leaves the middle 80%; for 1000 pixels the child spans 100 to
        // 900.
        final float w = (right - left) * 0.1f;
        final float h = ((bottom - top) - child.getMeasuredHeight()) / 2.0f;

        child.layout((int) w, (int) h, (int) (right - left - w), (int) (bottom - top - h));
    }

    @Override
    public final ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // Children get margin-capable params that fill the parent by default; the placement here
        // uses only fixed width fractions and the measured height.
        return new MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
    }

    @Override
    public final ViewGroup.LayoutParams generateLayoutParams(final ViewGroup.LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    public final ViewGroup.LayoutParams generateLayoutParams(final AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    public final void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        if (!isInEditMode()) {
            if (ScreenUtils.isPortrait()) {
                layoutChildWide(left, top, right, bottom);
            } else {
                layoutChildNarrow(left, top, right, bottom);
            }
        } else {
            // In the layout editor ScreenUtils is not consulted. A portrait-shaped area uses the wide
            // layout instead.
            if ((right - left) < (bottom - top)) {
                layoutChildWide(left, top, right, bottom);
            } else {
                layoutChildNarrow(left, top, right, bottom);
            }
        }
    }

    @Override
    public final void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // Sets this layout's own size from the specs before the child is measured.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (!isInEditMode()) {
            if (ScreenUtils.isPortrait()) {
                final float w = MeasureSpec.getSize(widthMeasureSpec);
                final float h = MeasureSpec.getSize(heightMeasureSpec);

                // The child's width is forced to exactly 80% of the offered width, while its
                // height may be anything up to the full offered height, which onLayout then
                // centers.
                getChildAt(0).measure(MeasureSpec.makeMeasureSpec((int) (w * 0.8f), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec((int) h, MeasureSpec.AT_MOST));
            } else {
                final float w = MeasureSpec.getSize(widthMeasureSpec);
                final float h = MeasureSpec.getSize(heightMeasureSpec);

                getChildAt(0).measure(MeasureSpec.makeMeasureSpec((int) (w * 0.6f), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec((int) h, MeasureSpec.AT_MOST));
            }
        } else {
            // Mirrors the size test that onLayout uses in edit mode, so the measured and placed
            // widths agree.
            if (MeasureSpec.getSize(widthMeasureSpec) < MeasureSpec.getSize(heightMeasureSpec)) {
                final float w = MeasureSpec.getSize(widthMeasureSpec);
                final float h = MeasureSpec.getSize(heightMeasureSpec);

                getChildAt(0).measure(MeasureSpec.makeMeasureSpec((int) (w * 0.8f), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec((int) h, MeasureSpec.AT_MOST));
            } else {
                final float w = MeasureSpec.getSize(widthMeasureSpec);
                final float h = MeasureSpec.getSize(heightMeasureSpec);

                getChildAt(0).measure(MeasureSpec.makeMeasureSpec((int) (w * 0.6f), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec((int) h, MeasureSpec.AT_MOST));
            }
        }
    }
}

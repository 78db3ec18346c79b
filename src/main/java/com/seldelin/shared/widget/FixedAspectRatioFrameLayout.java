/*
 * Forces this frame to a width-to-height ratio of width:height, 16:10 unless XML sets other
 * values. onMeasure reads only the offered sizes, ignoring their modes, derives the missing side
 * when one is 0, or otherwise fits the largest ratio-keeping box inside the offered area, and
 * passes exact specs on to FrameLayout so its children are measured against that box.
 */
package com.seldelin.shared.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import resources.StyleableResources;

public class FixedAspectRatioFrameLayout extends FrameLayout {
    /**
     * Ratio terms, not pixels; onMeasure multiplies and divides sizes by them.
     */
    public int height;
    public int width;

    public FixedAspectRatioFrameLayout(final Context context) {
        super(context);

        height = 10;
        width = 16;
    }

    public FixedAspectRatioFrameLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        readAttributes(context, attrs);
    }

    public FixedAspectRatioFrameLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        readAttributes(context, attrs);
    }

    public final void readAttributes(final Context context, final AttributeSet attrs) {
        final TypedArray attr = context.obtainStyledAttributes(attrs, StyleableResources.FixedAspectRatioFrameLayout);

        width = attr.getInt(StyleableResources.FixedAspectRatioFrameLayout_fixedAspectRatioFrameLayout_aspectRatioWidth, 16);
        height = attr.getInt(StyleableResources.FixedAspectRatioFrameLayout_fixedAspectRatioFrameLayout_aspectRatioHeight, 10);

        attr.recycle();
    }

    @Override
    public final void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        if (widthSize == 0 && heightSize > 0) {
            // A zero width with a known height derives the width: 16:10 at height 500 gives 800.
            // Integer division drops any fraction.
            final int newWidth = (width * heightSize) / height;

            super.onMeasure(MeasureSpec.makeMeasureSpec(newWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY));
        } else if (heightSize == 0 && widthSize > 0) {
            final int newHeight = (height * widthSize) / width;

            super.onMeasure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.EXACTLY));
        } else {
            int newWidth = widthSize;

            // Starts from the full width: at 16:10, 800 wide gives 500 tall.
            int newHeight = (height * widthSize) / width;

            // Too tall for the available height: fit to the height instead.
            if (newHeight > heightSize) {
                newHeight = heightSize;
                // For 800 by 400 offered, 500 is too tall, so the box becomes 640 by 400.
                newWidth = (width * heightSize) / height;
            }

            super.onMeasure(MeasureSpec.makeMeasureSpec(newWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.EXACTLY));
        }
    }
}

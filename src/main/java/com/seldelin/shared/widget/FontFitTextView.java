/*
 * Shrinks or grows this text view's font, in pixels, to the largest size whose single-line text
 * bounds fit inside the view after subtracting both the standard padding and four extra padding
 * values from attributes. fitTextSize runs a binary search between 2 and maxFontSize on
 * measurePaint, a copy of the view's paint, and applies the result with setTextSize. It is called
 * from onMeasure, from onSizeChanged when the width changes, and from onTextChanged with the new
 * text.
 */
package com.seldelin.shared.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import resources.StyleableResources;

public class FontFitTextView extends AppCompatTextView {
    public Paint measurePaint;
    public float maxFontSize;
    /**
     * Shared fallback for the four side paddings below when a side has no attribute of its own;
     * all stay 0 without attributes.
     */
    public float padding;

    public float paddingBottom;
    public float paddingEnd;
    public float paddingStart;
    public float paddingTop;

    public FontFitTextView(final Context context) {
        super(context);

        initAttributes(context, null);
    }

    public FontFitTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        initAttributes(context, attrs);
    }

    public FontFitTextView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        initAttributes(context, attrs);
    }

    // Binary search for the largest text size whose bounds fit into the available area.
    public final void fitTextSize(final int width, final int height, final String text) {
        // Before layout the width is 0, so the current size is kept.
        if (width <= 0) {
            return;
        }

        final int availableWidth = width - getPaddingLeft() - getPaddingRight()
                - (int) (paddingStart + paddingEnd);
        final int availableHeight = height - getPaddingTop() - getPaddingBottom()
                - (int) (paddingTop + paddingBottom);

        float start =
                maxFontSize;

        // Lower bound of the search; stop always holds a size that fitted or this floor, so the
        // text is never set below 2 pixels.
        float stop = 2;

        // Copied again on each call so typeface and other settings changed since construction are
        // used in measuring.
        measurePaint.set(getPaint());

        final Rect bounds = new Rect();

        while ((start - stop) > 1) {
            final float size = (start + stop) / 2f;

            measurePaint.setTextSize(size);

            measurePaint.getTextBounds(text, 0, text.length(), bounds);

            if (bounds.width() < availableWidth && bounds.height() < availableHeight) {
                stop = size;
            } else {
                start = size;
            }
        }

        // For maxFontSize 200 the search takes eight halvings before the gap drops to 1 or below.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, stop);
    }

    public final void initAttributes(final Context context, final AttributeSet attrs) {
        if (attrs != null) {
            final TypedArray attr = context.obtainStyledAttributes(
                    attrs,
                    StyleableResources.FontFitTextView
            );

            // getDimension converts XML units to pixels; the 200 default is used as pixels as it
            // stands.
            maxFontSize = attr.getDimension(
                    StyleableResources.FontFitTextView_fontFitTextView_maxFontSize,
                    200f
            );

            padding = attr.getDimension(
                    StyleableResources.FontFitTextView_fontFitTextView_padding,
                    0f
            );

            paddingTop = attr.getDimension(
                    StyleableResources.FontFitTextView_fontFitTextView_padding_top,
                    padding
            );

            paddingBottom = attr.getDimension(
                    StyleableResources.FontFitTextView_fontFitTextView_padding_bottom,
                    padding
            );

            paddingStart = attr.getDimension(
                    StyleableResources.FontFitTextView_fontFitTextView_padding_start,
                    padding
            );

            paddingEnd = attr.getDimension(
                    StyleableResources.FontFitTextView_fontFitTextView_padding_end,
                    padding
            );

            attr.recycle();
        } else {
            maxFontSize = 200;
        }

        measurePaint = new Paint();
        measurePaint.set(getPaint());
    }

    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int width = MeasureSpec.getSize(widthMeasureSpec);
        // The height comes from TextView's own measuring, while the width is the full offered size
        // whatever the spec's mode.
        final int height = getMeasuredHeight();

        fitTextSize(width, height, getText().toString());

        // Keeps the offered width as the measured width.
        setMeasuredDimension(width, height);
    }

    @Override
    public final void onSizeChanged(
            final int w,
            final int h,
            final int oldw,
            final int oldh) {
        // Height-only changes do not trigger a refit.
        if (w != oldw) {
            fitTextSize(w, h, getText().toString());
        }
    }

    @Override
    public final void onTextChanged(final CharSequence text,
                                    final int start,
                                    final int before,
                                    final int after) {
        final String newText = text.toString();

        fitTextSize(getWidth(), getHeight(), newText);
    }
}

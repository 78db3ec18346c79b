/*
 * Draws one or two lines of bold, centered, black-shadowed text sized to fit the view. setText
 * trims lines to maxCharacters and requests a redraw; onDraw then sizes each line with
 * measureTextSize, uses the smaller size for both, drops characters until each line fits the width
 * and marks the cut with "...". The search's upper bound comes from the screen height, cached in
 * cachedTextSize; its lower bound is scaled by maxTextSizeFactor and orientationFactor, which
 * stays 0 until setOrientation receives portrait or landscape. fittedText and fittedTextLine2 keep
 * the strings last drawn.
 */
package com.seldelin.shared.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import util.ScreenUtils;
import resources.StyleableResources;
import text.TextHelpers;

public class FitCenteredTextView extends View {
    public String fittedText;
    public String fittedTextLine2;

    public int maxCharacters;
    public float maxTextSizeFactor;
    public float shadowRadius;
    public String text;
    public String textLine2;
    public int textColor;
    public TextPaint textPaint;

    public float orientationFactor;
    public int cachedTextSize = 0;

    public FitCenteredTextView(final Context context) {
        super(context);
        readAttributes(null, 0);
    }

    public FitCenteredTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        readAttributes(attrs, 0);
    }

    public FitCenteredTextView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        readAttributes(attrs, defStyle);
    }

    // Cuts the text to the configured maximum number of characters, ending with "...".
    public final String ellipsize(String text) {
        // Null stays null, which setText(String, String) uses to mean no second line.
        if (text == null) {
            return null;
        }

        if (text.length() > maxCharacters) {
            // With the default maxCharacters of 20, a 25-character text keeps its first 17
            // characters plus the three dots, 20 in all.
            text = TextHelpers.join(text.substring(0, maxCharacters - 3), "...");
        }

        return text;
    }

    public final void readAttributes(final AttributeSet attrs, final int defStyle) {
        final TypedArray attr = getContext().obtainStyledAttributes(
                attrs,
                StyleableResources.FitCenteredTextView,
                defStyle,
                0
        );

        // Text set in XML is not passed through ellipsize; only setText trims to maxCharacters.
        text = attr.getString(
                StyleableResources.FitCenteredTextView_fitCenteredTextView_text
        );

        // Empty rather than null, so the measuring and drawing calls on text always get a string.
        if (text == null) {
            text = "";
        }

        // Left null when absent, which onDraw takes as a single-line layout.
        textLine2 = attr.getString(
                StyleableResources.FitCenteredTextView_fitCenteredTextView_textLine2
        );

        textColor = attr.getColor(
                StyleableResources.FitCenteredTextView_fitCenteredTextView_textColor,
                Color.BLUE
        );

        shadowRadius = attr.getFloat(
                StyleableResources.FitCenteredTextView_fitCenteredTextView_shadowRadius,
                20f
        );

        maxCharacters = attr.getInteger(
                StyleableResources.FitCenteredTextView_fitCenteredTextView_maxCharacters,
                20
        );

        maxTextSizeFactor = attr.getFloat(
                StyleableResources.FitCenteredTextView_fitCenteredTextView_maxTextSizeFactor,
                1f
        );

        // The typed array is released after the last read; nothing may be read from it past this
        // point.
        attr.recycle();

        // The paint is created here, so each constructor runs this before setText or onDraw touch
        // textPaint.
        textPaint = new TextPaint();
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setColor(textColor);
    }

    // Binary search for the largest text size whose bounds fit into 90% x 80% of the given area.
    public final float measureTextSize(final int width, final int height, final String text) {
        final int rectWidth = (int) (width * 0.9);
        final int rectHeight = (int) (height * 0.8);

        // -1 means there is no room, as when the view has no width yet.
        if (rectWidth <= 0) {
            return -1;
        }

        final int availableWidth = rectWidth - getPaddingLeft() - getPaddingRight();
        final int availableHeight = rectHeight - getPaddingTop() - getPaddingBottom();

        // This is computed once and cached. If ScreenUtils.getScreenSize() returns null it stays 0, both search bounds
        // become 0, and it is retried on the next call. Example: y = 1080 gives (1080 - 54) / 4 =
        // 256.5, cached as 256, so start is about 38.8.
        if (cachedTextSize == 0) {
            final Point size = ScreenUtils.getScreenSize();

            if (size != null) {
                final float rowHeight = (size.y - ((size.y / 90f) * 4.5f)) / 4f;

                cachedTextSize = (int) rowHeight;
            }
        }

        // start is the upper bound of the search and stop the lower; each pass halves the gap and
        // moves whichever bound the midpoint settles, so stop is either its starting value or the
        // largest tried size that fitted. If stop starts at or above start, as with factor 1 and
        // orientationFactor 1.5 giving 1.2 times start, the loop never runs and stop is returned
        // as is.
        float start = cachedTextSize / 6.6f;
        float stop = 0.8f * start * maxTextSizeFactor * orientationFactor;

        final Rect bounds = new Rect();

        while ((start - stop) > 1) {
            final float size = (start + stop) / 2f;

            textPaint.setTextSize(size);

            textPaint.getTextBounds(text, 0, text.length(), bounds);

            // Strict comparisons, so a size whose bounds exactly equal the space counts as too
            // big.
            if (bounds.width() < availableWidth && bounds.height() < availableHeight) {
                stop = size;
            } else {
                start = size;
            }
        }

        return stop;
    }

    @Override
    public final void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        // The width excludes padding because it is compared with line bounds below; the height is
        // only handed to measureTextSize.
        final int availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        final int availableHeight = getHeight();

        // measureTextSize takes the padding off the whole width itself.
        final float textSize = measureTextSize(getWidth(), availableHeight, text);

        if (textLine2 != null) {
            final float textSizeLine2 = measureTextSize(getWidth(), availableHeight, textLine2);

            // Both lines share the smaller size so they are drawn alike.
            textPaint.setTextSize(Math.min(textSize, textSizeLine2));
        } else {
            textPaint.setTextSize(textSize);
        }

        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setShadowLayer(shadowRadius, 0f, 0f, Color.BLACK);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);

        Rect bounds = new Rect();

        fittedText = text;

        // Bounds of the whole first line at the chosen size, the starting point of the trimming
        // loop.
        textPaint.getTextBounds(text, 0, fittedText.length(), bounds);

        boolean ellipsized = false;

        // Drop trailing characters until the line fits the available width.
        while (fittedText.length() > 0 && bounds.width() > availableWidth) {
            fittedText = fittedText.substring(0, fittedText.length() - 1);

            textPaint.getTextBounds(fittedText, 0, fittedText.length(), bounds);

            ellipsized = true;
        }

        // The last three kept characters become "..." only when something was cut and more than
        // three are left; a line cut down to three or fewer is drawn without dots.
        if (ellipsized && fittedText.length() > 3) {
            fittedText = fittedText.substring(0, fittedText.length() - 3) + "...";
        }

        if (textLine2 == null) {
            fittedTextLine2 = null;
        } else {
            bounds = new Rect();

            fittedTextLine2 = textLine2;

            textPaint.getTextBounds(textLine2, 0, fittedTextLine2.length(), bounds);

            ellipsized = false;

            // Same trimming as the first line, from a fresh Rect and a reset flag so the first
            // line's result does not carry over.
            while (fittedTextLine2.length() > 0
                    && bounds.width() > availableWidth) {
                fittedTextLine2 = (String) fittedTextLine2.subSequence(
                        0,
                        fittedTextLine2.length() - 1
                );

                textPaint.getTextBounds(fittedTextLine2, 0, fittedTextLine2.length(), bounds);

                ellipsized = true;
            }

            if (ellipsized && fittedTextLine2.length() > 3) {
                fittedTextLine2 = fittedTextLine2.substring(0, fittedTextLine2.length() - 3) + "...";
            }
        }

        if (fittedTextLine2 != null) {
            // The baseline is the center minus half of ascent plus descent, which centers the
            // glyph box on the middle; the two lines take 0.65 and 1.35 of it. Height 200, ascent
            // -40 and descent 10 give 115, so the lines sit at 74 and 155.
            canvas.drawText(
                    fittedText,
                    getWidth() / 2,
                    (int) (((getHeight() / 2) -
                            ((textPaint.descent() + textPaint.ascent()) / 2)) * 0.65),
                    textPaint
            );

            canvas.drawText(
                    fittedTextLine2,
                    getWidth() / 2,
                    (int) (((getHeight() / 2) -
                            ((textPaint.descent() + textPaint.ascent()) / 2)) * 1.35),
                    textPaint
            );
        } else {
            canvas.drawText(
                    fittedText,
                    getWidth() / 2,
                    (int) ((getHeight() / 2) - ((textPaint.descent() + textPaint.ascent()) / 2)),
                    textPaint
            );
        }
    }

    public void setOrientation(final int orientation) {
        // Any other value leaves orientationFactor unchanged.
        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                orientationFactor = 1.5f;
                break;

            case Configuration.ORIENTATION_LANDSCAPE:
                orientationFactor = 1f;
                break;
        }
    }

    public void setText(final String text) {
        if (text != null) {
            // Ellipsized here so the stored text never exceeds maxCharacters.
            this.text = ellipsize(text);
        } else {
            this.text = "";
        }

        // Setting a single text always clears a second line.
        this.textLine2 = null;

        textPaint.setColor(textColor);

        // requestLayout lets the parent remeasure; invalidate makes onDraw run again with the new
        // text.
        requestLayout();
        invalidate();
    }

    public void setText(final String text1, final String text2) {
        if (text1 != null) {
            this.text = ellipsize(text1);
        } else {
            this.text = "";
        }

        // A null second text stays null and gives a single line.
        this.textLine2 = ellipsize(text2);

        textPaint.setColor(textColor);

        requestLayout();
        invalidate();
    }
}

/*
 * A text view that reads the contentDescription value of its FATextView styleable attribute into a
 * public field and installs a DescriptionAccessibilityDelegate. It does both in every constructor
 * after the parent constructor runs.
 */
package com.seldelin.shared.fonts;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import components.DescriptionAccessibilityDelegate;

import com.seldelin.shared.widget.FontFitTextView;

import resources.StyleableResources;

/**
 * TextView reading its own content description attribute.
 */
public class FATextView extends FontFitTextView {

    public String contentDescription;

    public FATextView(Context context) {
        super(context);
        readAttributes(null, 0);
        setAccessibilityDelegate(new DescriptionAccessibilityDelegate(this, 1));
    }

    public FATextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs, 0);
        setAccessibilityDelegate(new DescriptionAccessibilityDelegate(this, 1));
    }

    public FATextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs, defStyle);
        setAccessibilityDelegate(new DescriptionAccessibilityDelegate(this, 1));
    }

    /**
     * Accepts a null set, as the one-argument constructor passes, and the field stays null when
     * the attribute is not given. The TypedArray is recycled straight after the read, as the
     * platform requires.
     */
    public final void readAttributes(final AttributeSet attrs, final int defStyle) {
        final TypedArray attributes = getContext().obtainStyledAttributes(attrs,
                StyleableResources.FATextView, defStyle, 0);
        contentDescription = attributes.getString(StyleableResources.FATextView_faTextView_contentDescription);
        attributes.recycle();
    }
}

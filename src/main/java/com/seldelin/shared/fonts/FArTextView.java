/*
 * Shows text like FATextView but replaces the typeface with the one AppUtils.getRegularTypeface
 * returns, set in each constructor after the parent has read its attributes and installed its
 * accessibility delegate.
 */
package com.seldelin.shared.fonts;

import android.content.Context;
import android.util.AttributeSet;

import app.util.AppUtils;

public class FArTextView extends FATextView {

    public FArTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTypeface(AppUtils.getRegularTypeface(context));
    }

    public FArTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(AppUtils.getRegularTypeface(context));
    }

    public FArTextView(Context context) {
        super(context);
        setTypeface(AppUtils.getRegularTypeface(context));
    }
}

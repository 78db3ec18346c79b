/*
 * Shows text like FATextView but replaces the typeface with the one AppUtils.getBrandsTypeface
 * returns, set in each constructor after the parent has read its attributes and installed its
 * accessibility delegate.
 */
package com.seldelin.shared.fonts;

import android.content.Context;
import android.util.AttributeSet;

import app.util.AppUtils;

public class FAbTextView extends FATextView {

    public FAbTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTypeface(AppUtils.getBrandsTypeface(context));
    }

    public FAbTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(AppUtils.getBrandsTypeface(context));
    }

    public FAbTextView(Context context) {
        super(context);
        setTypeface(AppUtils.getBrandsTypeface(context));
    }
}

/*
 * Shows text like FATextView but replaces the typeface with the one AppUtils.getSolidTypeface
 * returns, set in each constructor after the parent has read its attributes and installed its
 * accessibility delegate.
 */
package com.seldelin.shared.fonts;

import android.content.Context;
import android.util.AttributeSet;

import app.util.AppUtils;

public class FAsTextView extends FATextView {

    public FAsTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTypeface(AppUtils.getSolidTypeface(context));
    }

    public FAsTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(AppUtils.getSolidTypeface(context));
    }

    public FAsTextView(Context context) {
        super(context);
        setTypeface(AppUtils.getSolidTypeface(context));
    }

}

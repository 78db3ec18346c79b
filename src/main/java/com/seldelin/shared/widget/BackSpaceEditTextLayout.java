/*
 * Variant of ClearableEditTextLayout whose button gets a BackspaceTouchListener instead of a
 * ClearTextTouchListener. createTouchListener, which onFinishInflate calls when attaching the
 * button's touch handler, returns one bound to this layout.
 */
package com.seldelin.shared.widget;

import android.content.Context;
import android.util.AttributeSet;

import app.input.BackspaceTouchListener;

import java.util.concurrent.ScheduledExecutorService;

public class BackSpaceEditTextLayout extends ClearableEditTextLayout {

    public ScheduledExecutorService executor;

    public BackSpaceEditTextLayout(final Context context) {
        super(context);
    }

    public BackSpaceEditTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BackSpaceEditTextLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public final OnTouchListener createTouchListener() {
        return new BackspaceTouchListener(this);
    }
}

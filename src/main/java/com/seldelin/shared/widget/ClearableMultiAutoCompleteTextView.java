/*
 * Multi-token autocomplete field with a clear icon in the right compound-drawable slot. initialize
 * registers the view as its own touch and focus listener through the superclass setters and adds a
 * ClearIconTextWatcher. The overridden public setters then only store external listeners, which
 * the view calls after its own handling. The icon shows while the field is focused and holds text,
 * and releasing a touch over it empties the text.
 */
package com.seldelin.shared.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatMultiAutoCompleteTextView;

import app.input.ClearIconOwner;
import app.input.ClearIconTextWatcher;
import app.input.InputListener;
import text.TextHelpers;
import core.DrawableResources;

public class ClearableMultiAutoCompleteTextView extends AppCompatMultiAutoCompleteTextView implements View.OnTouchListener, View.OnFocusChangeListener, ClearIconOwner {

    public View.OnFocusChangeListener externalFocusChangeListener;
    public Drawable clearIcon;
    public View.OnTouchListener externalTouchListener;

    public ClearableMultiAutoCompleteTextView(final Context context, final AttributeSet attSet) {
        super(context, attSet);
        initialize();
    }

    public ClearableMultiAutoCompleteTextView(final Context context) {
        super(context);
        initialize();
    }

    public ClearableMultiAutoCompleteTextView(final Context context, final AttributeSet attSet, final int defStyle) {
        super(context, attSet, defStyle);
        initialize();
    }

    public final void initialize() {
        // Index 2 of getCompoundDrawables is the right drawable: an icon set there in XML is
        // reused, and otherwise a default is loaded. Bounds are set by hand because
        // setCompoundDrawables draws a drawable with the bounds it already has.
        clearIcon = getCompoundDrawables()[2];
        if (clearIcon == null) {
            clearIcon = getResources().getDrawable(DrawableResources.navbar_clear_text);
        }
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());

        setClearIconVisible(false);

        super.setOnTouchListener(this);
        super.setOnFocusChangeListener(this);
        addTextChangedListener(new ClearIconTextWatcher(this, this));
    }

    @Override
    public final void onFocusChange(final View view, final boolean hasFocus) {
        // Gaining focus shows the icon only when there is text; losing focus always hides it.
        if (hasFocus)
            setClearIconVisible(TextHelpers.isNotEmpty(getText()));
        else
            setClearIconVisible(false);

        if (externalFocusChangeListener != null)
            externalFocusChangeListener.onFocusChange(view, hasFocus);
    }

    @Override
    public final boolean onTouch(final View view, final MotionEvent event) {
        // A null right drawable means the icon is hidden, so every event goes on to the external
        // listener.
        if (getCompoundDrawables()[2] != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // The hit area runs from the icon's left edge to the right edge of the view. For
                // example, with width 400, right padding 16 and icon width 48, any release with x
                // above 336 clears the text.
                final boolean tappedX = event.getX() > (getWidth() - getPaddingRight() - clearIcon.getIntrinsicWidth());

                if (tappedX) {
                    // The touch is consumed, so the external listener does not see this event.
                    setText("");
                    return true;
                }
            }
        }

        if (externalTouchListener != null)
            return externalTouchListener.onTouch(view, event);

        return false;
    }

    public void setClearIconVisible(final boolean visible) {
        // Only the right slot changes; the left, top and bottom drawables are passed back as they
        // are.
        final Drawable rightDrawable = visible ? clearIcon : null;
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], rightDrawable, getCompoundDrawables()[3]);
    }

    public void setListener(final InputListener listener) {
    }

    @Override
    public void setOnFocusChangeListener(final View.OnFocusChangeListener externalListener) {
        externalFocusChangeListener = externalListener;
    }

    @Override
    public void setOnTouchListener(final View.OnTouchListener externalListener) {
        externalTouchListener = externalListener;
    }
}

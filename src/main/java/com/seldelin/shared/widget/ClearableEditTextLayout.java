/*
 * RelativeLayout that pairs an EditText child with a SquareImageView button. After inflation it
 * picks up both children, hides the button and gives it the touch listener from
 * createTouchListener. It also attaches a focus listener and a text watcher that are both built
 * with this layout, and subclasses change the button's handler by overriding createTouchListener.
 * Callers may add one external text watcher and one external focus listener, which are stored on
 * the layout. The flag for showing the clear button only when focused comes from the XML
 * attributes and defaults to false.
 */
package com.seldelin.shared.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import components.EditTextWatcher;
import components.EditTextFocusListener;

import app.input.ClearTextTouchListener;
import resources.StyleableResources;

public class ClearableEditTextLayout extends RelativeLayout {

    /**
     * Both child fields stay null until onFinishInflate runs, so setEditTextTextChangedListener
     * must be called after inflation.
     */
    public SquareImageView clearButton;
    public EditText editText;
    public boolean clearButtonOnlyWhenFocused;
    public boolean focusFromFocusChangeListener;

    public final EditTextFocusListener focusChangeListener = new EditTextFocusListener(this, 1);
    public EditTextWatcher textChangedListener;

    public TextWatcher externalTextWatcher;
    public View.OnFocusChangeListener externalFocusChangeListener;

    public ClearableEditTextLayout(final Context context) {
        super(context);
    }

    public ClearableEditTextLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        // Without attributes the flag keeps its field default of false; the TypedArray is recycled
        // after the single read.
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, StyleableResources.ClearableEditTextLayout);
            clearButtonOnlyWhenFocused = ta.getBoolean(
                StyleableResources.ClearableEditTextLayout_clearableEditTextLayout_display_clear_button_only_when_focused,
                false
            );

            ta.recycle();
        }
    }

    public ClearableEditTextLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, StyleableResources.ClearableEditTextLayout);
            clearButtonOnlyWhenFocused = ta.getBoolean(
                StyleableResources.ClearableEditTextLayout_clearableEditTextLayout_display_clear_button_only_when_focused,
                false
            );

            ta.recycle();
        }
    }

    public OnTouchListener createTouchListener() {
        return new ClearTextTouchListener(this);
    }

    public EditText getEditText() {
        return editText;
    }

    public boolean getFocusFromFocusChangeListener() {
        return focusFromFocusChangeListener;
    }

    @Override
    public final boolean hasFocus() {
        return super.hasFocus();
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();

        int childCount = getChildCount();
        // Only direct children are scanned, and the first EditText and the first SquareImageView
        // win; later ones are ignored. Both must exist, because clearButton and editText are used
        // right after the loop.
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);

            if (child instanceof EditText && editText == null) {
                editText = (EditText) child;
                editText.setOnFocusChangeListener(focusChangeListener);
            }
            else if (child instanceof SquareImageView && clearButton == null)
                clearButton = (SquareImageView) child;
        }

        clearButton.setVisibility(View.GONE);
        clearButton.setOnTouchListener(createTouchListener());

        // The watcher is run once by hand with the current text before it is added, so text
        // already present after inflation is handled as if it had been typed.
        textChangedListener = new EditTextWatcher(this, 2);
        textChangedListener.onTextChanged(editText.getText(), 0, 0, 0);
        editText.addTextChangedListener(textChangedListener);
    }

    public void setEditTextHint(final String hint) {
        if (editText != null)
            editText.setHint(hint);
    }

    /**
     * Only one external watcher is kept: the previous one is removed before the new one is added.
     * Unlike the hint and value setters, this one needs editText to be non-null.
     */
    public void setEditTextTextChangedListener(final TextWatcher watcher) {
        if (externalTextWatcher != null)
            editText.removeTextChangedListener(externalTextWatcher);

        externalTextWatcher = watcher;

        editText.addTextChangedListener(watcher);
    }

    public void setEditTextValue(final String text) {
        if (editText != null)
            editText.setText(text);
    }

    /**
     * The listener is only stored here; the EditText's own focus listener remains
     * focusChangeListener.
     */
    public void setExternalFocusChangeListener(final View.OnFocusChangeListener listener) {
        externalFocusChangeListener = listener;
    }
}

/*
 * In horizontal mode the grid lays every item in a single row and scrolls that row itself.
 * onMeasure turns the item count into the column count, and getHorizontalRange says how far the
 * row can scroll. drag, called from both touch hooks, turns sideways finger motion into scrollTo
 * within that range. pointToPosition adds the scroll offset so taps still find the item under the
 * finger.
 */
package com.seldelin.shared.widget.gridview;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.seldelin.messages.R;

/**
 * The grid the message screens show their attachments in. It scrolls vertically, or, when its
 * scrollDirection attribute for the current orientation is horizontal, shows all items in one row
 * that a sideways drag scrolls.
 */
public class TwoWayGridView extends TwoWayAdapterView {

    public boolean horizontal;
    public float lastX;
    public boolean dragging;

    public TwoWayGridView(Context context) {
        super(context);
    }

    public TwoWayGridView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.gridViewStyle);
    }

    public TwoWayGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TwoWayGridView);
        boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // The direction is read once, when the view is built. A value of 1 means horizontal;
        // anything else, including a missing attribute, leaves the grid vertical.
        horizontal = ta.getInt(landscape ? R.styleable.TwoWayGridView_twoWayGridView_scrollDirectionLandscape
                : R.styleable.TwoWayGridView_twoWayGridView_scrollDirectionPortrait, 0) == 1;
        ta.recycle();
        if (horizontal) setStretchMode(NO_STRETCH);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // One column per item puts everything in one row, so 7 items give 7 columns. The floor of
        // 1 keeps an empty adapter from asking for 0 columns.
        if (horizontal) setNumColumns(Math.max(1, getAdapter() == null ? 0 : getAdapter().getCount()));
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /** How far the row reaches past the right edge. */
    public int getHorizontalRange() {
        int count = getAdapter() == null ? 0 : getAdapter().getCount();
        // With 8 px padding on each side, 7 columns of 100 px and 10 px spacing, the row is 16 +
        // 700 + 60 = 776 px; in a 400 px view the range is 376.
        int row = getPaddingLeft() + getPaddingRight() + count * getColumnWidth() + Math.max(0, count - 1) * getHorizontalSpacing();
        return Math.max(0, row - getWidth());
    }

    @Override
    public int pointToPosition(int x, int y) {
        // Children keep their unscrolled bounds, so the scroll offset is added to turn a touch x
        // into a content x.
        return super.pointToPosition(x + getScrollX(), y);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Once drag reports a drag, intercepting takes the rest of the gesture from the child that
        // had it.
        return horizontal ? drag(ev) || super.onInterceptTouchEvent(ev) : super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!horizontal || !drag(ev)) return super.onTouchEvent(ev);
        return true;
    }

    /** Follows a sideways drag; true once the gesture is a drag, which then takes no tap. */
    boolean drag(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getX();
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = lastX - ev.getX();
                // lastX is not moved until the drag starts, so dx is measured from the down point.
                // With a slop of 24 px, a 30 px move starts the drag and scrolls the full 30 px at
                // once.
                if (!dragging && Math.abs(dx) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    dragging = true;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    // The cancel goes straight to the framework handler, so the list drops its
                    // pending tap and pressed state. The copy is recycled because obtain takes it
                    // from a pool.
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (dragging) {
                    // The scroll is clamped between 0 and the range: at scrollX 370 with a range
                    // of 376, a dx of 20 stops at 376.
                    scrollTo(Math.max(0, Math.min(getHorizontalRange(), getScrollX() + (int) dx)), 0);
                    lastX = ev.getX();
                }
                return dragging;
            default:
                // Up and cancel return the drag flag, so the end of a drag is consumed and gives
                // no tap. The flag is reset only on the next down.
                return dragging;
        }
    }
}

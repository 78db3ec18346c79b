/*
 * A GridView base that records whether layout is running and forwards taps to an
 * ItemClickListener. setOnItemClickListener wraps the listener in a framework listener that drops
 * the clicked view and id. onLayout brackets the framework's layout with the inLayout flag.
 */
package com.seldelin.shared.widget.gridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * The adapter view base of the two-way grid: a GridView that hands item taps to a
 * ItemClickListener and keeps the pressed position and whether a layout pass is running.
 */
public abstract class TwoWayAdapterView extends GridView {

    /** True while a layout pass runs. */
    public boolean inLayout;

    /** Position of the item being pressed, -1 when none. */
    public int pressedPosition = -1;

    /**
     * This field is set only through the overload below; calling the framework's own
     * setOnItemClickListener directly leaves it unchanged.
     */
    public ItemClickListener itemClickListener;

    public TwoWayAdapterView(Context context) {
        super(context);
    }

    public TwoWayAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TwoWayAdapterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Taps on an item are handed to the listener with this view and the item's position.
     */
    public void setOnItemClickListener(final ItemClickListener listener) {
        itemClickListener = listener;
        // Passing null also clears the framework listener, so no old wrapper keeps calling a
        // listener that was replaced.
        super.setOnItemClickListener(listener == null ? null : new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemClick(TwoWayAdapterView.this, position);
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        inLayout = true;
        try {
            super.onLayout(changed, l, t, r, b);
        } finally {
            // The flag is reset in finally, so an exception thrown during layout cannot leave it
            // stuck at true.
            inLayout = false;
        }
    }
}

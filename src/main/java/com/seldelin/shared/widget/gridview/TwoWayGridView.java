package com.seldelin.shared.widget.gridview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The grid the message screens show their attachments in.
 */
public class TwoWayGridView extends TwoWayAdapterView {

    public TwoWayGridView(Context context) {
        super(context);
    }

    public TwoWayGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TwoWayGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}

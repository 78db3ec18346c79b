package com.seldelin.shared.widget.gridview;

/**
 * Listener of a tap on an item of a TwoWayAdapterView.
 */
public interface ClearIconOwner {

    void onItemClick(TwoWayAdapterView parent, int position);
}

/*
 * Callback that the two-way grid calls with itself and the tapped position only.
 */
package com.seldelin.shared.widget.gridview;

/**
 * Listener of a tap on an item of a TwoWayAdapterView.
 */
public interface ItemClickListener {

    void onItemClick(TwoWayAdapterView parent, int position);
}

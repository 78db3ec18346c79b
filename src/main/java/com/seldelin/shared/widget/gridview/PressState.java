/*
 * Holds only the grid it belongs to; no pressed position is stored here.
 */
package com.seldelin.shared.widget.gridview;

/**
 * The pressed state of an item of a TwoWayAdapterView, cleared once the tap is handled.
 */
public final class PressState {

    public final TwoWayAdapterView listView;

    public PressState(TwoWayAdapterView listView) {
        this.listView = listView;
    }
}

// Stand-in for Material SideSheetBehavior with the members (the view reference and setStateInternal) that the dead
// state command MessagesFragmentCallback.perform keeps.
package com.google.android.material.sidesheet;

/**
 * setStateInternal does nothing here, whereas Material's SideSheetBehavior records the state and
 * tells its callbacks.
 */
public class SideSheetBehavior {
    /** The view the behavior is attached to. */
    public java.lang.ref.Reference viewRef;

    /** Sets the state. */
    public void setStateInternal(int state) {
    }
}

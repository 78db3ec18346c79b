// Stand-in for Material SideSheetBehavior under its R8 member names (u, n, s), whose dead state command MessagesFragmentCallback.perform(View) keeps.
package com.google.android.material.sidesheet;

public class SideSheetBehavior {
    public static int u;
    /** The view the behavior is attached to. */
    public java.lang.ref.Reference n;

    /** Sets the state. */
    public void s(int state) {
    }
}

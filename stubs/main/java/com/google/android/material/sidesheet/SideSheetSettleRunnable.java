// Stand-in for SideSheetBehavior's settle runnable, which R8 merged with others (kind tells which).
package com.google.android.material.sidesheet;

public final class SideSheetSettleRunnable implements Runnable {
    public final int state;
    public final int kind;
    public final Object target;

    public SideSheetSettleRunnable(int state, int kind, Object target) {
        this.state = state;
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        ((SideSheetBehavior) target).setStateInternal(state);
    }
}

// Stand-in for an R8-merged Material settle runnable (obfuscated name, no registry serves it).
package d0;

public final class l_2 implements Runnable {
    public final int state;
    public final int kind;
    public final Object target;

    public l_2(int state, int kind, Object target) {
        this.state = state;
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        ((com.google.android.material.sidesheet.SideSheetBehavior) target).setStateInternal(state);
    }
}

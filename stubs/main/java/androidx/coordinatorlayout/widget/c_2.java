// Stand-in for CoordinatorLayout's package-private onChildViewsChanged, reached from the library's own package
// for the copied listeners (see view.CoordinatorLayout).
package androidx.coordinatorlayout.widget;

public final class c_2 {
    private c_2() {
    }

    public static void onChildViewsChanged(CoordinatorLayout layout, int type) {
        layout.onChildViewsChanged(type);
    }
}

// Stand-in for CoordinatorLayout's package-private onChildViewsChanged, reached from the library's own package
// for the copied listeners (see view.CoordinatorLayout).
package androidx.coordinatorlayout.widget;

public final class CoordinatorLayoutAccess {
    private CoordinatorLayoutAccess() {
    }

    public static void onChildViewsChanged(CoordinatorLayout layout, int type) {
        layout.onChildViewsChanged(type);
    }
}

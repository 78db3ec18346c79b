package view;

import android.view.View;
import android.view.ViewGroup;

/**
 * Forwards hierarchy changes to the layout's own listener, refreshing the children's state when a
 * child is removed.
 */
public final class CoordinatorHierarchyListener implements ViewGroup.OnHierarchyChangeListener {
    public final CoordinatorLayout coordinatorLayout;

    public CoordinatorHierarchyListener(CoordinatorLayout coordinatorLayout) {
        this.coordinatorLayout = coordinatorLayout;
    }

    @Override
    public final void onChildViewAdded(View parent, View child) {
        // The call is forwarded only when the layout's listener is non-null.
        ViewGroup.OnHierarchyChangeListener listener = this.coordinatorLayout.onHierarchyChangeListener;
        if (listener != null) {
            listener.onChildViewAdded(parent, child);
        }
    }

    @Override
    public final void onChildViewRemoved(View parent, View child) {
        // onChildViewsChanged(2) runs on every removal first, even when the listener is null.
        this.coordinatorLayout.onChildViewsChanged( 2);
        ViewGroup.OnHierarchyChangeListener listener = this.coordinatorLayout.onHierarchyChangeListener;
        if (listener != null) {
            listener.onChildViewRemoved(parent, child);
        }
    }
}

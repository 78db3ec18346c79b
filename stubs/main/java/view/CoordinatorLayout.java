// Stand-in for the CoordinatorLayout members that the copied listeners read under obfuscated names: the
// hierarchy listener set from outside (private in the library), and onChildViewsChanged (package-private).
package view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayoutAccess;

public class CoordinatorLayout extends androidx.coordinatorlayout.widget.CoordinatorLayout {
    public ViewGroup.OnHierarchyChangeListener onHierarchyChangeListener;

    public CoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnHierarchyChangeListener(ViewGroup.OnHierarchyChangeListener listener) {
        onHierarchyChangeListener = listener;
        super.setOnHierarchyChangeListener(listener);
    }

    /** Lets the behaviours of the children react to a change of type 0 (pre-draw), 1 (scroll) or 2 (removal). */
    public final void onChildViewsChanged(int type) {
        CoordinatorLayoutAccess.onChildViewsChanged(this, type);
    }
}

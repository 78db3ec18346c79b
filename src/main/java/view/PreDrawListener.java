package view;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.util.WeakHashMap;

import fab.FloatingButtonImpl;

import ghost.GhostPort;

import viewcompat.ViewHelper;
import viewcompat.ViewSupport;

/**
 * One listener class serves three targets, and the target must match type. Type 0 needs a
 * CoordinatorLayout, type 1 a GhostPort, and any other value a FloatingButtonImpl. A mismatch
 * throws ClassCastException on the first pre-draw. Every branch returns true, so drawing is never
 * cancelled.
 */
public final class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    /** Selects how {@link #target} is handled before drawing. */
    public final int type;
    public final Object target;

    public PreDrawListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final boolean onPreDraw() {
        switch (type) {
            case 0:
                ((CoordinatorLayout) target).t( 0);
                return true;
            case 1:
                GhostPort ghostPort = (GhostPort) target;
                WeakHashMap weakHashMap = ViewSupport.viewMap;
                ViewHelper.invalidateOnAnimation(ghostPort);
                // Finish the pending view transition once, then forget it
                ViewGroup viewGroup = ghostPort.startParent;
                // Both fields must be set. Clearing them afterwards ensures endViewTransition is
                // called at most once for each start view.
                if (viewGroup != null) {
                    View view = ghostPort.startView;
                    if (view != null) {
                        viewGroup.endViewTransition(view);
                        ViewHelper.invalidateOnAnimation(ghostPort.startParent);
                        ghostPort.startParent = null;
                        ghostPort.startView = null;
                    }
                }
                return true;
            default:
                FloatingButtonImpl buttonImpl = (FloatingButtonImpl) target;
                float rotation = buttonImpl.view.getRotation();
                // onRotationChanged fires only when the view's rotation differs from the cached
                // value. The cache is then updated, so repeated frames at the same angle do
                // nothing.
                if (buttonImpl.rotation != rotation) {
                    buttonImpl.rotation = rotation;
                    buttonImpl.onRotationChanged();
                }
                return true;
        }
    }
}

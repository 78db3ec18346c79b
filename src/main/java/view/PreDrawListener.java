package view;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import fab.FloatingActionButtonImpl;

import ghost.GhostViewPort;

import androidx.core.view.ViewCompat;

/**
 * One listener class serves three targets, and the target must match type. Type 0 needs a
 * CoordinatorLayout, type 1 a GhostViewPort, and any other value a FloatingActionButtonImpl. A mismatch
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
                ((CoordinatorLayout) target).onChildViewsChanged( 0);
                return true;
            case 1:
                GhostViewPort ghostPort = (GhostViewPort) target;
                ViewCompat.postInvalidateOnAnimation(ghostPort);
                // Finish the pending view transition once, then forget it
                ViewGroup viewGroup = ghostPort.startParent;
                // Both fields must be set. Clearing them afterwards ensures endViewTransition is
                // called at most once for each start view.
                if (viewGroup != null) {
                    View view = ghostPort.startView;
                    if (view != null) {
                        viewGroup.endViewTransition(view);
                        ViewCompat.postInvalidateOnAnimation(ghostPort.startParent);
                        ghostPort.startParent = null;
                        ghostPort.startView = null;
                    }
                }
                return true;
            default:
                FloatingActionButtonImpl buttonImpl = (FloatingActionButtonImpl) target;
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

/*
 * Supplies accessibility behaviour for one of two containers: a drawer container (mode 0) or a
 * sliding-pane container (mode 1), chosen by the constructor that is called. Every override
 * switches on mode. Drawer mode announces the open drawer's title and hides children that
 * DrawerLayout filters out. Sliding mode hides panes that are dimmed or not visible. Node info is
 * built by letting originalDelegate fill a temporary copy of the node; copyNodeInfo then moves
 * selected fields into the real node through the shared tempRect, and the children are rebuilt by
 * hand.
 */
package app.layout.accessibility;

import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import app.layout.accessibility.DrawerLayout;
import androidx.slidingpanelayout.widget.SlidingPaneLayout;

import java.util.List;

import app.layout.accessibility.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat.AccessibilityActionCompat;

/**
 * Each constructor fixes mode and host together, so host's runtime type always matches the mode
 * and the casts in each branch succeed.
 */
public final class LayoutAccessibilityDelegate extends AccessibilityDelegateCompat {

    /**
     * The container whose children are filtered. Each branch casts it back to DrawerLayout or
     * SlidingPaneLayout according to mode.
     */
    public final ViewGroup host;
    /**
     * Scratch Rect reused by copyNodeInfo for every bounds copy instead of allocating one. Its
     * contents only mean something between a get and the set that follows it.
     */
    public final Rect tempRect = new Rect();

    // 0: host is a DrawerLayout, 1: host is a SlidingPaneLayout
    public final int mode;

    /**
     * Sliding-pane mode: every switch below takes its default branch.
     */
    public LayoutAccessibilityDelegate(SlidingPaneLayout slidingPaneLayout) {
        this.mode = 1;
        this.host = slidingPaneLayout;
    }

    /**
     * Drawer mode: every switch below takes its case 0 branch.
     */
    public LayoutAccessibilityDelegate(DrawerLayout drawerLayout) {
        this.mode = 0;
        this.host = drawerLayout;
    }

    /**
     * In drawer mode, events of type 32 are handled entirely here: the open drawer's title is
     * appended and true is returned without calling super. Other event types, and all events in
     * sliding mode, use the default dispatch.
     */
    @Override
    public final boolean dispatchPopulateAccessibilityEvent(View child, AccessibilityEvent accessibilityEvent) {
        switch (this.mode) {
            case 0:
                if (accessibilityEvent.getEventType() != 32) {
                    return super.dispatchPopulateAccessibilityEvent(child, accessibilityEvent);
                }
                List<CharSequence> text = accessibilityEvent.getText();
                DrawerLayout drawerLayout = (DrawerLayout) this.host;
                // Stays null when no drawer is open or the resolved gravity is neither LEFT nor
                // RIGHT; nothing is then added, but true is still returned.
                CharSequence charSequence = null;
                View drawer = drawerLayout.findOpenDrawer();
                if (drawer != null) {
                    int drawerViewGravity = drawerLayout.getDrawerViewAbsoluteGravity(drawer);
                    // getAbsoluteGravity resolves START and END against the layout direction
                    // passed second. A START drawer therefore becomes LEFT in a left-to-right
                    // layout and RIGHT in a right-to-left one.
                    int absoluteGravity = Gravity.getAbsoluteGravity(drawerViewGravity, ViewCompat.getLayoutDirection(drawerLayout));
                    if (absoluteGravity == Gravity.LEFT) {
                        charSequence = drawerLayout.titleLeft;
                    } else if (absoluteGravity == Gravity.RIGHT) {
                        charSequence = drawerLayout.titleRight;
                    }
                    // A side with no title set is skipped rather than adding null to the event
                    // text.
                    if (charSequence != null) {
                        text.add(charSequence);
                    }
                }
                // Returning true here skips the default dispatch for this event even when no text
                // was added.
                return true;
            default:
                return super.dispatchPopulateAccessibilityEvent(child, accessibilityEvent);
        }
    }

    /**
     * Both branches run the default initialisation first and then overwrite the class name. Drawer
     * mode reports a fixed string and sliding mode reports SlidingPaneLayout's name, whatever the
     * host's actual class is.
     */
    @Override
    public final void onInitializeAccessibilityEvent(View view, AccessibilityEvent accessibilityEvent) {
        switch (this.mode) {
            case 0:
                super.onInitializeAccessibilityEvent(view, accessibilityEvent);
                accessibilityEvent.setClassName("androidx.drawerlayout.widget.DrawerLayout");
                break;
            default:
                super.onInitializeAccessibilityEvent(view, accessibilityEvent);
                accessibilityEvent.setClassName(SlidingPaneLayout.class.getName());
                break;
        }
    }

    /**
     * Unless DrawerLayout.CAN_HIDE_DESCENDANTS is set in drawer mode, the default node is filled into a temporary
     * copy and only chosen fields are copied back. Source, parent and children are then set here.
     * The copy is recycled right after copyNodeInfo and must not be read afterwards.
     */
    @Override
    public final void onInitializeAccessibilityNodeInfo(View child, AccessibilityNodeInfoCompat nodeInfoCompat) {
        // The framework node behind the compat wrapper. Setters called on either one reach the
        // same node.
        AccessibilityNodeInfo accessibilityNodeInfo = nodeInfoCompat.unwrap();
        int index = 0;
        switch (this.mode) {
            case 0:
                if (DrawerLayout.CAN_HIDE_DESCENDANTS) {
                    // With CAN_HIDE_DESCENDANTS set, the default node is used as it is and keeps
                    // whatever children the default filled in.
                    this.originalDelegate.onInitializeAccessibilityNodeInfo(child, accessibilityNodeInfo);
                } else {
                    // obtain(node) makes a copy, so originalDelegate writes into the copy and only
                    // the fields that copyNodeInfo picks reach the real node.
                    AccessibilityNodeInfo obtain = AccessibilityNodeInfo.obtain(accessibilityNodeInfo);
                    AccessibilityNodeInfoCompat nodeInfoCompat2 = new AccessibilityNodeInfoCompat(obtain);
                    this.originalDelegate.onInitializeAccessibilityNodeInfo(child, obtain);
                    nodeInfoCompat.setSource(child);
                    accessibilityNodeInfo.setSource(child);
                    ViewParent parentForAccessibility = ViewCompat.getParentForAccessibility(child);
                    if (parentForAccessibility instanceof View) {
                        View view = (View) parentForAccessibility;
                        // -1 marks the parent as a real view rather than a virtual descendant.
                        nodeInfoCompat.mParentVirtualDescendantId = -1;
                        accessibilityNodeInfo.setParent(view);
                    }
                    // Must run before obtain.recycle below, because after recycling the copy may
                    // be handed out again by the pool.
                    copyNodeInfo(nodeInfoCompat, nodeInfoCompat2);
                    obtain.recycle();
                    ViewGroup viewGroup = (ViewGroup) child;
                    int childCount = viewGroup.getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        View childAt = viewGroup.getChildAt(i);
                        // Only children for which includeChildForAccessibility returns true become node
                        // children.
                        if (DrawerLayout.includeChildForAccessibility(childAt)) {
                            accessibilityNodeInfo.addChild(childAt);
                        }
                    }
                }
                // Applied after both drawer branches: the class name is fixed, and the node is
                // reported as neither focusable nor focused, with both input-focus actions
                // removed.
                nodeInfoCompat.setClassName("androidx.drawerlayout.widget.DrawerLayout");
                accessibilityNodeInfo.setFocusable(false);
                accessibilityNodeInfo.setFocused(false);
                accessibilityNodeInfo.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_FOCUS);
                accessibilityNodeInfo.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLEAR_FOCUS);
                break;
            default:
                // Same copy-and-pick scheme as drawer mode, except that copyNodeInfo runs before
                // the source and parent are set.
                AccessibilityNodeInfo obtain2 = AccessibilityNodeInfo.obtain(accessibilityNodeInfo);
                AccessibilityNodeInfoCompat nodeInfoCompat3 = new AccessibilityNodeInfoCompat(obtain2);
                this.originalDelegate.onInitializeAccessibilityNodeInfo(child, obtain2);
                copyNodeInfo(nodeInfoCompat, nodeInfoCompat3);
                obtain2.recycle();
                nodeInfoCompat.setClassName(SlidingPaneLayout.class.getName());
                nodeInfoCompat.setSource(child);
                accessibilityNodeInfo.setSource(child);
                ViewParent parentForAccessibility2 = ViewCompat.getParentForAccessibility(child);
                if (parentForAccessibility2 instanceof View) {
                    View view2 = (View) parentForAccessibility2;
                    nodeInfoCompat.mParentVirtualDescendantId = -1;
                    accessibilityNodeInfo.setParent(view2);
                }
                // Children are read from host, not from the child argument, and only the ones that
                // pass the filter below are added.
                ViewGroup viewGroup2 = this.host;
                SlidingPaneLayout slidingPaneLayout = (SlidingPaneLayout) viewGroup2;
                int childCount2 = slidingPaneLayout.getChildCount();
                while (index < childCount2) {
                    View childAt2 = slidingPaneLayout.getChildAt(index);
                    // A child is listed only when isDimmed returns false for it and its
                    // visibility is 0 (View.VISIBLE). Every other child is left out of the tree.
                    if (!androidx.slidingpanelayout.widget.SlidingPaneLayoutAccess.isDimmed((SlidingPaneLayout) viewGroup2, childAt2) && childAt2.getVisibility() == View.VISIBLE) {
                        // Each listed child is given importance value 1 before it is added to the
                        // node.
                        ViewCompat.setImportantForAccessibility(childAt2, 1);
                        accessibilityNodeInfo.addChild(childAt2);
                    }
                    index++;
                }
                break;
        }
    }

    /**
     * Returning false drops the child's event instead of passing it up. In drawer mode with
     * DrawerLayout.CAN_HIDE_DESCENDANTS false, events from children failing DrawerLayout.i are dropped. In sliding
     * mode, events from children for which b is true are dropped.
     */
    @Override
    public final boolean onRequestSendAccessibilityEvent(ViewGroup viewGroup, View child, AccessibilityEvent accessibilityEvent) {
        switch (this.mode) {
            case 0:
                if (!DrawerLayout.CAN_HIDE_DESCENDANTS && !DrawerLayout.includeChildForAccessibility(child)) {
                    return false;
                }
                return super.onRequestSendAccessibilityEvent(viewGroup, child, accessibilityEvent);
            default:
                // A child that is not dimmed still goes through super, which may reject the event
                // as well.
                return !androidx.slidingpanelayout.widget.SlidingPaneLayoutAccess.isDimmed((SlidingPaneLayout) this.host, child) ? super.onRequestSendAccessibilityEvent(viewGroup, child, accessibilityEvent) : false;
        }
    }

    /**
     * Copies fields from the second node, the temporary copy filled by originalDelegate, into the
     * first. Drawer mode copies screen bounds, visibility, package, class, description, enabled,
     * focused, accessibility focus, selection and actions. Sliding mode also copies parent bounds,
     * clickable, focusable, long-clickable and movement granularities.
     */
    public final void copyNodeInfo(AccessibilityNodeInfoCompat nodeInfoCompat, AccessibilityNodeInfoCompat nodeInfoCompat2) {
        AccessibilityNodeInfo accessibilityNodeInfo = nodeInfoCompat.unwrap();
        AccessibilityNodeInfo accessibilityNodeInfo2 = nodeInfoCompat2.unwrap();
        switch (this.mode) {
            case 0:
                Rect rect = this.tempRect;
                accessibilityNodeInfo2.getBoundsInScreen(rect);
                accessibilityNodeInfo.setBoundsInScreen(rect);
                accessibilityNodeInfo.setVisibleToUser(accessibilityNodeInfo2.isVisibleToUser());
                accessibilityNodeInfo.setPackageName(accessibilityNodeInfo2.getPackageName());
                // The class name copied here is overwritten by the caller afterwards in both
                // modes.
                nodeInfoCompat.setClassName(accessibilityNodeInfo2.getClassName());
                nodeInfoCompat.setContentDescription(accessibilityNodeInfo2.getContentDescription());
                accessibilityNodeInfo.setEnabled(accessibilityNodeInfo2.isEnabled());
                accessibilityNodeInfo.setFocused(accessibilityNodeInfo2.isFocused());
                accessibilityNodeInfo.setAccessibilityFocused(accessibilityNodeInfo2.isAccessibilityFocused());
                accessibilityNodeInfo.setSelected(accessibilityNodeInfo2.isSelected());
                // addAction with an int bitmask adds the copy's actions to those already on the
                // target rather than replacing them.
                nodeInfoCompat.addAction(accessibilityNodeInfo2.getActions());
                return;
            default:
                // tempRect is used twice in a row, and each get is followed by its set before the
                // next get.
                nodeInfoCompat2.getBoundsInParent(this.tempRect);
                nodeInfoCompat.setBoundsInParent(this.tempRect);
                accessibilityNodeInfo2.getBoundsInScreen(this.tempRect);
                accessibilityNodeInfo.setBoundsInScreen(this.tempRect);
                accessibilityNodeInfo.setVisibleToUser(accessibilityNodeInfo2.isVisibleToUser());
                accessibilityNodeInfo.setPackageName(accessibilityNodeInfo2.getPackageName());
                nodeInfoCompat.setClassName(accessibilityNodeInfo2.getClassName());
                nodeInfoCompat.setContentDescription(accessibilityNodeInfo2.getContentDescription());
                accessibilityNodeInfo.setEnabled(accessibilityNodeInfo2.isEnabled());
                accessibilityNodeInfo.setClickable(accessibilityNodeInfo2.isClickable());
                accessibilityNodeInfo.setFocusable(accessibilityNodeInfo2.isFocusable());
                accessibilityNodeInfo.setFocused(accessibilityNodeInfo2.isFocused());
                accessibilityNodeInfo.setAccessibilityFocused(accessibilityNodeInfo2.isAccessibilityFocused());
                accessibilityNodeInfo.setSelected(accessibilityNodeInfo2.isSelected());
                accessibilityNodeInfo.setLongClickable(accessibilityNodeInfo2.isLongClickable());
                nodeInfoCompat.addAction(accessibilityNodeInfo2.getActions());
                accessibilityNodeInfo.setMovementGranularities(accessibilityNodeInfo2.getMovementGranularities());
                return;
        }
    }
}

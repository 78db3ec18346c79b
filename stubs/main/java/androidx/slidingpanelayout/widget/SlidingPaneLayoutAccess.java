// Stand-in for SlidingPaneLayout's package-private isDimmed, reached from the library's own package for the
// copied accessibility delegate.
package androidx.slidingpanelayout.widget;

import android.view.View;

public final class SlidingPaneLayoutAccess {
    private SlidingPaneLayoutAccess() {
    }

    /** Whether child is the pane that is dimmed while the sliding pane covers part of it. */
    public static boolean isDimmed(SlidingPaneLayout layout, View child) {
        return layout.isDimmed(child);
    }
}

// Stand-in for appcompat's ActionMenuPresenter.OverflowPopup (package-private there): whether it shows, its
// anchor view and how it is shown.
package androidx.appcompat.widget;

import android.view.View;

public abstract class g_2 {
    public View anchorView;

    public abstract boolean isShowing();

    public abstract void showPopup(int xOffset, int yOffset, boolean useOffsets, boolean showTitle);
}

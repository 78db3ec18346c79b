// Stand-in for appcompat's ActionMenuPresenter.OverflowPopup under its R8 names (b = isShowing, d = showPopup, f = anchor view).
package androidx.appcompat.widget;

import android.view.View;

public abstract class g_2 {
    public View f;

    public abstract boolean b();

    public abstract void d(int xOffset, int yOffset, boolean useOffsets, boolean showTitle);
}

// Stand-in for appcompat's ActionMenuPresenter with its package-private fields: the menu, the menu view,
// the overflow popup and the posted open runnable.
package menu;

import android.view.View;

public class ActionMenuPresenter {
    public MenuBuilder menu;
    public Object menuView;
    public OverflowPopup overflowPopup;
    public Runnable postedOpenRunnable;

    /**
     * Stand-in for appcompat's ActionMenuPresenter.OverflowPopup: whether it shows, its anchor view
     * and how it is shown.
     */
    public abstract static class OverflowPopup {
        public View anchorView;

        public abstract boolean isShowing();

        public abstract void showPopup(int xOffset, int yOffset, boolean useOffsets, boolean showTitle);
    }
}

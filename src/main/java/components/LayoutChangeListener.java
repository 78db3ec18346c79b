/*
 * Runs on every global layout pass but acts only when the fragments container's height has changed
 * since the last pass. lastHeight and changed carry state from one pass to the next, so the same
 * instance must handle every pass for its result to be right.
 */
package components;

import android.view.View;
import android.view.ViewTreeObserver;

import app.settings.fragment.BaseSettingsFragment;

import com.seldelin.shared.activity.BaseActivity;

/**
 * Watches the height of the activity's fragments container: the soft keyboard opening or closing
 * changes it. The keyboard counts as shown while the window is taller than the container by a
 * quarter of its height or more; each time that changes, the current fragment is told through
 * onSettingChanged(0, shown). changed is true while the keyboard is shown.
 */
public final class LayoutChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final BaseActivity activity;
    public boolean changed;
    /**
     * Starts at 0, so a container that is still unmeasured (height 0) is skipped until it gets a
     * real height.
     */
    public int lastHeight;

    public LayoutChangeListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        View container = activity.getFragmentsContainer();
        if (container == null || container.getHeight() == lastHeight) {
            return;
        }
        lastHeight = container.getHeight();
        int windowHeight = container.getRootView().getHeight();
        // Example: window 2000 px and container 1400 px gives 600 >= 500, so the keyboard counts
        // as shown. A container of 1600 px gives 400 < 500, so it counts as hidden.
        boolean keyboardShown = windowHeight - lastHeight >= windowHeight / 4;
        // The fragment is told only when the shown state flips, not on every change of height,
        // such as the keyboard growing while open.
        if (keyboardShown != changed) {
            changed = keyboardShown;
            BaseSettingsFragment fragment = activity.getCurrentFragment();
            if (fragment != null) {
                fragment.onSettingChanged(0, keyboardShown);
            }
        }
    }
}

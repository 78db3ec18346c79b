package components;

import android.view.View;
import android.view.ViewTreeObserver;

import com.seldelin.shared.activity.BaseActivity;

/**
 * Watches the height of the activity's fragments container: the soft keyboard opening or closing
 * changes it. changed turns true once a height differs from the last one seen.
 */
public final class LayoutChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final BaseActivity activity;
    public boolean changed;
    public int lastHeight;

    public LayoutChangeListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        View container = activity.getFragmentsContainer();
        if (container == null) {
            return;
        }
        int height = container.getHeight();
        if (lastHeight != 0 && height != lastHeight) {
            changed = true;
        }
        lastHeight = height;
    }
}

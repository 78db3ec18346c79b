/*
 * Turns a click into an index by scanning the activity's navButtons array for the clicked view.
 */
package components;

import android.view.View;

import com.seldelin.shared.activity.BaseActivity;

/**
 * Click listener of the five navigation-bar buttons: the clicked button's index selects the item.
 */
public final class NavButtonListener implements View.OnClickListener {
    public final BaseActivity activity;

    public NavButtonListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        for (int i = 0; i < activity.navButtons.length; ++i) {
            // Compares by identity. A view that is not in the array triggers no navigation.
            if (activity.navButtons[i] == view) {
                activity.navigateToButton(i);
                return;
            }
        }
    }
}

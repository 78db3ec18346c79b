/*
 * Declares a single accessor through which a caller fetches a view when it needs one.
 */
package views;

import android.view.View;

/**
 * Gives the view of the screen a delayed content observer works for; null once that view is gone.
 */
public interface ViewProvider {
    View getView();
}

/*
 * Holds the views of the grid selector layout as public final fields, set once by the constructor.
 * getRoot hands back the outer LinearLayout for a caller that needs the whole view.
 */
package databinding;

import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;
import com.seldelin.shared.widget.SquareImageView;

/**
 * The views of shared_selector_grid_fragment (searchPanel is optional and may be null).
 */
public final class SharedSelectorGridFragmentBinding {

    /**
     * This is the outer view, the one getRoot returns, and it contains every other field.
     */
    public final LinearLayout root;
    public final LinearLayout additionalComponentPanel;
    public final SquareImageView filterClearButton;
    public final AppCompatEditText filterEditText;
    public final GridView list;
    public final AppCompatTextView listTitle;
    public final ProgressBarCircularIndeterminate progress;
    public final LinearLayout searchPanel;
    public final AppCompatTextView title;

    /**
     * The arguments are stored exactly as passed, with no checks, so any of them may be null and a
     * caller must test before use.
     */
    public SharedSelectorGridFragmentBinding(LinearLayout root, LinearLayout additionalComponentPanel,
            SquareImageView filterClearButton, AppCompatEditText filterEditText, GridView list,
            AppCompatTextView listTitle, ProgressBarCircularIndeterminate progress, LinearLayout searchPanel,
            AppCompatTextView title) {
        this.root = root;
        this.additionalComponentPanel = additionalComponentPanel;
        this.filterClearButton = filterClearButton;
        this.filterEditText = filterEditText;
        this.list = list;
        this.listTitle = listTitle;
        this.progress = progress;
        this.searchPanel = searchPanel;
        this.title = title;
    }

    public LinearLayout getRoot() {
        return root;
    }
}

package app.selector;

import android.widget.GridView;

import com.seldelin.shared.applications.fragment.SharedApplicationsSelectorFragment;

import java.util.function.BooleanSupplier;

/**
 * Tells whether the item at a given position lies in an even-numbered grid row.
 */
public final class GridRowParitySupplier implements BooleanSupplier {

    /** The adapter position of the item in question. */
    public final int f_position;

    /** Reference to the hosting fragment to access grid configuration. */
    public final SharedApplicationsSelectorFragment fragment;

    /**
     * Constructs a new row parity calculator.
     *
     * @param position The index of the item in the adapter.
     * @param fragment The fragment containing the GridView to derive column count from.
     */
    public GridRowParitySupplier(int position, SharedApplicationsSelectorFragment fragment) {
        this.f_position = position;
        this.fragment = fragment;
    }

    @Override
    public boolean getAsBoolean() {
        SharedApplicationsSelectorFragment fragment = this.fragment;
        // selectedPosition doubles as a lazily cached column count, where -1 means it has not yet
        // been read from the GridView. The adapter's getCount fills the same field.
        if (fragment.selectedPosition == -1) {
            fragment.selectedPosition = fragment.binding.list.getNumColumns();
        }

        int columnCount = fragment.selectedPosition;
        // Integer division gives the row, so with 4 columns position 9 is in row 2, which is even
        // and returns true.
        int rowIndex = this.f_position / columnCount;

        return rowIndex % 2 == 0;
    }
}

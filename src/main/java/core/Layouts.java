/*
 * Copies the base activity and grid selector layout ids from the generated R.
 */
package core;

import com.seldelin.messages.R;

/**
 * The layout resources that the shared code reads, taken from the generated R.
 */
public abstract class Layouts {
    public static int shared_base_activity = R.layout.shared_base_activity;
    public static int shared_selector_grid_fragment = R.layout.shared_selector_grid_fragment;
}

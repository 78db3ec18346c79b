/*
 * Copies the view ids of the grid selector fragment from the generated R into static fields. Each
 * field is set once, when the class loads, and holds the same value as its R entry. The fields are
 * not final, so they are not compile-time constants and are not inlined into the code that reads
 * them.
 */
package res;

import com.seldelin.messages.R;

/**
 * The id resources that the shared code reads, taken from the generated R.
 */
public abstract class Ids {
    public static int shared_grid_selector_fragment_additional_component_panel = R.id.shared_grid_selector_fragment_additional_component_panel;
    public static int shared_grid_selector_fragment_filter_clear_button = R.id.shared_grid_selector_fragment_filter_clear_button;
    public static int shared_grid_selector_fragment_filter_edit_text = R.id.shared_grid_selector_fragment_filter_edit_text;
    public static int shared_grid_selector_fragment_list = R.id.shared_grid_selector_fragment_list;
    public static int shared_grid_selector_fragment_list_title = R.id.shared_grid_selector_fragment_list_title;
    public static int shared_grid_selector_fragment_progress = R.id.shared_grid_selector_fragment_progress;
    public static int shared_grid_selector_fragment_search_panel = R.id.shared_grid_selector_fragment_search_panel;
    public static int shared_grid_selector_fragment_title = R.id.shared_grid_selector_fragment_title;
}

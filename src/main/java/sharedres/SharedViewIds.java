/*
 * Copies the selector fragment's view ids from the generated R into non-final statics set at class
 * load. Because they are not compile-time constants, readers always get the values of the R this
 * app was built with.
 */
package sharedres;

import com.seldelin.messages.R;

/**
 * The id resources that the shared code reads, taken from the generated R.
 */
public abstract class SharedViewIds {
    public static int shared_selector_fragment_additional_component_panel = R.id.shared_selector_fragment_additional_component_panel;
    public static int shared_selector_fragment_list = R.id.shared_selector_fragment_list;
    public static int shared_selector_fragment_list_title = R.id.shared_selector_fragment_list_title;
    public static int shared_selector_fragment_progress = R.id.shared_selector_fragment_progress;
    public static int shared_selector_fragment_title = R.id.shared_selector_fragment_title;
}

/*
 * Copies layout ids from the generated R into static, non-final fields. The dialogs come in
 * natural landscape and natural portrait forms, and the two-button dialog also has a plain layout.
 * The contact row has a layout of its own, separate from the generic selector row.
 */
package core;

import com.seldelin.messages.R;

/**
 * The layout resources that the shared code reads, taken from the generated R.
 */
public abstract class LayoutResources {
    public static int shared_browser_fragment = R.layout.shared_browser_fragment;
    public static int shared_dialog_one_button_natural_landscape = R.layout.shared_dialog_one_button_natural_landscape;
    public static int shared_dialog_one_button_natural_portrait = R.layout.shared_dialog_one_button_natural_portrait;
    public static int shared_dialog_two_buttons = R.layout.shared_dialog_two_buttons;
    public static int shared_dialog_two_buttons_natural_landscape = R.layout.shared_dialog_two_buttons_natural_landscape;
    public static int shared_dialog_two_buttons_natural_portrait = R.layout.shared_dialog_two_buttons_natural_portrait;
    public static int shared_selector_fragment_list_item = R.layout.shared_selector_fragment_list_item;
    public static int shared_settings = R.layout.shared_settings;
    public static int shared_selector_fragment_contact_list_item = R.layout.shared_selector_fragment_contact_list_item;
}

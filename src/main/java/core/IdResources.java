/*
 * Copies view ids from the generated R into static, non-final fields. Callers therefore read each
 * value at run time instead of inlining a constant. The ids fall into groups, one group for each
 * shared layout: browser, the two dialog shapes, selector rows, the settings panel and contact
 * rows.
 */
package core;

import com.seldelin.messages.R;

/**
 * The id resources that the shared code reads, taken from the generated R.
 */
public abstract class IdResources {
    /**
     * The browser fragment's views: the address bar, the back, forward and reload/stop buttons,
     * the progress bar and the web view.
     */
    public static int shared_browser_fragment_addressbar = R.id.shared_browser_fragment_addressbar;
    public static int shared_browser_fragment_back_button = R.id.shared_browser_fragment_back_button;
    public static int shared_browser_fragment_forward_button = R.id.shared_browser_fragment_forward_button;
    public static int shared_browser_fragment_progressBar = R.id.shared_browser_fragment_progressBar;
    public static int shared_browser_fragment_reload_stop_button = R.id.shared_browser_fragment_reload_stop_button;
    public static int shared_browser_fragment_webview = R.id.shared_browser_fragment_webview;
    /**
     * The views of the one-button dialog: background, panel, title, message and its single yes
     * button.
     */
    public static int shared_dialog_one_button_background = R.id.shared_dialog_one_button_background;
    public static int shared_dialog_one_button_message = R.id.shared_dialog_one_button_message;
    public static int shared_dialog_one_button_panel = R.id.shared_dialog_one_button_panel;
    public static int shared_dialog_one_button_title = R.id.shared_dialog_one_button_title;
    public static int shared_dialog_one_button_yes_button = R.id.shared_dialog_one_button_yes_button;
    /**
     * The same views for the two-button dialog, which adds a no button next to yes.
     */
    public static int shared_dialog_two_buttons_background = R.id.shared_dialog_two_buttons_background;
    public static int shared_dialog_two_buttons_message = R.id.shared_dialog_two_buttons_message;
    public static int shared_dialog_two_buttons_no_button = R.id.shared_dialog_two_buttons_no_button;
    public static int shared_dialog_two_buttons_panel = R.id.shared_dialog_two_buttons_panel;
    public static int shared_dialog_two_buttons_title = R.id.shared_dialog_two_buttons_title;
    public static int shared_dialog_two_buttons_yes_button = R.id.shared_dialog_two_buttons_yes_button;
    /**
     * The parts of a generic selector row: image, title, description, and the favorite and delete
     * icons.
     */
    public static int shared_selector_fragment_list_item_delete_icon = R.id.shared_selector_fragment_list_item_delete_icon;
    public static int shared_selector_fragment_list_item_description = R.id.shared_selector_fragment_list_item_description;
    public static int shared_selector_fragment_list_item_favorite_icon = R.id.shared_selector_fragment_list_item_favorite_icon;
    public static int shared_selector_fragment_list_item_image = R.id.shared_selector_fragment_list_item_image;
    public static int shared_selector_fragment_list_item_title = R.id.shared_selector_fragment_list_item_title;
    /**
     * The settings panel's views: a background panel, then brightness, day/night mode,
     * orientation, text size and volume sections, each with its own layout id.
     */
    public static int shared_settings_background_panel = R.id.shared_settings_background_panel;
    /**
     * The brightness controls come as down and up buttons around a seekbar.
     */
    public static int shared_settings_main_panel_brightness_down = R.id.shared_settings_main_panel_brightness_down;
    public static int shared_settings_main_panel_brightness_layout = R.id.shared_settings_main_panel_brightness_layout;
    public static int shared_settings_main_panel_brightness_seekbar = R.id.shared_settings_main_panel_brightness_seekbar;
    public static int shared_settings_main_panel_brightness_up = R.id.shared_settings_main_panel_brightness_up;
    public static int shared_settings_main_panel_day_night_mode_layout = R.id.shared_settings_main_panel_day_night_mode_layout;
    /**
     * Four orientation buttons plus a text view. The volume controls below use the same
     * down/seekbar/up pattern as brightness.
     */
    public static int shared_settings_main_panel_orientation_button_automatic = R.id.shared_settings_main_panel_orientation_button_automatic;
    public static int shared_settings_main_panel_orientation_button_landscape = R.id.shared_settings_main_panel_orientation_button_landscape;
    public static int shared_settings_main_panel_orientation_button_portrait = R.id.shared_settings_main_panel_orientation_button_portrait;
    public static int shared_settings_main_panel_orientation_button_unspecified = R.id.shared_settings_main_panel_orientation_button_unspecified;
    public static int shared_settings_main_panel_orientation_layout = R.id.shared_settings_main_panel_orientation_layout;
    public static int shared_settings_main_panel_orientation_text = R.id.shared_settings_main_panel_orientation_text;
    public static int shared_settings_main_panel_text_size_layout = R.id.shared_settings_main_panel_text_size_layout;
    public static int shared_settings_main_panel_volume_layout = R.id.shared_settings_main_panel_volume_layout;
    public static int shared_settings_main_panel_volume_music_down = R.id.shared_settings_main_panel_volume_music_down;
    public static int shared_settings_main_panel_volume_music_up = R.id.shared_settings_main_panel_volume_music_up;
    public static int shared_settings_main_panel_volume_seekbar = R.id.shared_settings_main_panel_volume_seekbar;
    /**
     * The contact row's views (name, email and photo). They sit apart from the generic selector
     * row ids above.
     */
    public static int shared_selector_fragment_contact_list_item_email = R.id.shared_selector_fragment_contact_list_item_email;
    public static int shared_selector_fragment_contact_list_item_name = R.id.shared_selector_fragment_contact_list_item_name;
    public static int shared_selector_fragment_contact_list_item_photo = R.id.shared_selector_fragment_contact_list_item_photo;
}

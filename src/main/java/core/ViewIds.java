/*
 * Copies the base activity's view ids from the generated R. These are the fragments container, the
 * title text and title image button, the wifi and settings icons, and five numbered navigation-bar
 * buttons.
 */
package core;

import com.seldelin.messages.R;

/**
 * The id resources that the shared code reads, taken from the generated R.
 */
public abstract class ViewIds {
    public static int shared_base_activity_fragments_container = R.id.shared_base_activity_fragments_container;
    /**
     * Five button ids, numbered 0 to 4, listed in order.
     */
    public static int shared_navBar_button_0 = R.id.shared_navBar_button_0;
    public static int shared_navBar_button_1 = R.id.shared_navBar_button_1;
    public static int shared_navBar_button_2 = R.id.shared_navBar_button_2;
    public static int shared_navBar_button_3 = R.id.shared_navBar_button_3;
    public static int shared_navBar_button_4 = R.id.shared_navBar_button_4;
    public static int shared_navBar_button_settings = R.id.shared_navBar_button_settings;
    public static int shared_navBar_button_wifi = R.id.shared_navBar_button_wifi;
    public static int shared_navBar_relative_layout = R.id.shared_navBar_relative_layout;
    public static int shared_navBar_title = R.id.shared_navBar_title;
    public static int shared_navBar_title_imageButton = R.id.shared_navBar_title_imageButton;
}

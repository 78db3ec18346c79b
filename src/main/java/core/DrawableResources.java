/*
 * Copies drawable ids from the generated R into static fields. They are assigned once, when the
 * class loads. Because they are not final, callers read them at run time instead of having them
 * copied in as compile-time constants.
 */
package core;

import com.seldelin.messages.R;

/**
 * The drawable resources that the shared code reads, taken from the generated R.
 */
public abstract class DrawableResources {
    /**
     * Seven wifi drawables form one group. The code that picks among them is outside this class.
     */
    public static int ic_wifi_0_4_white_24dp = R.drawable.ic_wifi_0_4_white_24dp;
    public static int ic_wifi_1_4_white_24dp = R.drawable.ic_wifi_1_4_white_24dp;
    public static int ic_wifi_2_4_white_24dp = R.drawable.ic_wifi_2_4_white_24dp;
    public static int ic_wifi_3_4_white_24dp = R.drawable.ic_wifi_3_4_white_24dp;
    public static int ic_wifi_4_4_white_24dp = R.drawable.ic_wifi_4_4_white_24dp;
    public static int ic_wifi_not_connected_white_24dp = R.drawable.ic_wifi_not_connected_white_24dp;
    public static int ic_wifi_off_white_24dp = R.drawable.ic_wifi_off_white_24dp;
    public static int navbar_button_icon_home = R.drawable.navbar_button_icon_home;
    public static int navbar_clear_text = R.drawable.navbar_clear_text;
    public static int shared_applications_app_stub_image = R.drawable.shared_applications_app_stub_image;
    public static int shared_messages_connected_ko = R.drawable.shared_messages_connected_ko;
    public static int shared_messages_connected_ok = R.drawable.shared_messages_connected_ok;
}

package core;

import com.seldelin.messages.R;

/**
 * The color resources that the shared code reads, taken from the generated R.
 */
public abstract class MaterialColorIds {
    public static int colorControlHighlight_gray = R.color.colorControlHighlight_gray;
    public static int gradient_endColor_messages = R.color.gradient_endColor_messages;
    public static int gradient_startColor_messages = R.color.gradient_startColor_messages;
    public static int list_item_even = R.color.list_item_even;
    public static int panel_background_gray = R.color.panel_background_gray;
}

/*
 * Holds three int keys, one per view-tag name, as static non-final fields.
 */
package fragment;

public abstract class ViewTagIds {
    public static int fragment_container_view_tag = 2131230929;
    public static int special_effects_controller_view_tag = 2131231296;
    public static int visible_removing_fragment_view_tag = 2131231379;
}

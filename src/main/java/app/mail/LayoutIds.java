/*
 * Static table of layout resource ids for the mail fragments and list items, each a literal int in
 * a public non-final field rather than a reference to the generated R class.
 */
package app.mail;

public abstract class LayoutIds {

    public static int messages_initial_fragment = 2131427396;

    public static int messages_select_contact_or_enter_email_fragment = 2131427399;

    public static int messages_input_email_address_fragment = 2131427397;

    public static int messages_write_message_fragment = 2131427400;

    public static int messages_delete_message_button_panel = 2131427393;

    public static int messages_display_message_fragment = 2131427394;

    public static int messages_display_message_response_area = 2131427395;

    public static int messages_attachments_grid_item = 2131427392;

    public static int messages_select_archives_fragment_list_item = 2131427398;
}

/*
 * Copies string ids from the generated R into static, non-final fields read by other packages. The
 * groups are: orientation labels, permission prompts, account and licence messages, app-name
 * labels, file-format texts, and common button and status words.
 */
package core;

import com.seldelin.messages.R;

/**
 * The string resources that the shared code reads, taken from the generated R.
 */
public abstract class StringResources {
    /**
     * The three auto_rotate strings go with the orientation title string below.
     */
    public static int auto_rotate_landscape = R.string.auto_rotate_landscape;
    public static int auto_rotate_portrait = R.string.auto_rotate_portrait;
    public static int auto_rotate_rotation = R.string.auto_rotate_rotation;
    public static int deactivated = R.string.deactivated;
    public static int orientation = R.string.orientation;
    /**
     * Permission-related strings: the request title plus the draw-overlay and write-settings
     * texts.
     */
    public static int permission_request_title = R.string.permission_request_title;
    public static int permit_draw_overlay = R.string.permit_draw_overlay;
    public static int permit_write_settings = R.string.permit_write_settings;
    /**
     * Activity-level messages about account selection, the licence, connecting and the end of the
     * trial period. The trial has both a title and a message.
     */
    public static int shared_activity_account_not_selected = R.string.shared_activity_account_not_selected;
    public static int shared_activity_bad_license = R.string.shared_activity_bad_license;
    public static int shared_activity_please_connect = R.string.shared_activity_please_connect;
    public static int shared_activity_select_account = R.string.shared_activity_select_account;
    public static int shared_activity_trial_period_over_message = R.string.shared_activity_trial_period_over_message;
    public static int shared_activity_trial_period_over_title = R.string.shared_activity_trial_period_over_title;
    /**
     * Label strings, one for each shared app name, plus one plain app-name string.
     */
    public static int shared_app_name_applications_label = R.string.shared_app_name_applications_label;
    public static int shared_app_name_calendar_label = R.string.shared_app_name_calendar_label;
    public static int shared_app_name_contacts_label = R.string.shared_app_name_contacts_label;
    public static int shared_app_name_home_label = R.string.shared_app_name_home_label;
    public static int shared_app_name_leisures_label = R.string.shared_app_name_leisures_label;
    public static int shared_app_name_message_label = R.string.shared_app_name_message_label;
    public static int shared_app_name_phone_and_sms_label = R.string.shared_app_name_phone_and_sms_label;
    public static int shared_app_name_phone_label = R.string.shared_app_name_phone_label;
    public static int shared_app_name_photos_label = R.string.shared_app_name_photos_label;
    public static int shared_app_name_seldelin = R.string.shared_app_name_seldelin;
    public static int shared_app_name_web_label = R.string.shared_app_name_web_label;
    public static int shared_applications_selector_fragment_app_launch_error = R.string.shared_applications_selector_fragment_app_launch_error;
    public static int shared_calendar_account_not_syncable = R.string.shared_calendar_account_not_syncable;
    public static int shared_cancel = R.string.shared_cancel;
    public static int shared_error_loading_page = R.string.shared_error_loading_page;
    /**
     * Each of the five formats (audio, book, document, image, video) has three strings: a plain
     * name, a default file name and a download text.
     */
    public static int shared_format_audio = R.string.shared_format_audio;
    public static int shared_format_audio_default_file_name = R.string.shared_format_audio_default_file_name;
    public static int shared_format_audio_download = R.string.shared_format_audio_download;
    public static int shared_format_book = R.string.shared_format_book;
    public static int shared_format_book_default_file_name = R.string.shared_format_book_default_file_name;
    public static int shared_format_book_download = R.string.shared_format_book_download;
    public static int shared_format_document = R.string.shared_format_document;
    public static int shared_format_document_default_file_name = R.string.shared_format_document_default_file_name;
    public static int shared_format_document_download = R.string.shared_format_document_download;
    public static int shared_format_image = R.string.shared_format_image;
    public static int shared_format_image_default_file_name = R.string.shared_format_image_default_file_name;
    public static int shared_format_image_download = R.string.shared_format_image_download;
    public static int shared_format_video = R.string.shared_format_video;
    public static int shared_format_video_default_file_name = R.string.shared_format_video_default_file_name;
    public static int shared_format_video_download = R.string.shared_format_video_download;
    /**
     * Toast texts for installing and updating, plus the error and retry messages shared by several
     * screens.
     */
    public static int shared_install_app_toast_message = R.string.shared_install_app_toast_message;
    public static int shared_invalid_mail_address = R.string.shared_invalid_mail_address;
    public static int shared_no = R.string.shared_no;
    public static int shared_no_internet_connection_try_later = R.string.shared_no_internet_connection_try_later;
    public static int shared_ok = R.string.shared_ok;
    public static int shared_open = R.string.shared_open;
    public static int shared_open_file_error = R.string.shared_open_file_error;
    public static int shared_please_try_again_later = R.string.shared_please_try_again_later;
    public static int shared_question_mark = R.string.shared_question_mark;
    /**
     * The permission-request screen's two lines, title and privacy button. The words yes, no, ok,
     * cancel, open and save are also kept here for dialogs and buttons.
     */
    public static int shared_request_permissions_line1 = R.string.shared_request_permissions_line1;
    public static int shared_request_permissions_line2 = R.string.shared_request_permissions_line2;
    public static int shared_request_permissions_privacy_button = R.string.shared_request_permissions_privacy_button;
    public static int shared_request_permissions_title = R.string.shared_request_permissions_title;
    public static int shared_save = R.string.shared_save;
    public static int shared_save_error = R.string.shared_save_error;
    public static int shared_save_success = R.string.shared_save_success;
    public static int shared_settings = R.string.shared_settings;
    public static int shared_update_app_toast_message = R.string.shared_update_app_toast_message;
    public static int shared_update_noun = R.string.shared_update_noun;
    public static int shared_yes = R.string.shared_yes;
    public static int wa_chip_network_error = R.string.wa_chip_network_error;
}

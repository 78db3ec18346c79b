/*
 * Holds the provider authority, the table uri and the projection used to query another app's list
 * of applications.
 */
package provider;

import android.net.Uri;

/**
 * The Applications app's provider: its content URI and the columns the selector reads, in the
 * order Application.fromCursor reads them.
 */
public final class ApplicationsConstants {

    public static final String AUTHORITY = "com.seldelin.application";

    /**
     * The table path follows the authority to form the query uri.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/APPLICATIONS");

    /**
     * A reader that takes these columns by index depends on this order, so reordering or inserting
     * entries shifts every later index.
     */
    public static final String[] APPLICATION_COLUMNS = {
            "_id",
            "TITLE_ON_DEVICE_NO_ACCENT",
            "TITLE_ON_DEVICE",
            "DESCRIPTION",
            "CATEGORY_KEY",
            "PACKAGE_NAME",
            "CLASS_NAME",
            "IMAGE_URL",
            "IS_GAME",
            "DETAILS_DATE",
            "IS_FAVORITE",
            "NOT_ON_PLAY_STORE",
            "CATEGORY_DESCRIPTION"
    };

    private ApplicationsConstants() {
    }
}

/*
 * Content URI and column names for the outbox table, served at the OUTBOX path of the same
 * authority as MessagesContract.
 */
package provider.contract;

import android.net.Uri;
import android.provider.BaseColumns;

public abstract class OutboxContract implements BaseColumns {

    public static final Uri CONTENT_URI;
    /**
     * Columns come back in this order, from _ID at index 0 to ORIGINAL_MESSAGE_FOLDER_X_LIST_NAME
     * at index 12.
     */
    public static final String[] PROJECTION = {_ID,
            "TYPE",
            "STATUS",
            "ACCOUNT",
            "OAUTHTOKEN",
            "SUBJECT",
            "TO_LIST",
            "CC_LIST",
            "BCC_LIST",
            "DATE_ADDED",
            "MESSAGE_TEXT",
            "SEND_FAILURE_COUNT",
            "ORIGINAL_MESSAGE_FOLDER_X_LIST_NAME"};

    static {

        CONTENT_URI = new
                Uri.Builder().scheme("content").
                authority("com.seldelin.messages").
                appendPath("OUTBOX").build();

    }

}

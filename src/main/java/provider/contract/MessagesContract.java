/*
 * Defines the content URI and column names for querying messages through the app's content
 * provider, at the MESSAGES path under its authority.
 */
package provider.contract;

import android.net.Uri;
import android.provider.BaseColumns;

public abstract class MessagesContract implements BaseColumns {

    public static final Uri CONTENT_URI;
    /**
     * Projection of only the row id, for queries that need no other column.
     */
    public static final String[] ID_COLUMNS = {_ID};
    /**
     * A cursor queried with this projection returns columns in this order, with _ID at index 0 and
     * IS_HIDDEN at index 20.
     */
    public static final String[] PROJECTION = {_ID,
            "UID",
            "FOLDER_UID_VALIDITY",
            "FOLDER_X_LIST_NAME",
            "FOLDER_NAME",
            "SELDELIN_USER",
            "SUBJECT",
            "EXPEDITOR_PERSONAL",
            "EXPEDITOR_ADDRESS",
            "TO_LIST",
            "CC_LIST",
            "BCC_LIST",
            "SENT_DATE",
            "ANSWERED",
            "READ",
            "ATTACHMENT_COUNT",
            "TO_DELETE_ON_IMAP",
            "IS_FORWARDED",
            "GMAIL_MESSAGE_ID",
            "GMAIL_THREAD_ID",
            "IS_HIDDEN"};

    static {

        CONTENT_URI = new
                Uri.Builder().scheme("content").
                authority("com.seldelin.messages").appendPath("MESSAGES").build();

    }
}

/*
 * Defines three fetch profile items named after Gmail's IMAP message-id, thread-id and labels
 * attributes; each is created once when the class loads, and the constructors are not public.
 */
package gmail;

import javax.mail.FetchProfile;

public final class GmailFetchItem extends FetchProfile.Item {
    public static final GmailFetchItem LABELS;
    public static final GmailFetchItem MSG_ID;
    public static final GmailFetchItem THREAD_ID;
    private GmailFetchItem(String name) {
        super(name);
    }
    protected GmailFetchItem() {
        super(null);
    }
    static {
        MSG_ID = new GmailFetchItem("X-GM-MSGID");
        THREAD_ID = new GmailFetchItem("X-GM-THRID");
        LABELS = new GmailFetchItem("X-GM-LABELS");
    }
}

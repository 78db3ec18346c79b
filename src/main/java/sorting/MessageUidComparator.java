/*
 * Comparator over JavaMail messages that ranks each message by a long key, the IMAP UID when known
 * and the message number otherwise, and compares the keys in reverse.
 */
package sorting;

import com.sun.mail.imap.IMAPMessage;

import java.util.Comparator;

import javax.mail.Message;

import gmail.GmailBodyUtils;

/**
 * Orders messages newest first (kind 4): by UID, highest first, so that the first message of a
 * sorted batch has the highest UID. Messages whose UID is unknown go by message number.
 */
public final class MessageUidComparator implements Comparator<Message> {
    public final int kind;

    public MessageUidComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Message first, Message second) {
        long firstKey = key(first);
        long secondKey = key(second);
        // The arguments are swapped to give descending order: keys 10 and 20 give a positive
        // result, so 20 sorts first.
        return Long.compare(secondKey, firstKey);
    }

    private static long key(Message message) {
        if (message instanceof IMAPMessage) {
            long uid = GmailBodyUtils.getMessageUID((IMAPMessage) message);
            // -1 means no UID is known, so such a message falls back to its number.
            if (uid != -1) {
                return uid;
            }
        }
        return message.getMessageNumber();
    }
}

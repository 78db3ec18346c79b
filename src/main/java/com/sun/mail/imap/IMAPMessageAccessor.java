/*
 * A static bridge that lets code outside the package read the UID a message already holds. It only
 * compiles because it sits in the same package as IMAPMessage's protected getUID, so moving the
 * class breaks it.
 */
package com.sun.mail.imap;

/**
 * Reads the UID an IMAPMessage already holds. IMAPMessage.getUID() is protected, and the public
 * IMAPFolder.getUID(Message) asks the server when the UID is not known yet and fails on an
 * expunged message; this only reads what the message holds. It sits in the package of
 * IMAPMessage to reach that method.
 */
public final class IMAPMessageAccessor {

    private IMAPMessageAccessor() {
    }

    /** The message's UID, or -1 when it has not been fetched. */
    public static long getUID(IMAPMessage message) {
        return message.getUID();
    }
}

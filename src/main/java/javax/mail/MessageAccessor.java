/*
 * Sets the protected folder field of a javax.mail Message from the same package, without going
 * through any public API.
 */
package javax.mail;

/**
 * Binds a message to a folder. Message.folder is protected and no public method sets it; a message
 * parsed from a cache file gets the live folder it came from this way, so that reading its body
 * can open that folder again. It sits in the package of Message to reach that field.
 */
public final class MessageAccessor {

    private MessageAccessor() {
    }

    public static void setFolderInMessage(Message message, Folder folder) {
        // This assigns the field directly and opens nothing. The folder is used when the message's
        // content is read later.
        message.folder = folder;
    }
}

/*
 * Wraps javax.mail MIME type checks so that they never throw MessagingException.
 */
package mime;

import javax.mail.MessagingException;
import javax.mail.Part;

/**
 * MIME type tests on mail parts that report a part whose type cannot be read as not matching.
 */
public final class MimeTypes {

    private MimeTypes() {
    }

    /**
     * Part.isMimeType, with false when the part's headers cannot be read.
     */
    public static boolean isMimeType(Part part, String mimeType) {
        // A MessagingException while reading the part's headers counts as "not this type", so a
        // caller sees false instead of an error.
        try {
            return part.isMimeType(mimeType);
        } catch (MessagingException e) {
            return false;
        }
    }

    /**
     * This is the same check under another name, and gives the same result for every input.
     */
    public static boolean matches(Part part, String mimeType) {
        return isMimeType(part, mimeType);
    }
}

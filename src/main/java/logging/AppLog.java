/*
 * Sends the mail code's errors to the shared AppLogger. It tests exception chains for routine mail
 * failures and for refused logins, and finds a media format for a MIME type. It also builds a
 * blank message to use in place of an unreadable original. logLevel is a mutable static, set to
 * WARN both at class load and by init.
 */
package logging;

import android.util.Log;

import app.format.MediaFormat;

import com.seldelin.shared.io.format.Audio;
import com.seldelin.shared.io.format.Document;
import com.seldelin.shared.io.format.EBook;
import com.seldelin.shared.io.format.Image;
import com.seldelin.shared.io.format.Video;

import core.AppLogger;

/**
 * Logging helpers of the mail code, and the look-ups of a media format by MIME type or extension.
 */
public final class AppLog {
    /** The log level in force: android.util.Log's priorities, WARN by default. */
    public static int logLevel = Log.WARN;

    private AppLog() {
    }

    /**
     * This resets the level to the same WARN default that the field starts with.
     */
    public static void init() {
        logLevel = Log.WARN;
    }

    /**
     * The three logging methods differ only in the boolean passed to logErrorDetails, which is
     * true here and false in the other two.
     */
    public static void logError(String method, String message, Throwable t) {
        AppLogger.getInstance().logErrorDetails(t, method, message, true);
    }

    public static void logException(String method, String message, Throwable t) {
        AppLogger.getInstance().logErrorDetails(t, method, message, false);
    }

    public static void error(String method, String message, Throwable t) {
        AppLogger.getInstance().logErrorDetails(t, method, message, false);
    }

    /** The format of a MIME type, among images, videos, audio, e-books and documents, or null. */
    public static MediaFormat findMediaFormat(String mimeType) {
        if (mimeType == null) {
            return null;
        }
        // The format groups are tried in a fixed order and the first match wins, so a type that
        // both images and videos know resolves to the image format.
        MediaFormat format = Image.getByMimeType(mimeType);
        if (format == null) format = Video.getByMimeType(mimeType);
        if (format == null) format = Audio.getByMimeType(mimeType);
        if (format == null) format = EBook.getByMimeType(mimeType);
        if (format == null) format = Document.getByMimeType(mimeType);
        return format;
    }

    public static boolean contains(String value, String[] values) {
        if (value == null || values == null) {
            return false;
        }
        // The match ignores case, so "PDF" matches "pdf". A null value or a null array gives false
        // before the loop runs.
        for (String candidate : values) {
            if (value.equalsIgnoreCase(candidate)) {
                return true;
            }
        }
        return false;
    }

    public static boolean containsAny(String value, String[] values) {
        return contains(value, values);
    }

    /**
     * Whether an error is worth reporting: not one of the routine failures of a mail connection
     * (a closed folder or store, a removed message, a network error, an expected failure).
     */
    public static boolean isReportable(Throwable t) {
        // The whole cause chain is walked, so a routine failure wrapped inside another exception
        // still counts as not reportable.
        for (Throwable e = t; e != null; e = e.getCause()) {
            // Any IOException counts as routine, which includes the IO exceptions of closed
            // folders and removed messages listed with it.
            if (e instanceof javax.mail.FolderClosedException
                    || e instanceof javax.mail.StoreClosedException
                    || e instanceof javax.mail.MessageRemovedException
                    || e instanceof com.sun.mail.util.FolderClosedIOException
                    || e instanceof com.sun.mail.util.MessageRemovedIOException
                    || e instanceof com.sun.mail.iap.ConnectionException
                    || e instanceof java.io.IOException
                    || e instanceof com.seldelin.messages.util.IgnoredException) {
                return false;
            }
            if (e.getCause() == e) {
                break;
            }
        }
        return true;
    }

    /**
     * Whether an error says the OAuth2 token was refused: an authentication failure (IMAP or SMTP
     * login), or an SMTP reply 530, 534 or 535 (authentication required or refused).
     */
    public static boolean isAuthError(Throwable t) {
        // Like isReportable, this looks at every cause, so a login failure wrapped by the sending
        // code is still found.
        for (Throwable e = t; e != null; e = e.getCause()) {
            if (e instanceof javax.mail.AuthenticationFailedException) {
                return true;
            }
            // Only these three SMTP reply codes count. Any other failed send falls through to the
            // next cause.
            if (e instanceof com.sun.mail.smtp.SMTPSendFailedException) {
                int code = ((com.sun.mail.smtp.SMTPSendFailedException) e).getReturnCode();
                if (code == 530 || code == 534 || code == 535) {
                    return true;
                }
            }
            if (e.getCause() == e) {
                break;
            }
        }
        return false;
    }

    /**
     * A blank message to build a reply or forward on when the original cannot be read as a
     * message: it only refers to the original's Message-ID, when that can be read.
     */
    public static javax.mail.internet.MimeMessage createFallbackMessage(javax.mail.internet.MimeMessage original) {
        // A null session gives a message with no mail properties. It is only used for its headers
        // and is not sent from here.
        javax.mail.internet.MimeMessage message = new javax.mail.internet.MimeMessage((javax.mail.Session) null);
        try {
            // The same Message-ID goes into both threading headers. When there is no original or
            // no ID, the message is returned with no headers.
            String messageId = original == null ? null : original.getMessageID();
            if (messageId != null) {
                message.setHeader("In-Reply-To", messageId);
                message.setHeader("References", messageId);
            }
        } catch (javax.mail.MessagingException ignored) {
            // the original's headers cannot be read either
        }
        return message;
    }
}

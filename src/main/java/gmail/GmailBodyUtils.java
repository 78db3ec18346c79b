/*
 * Reads sender, recipients, UIDs, attachments and display body text out of javax.mail messages,
 * turning most failures into empty or sentinel values. countAttachments and collectAttachments
 * walk the MIME tree depth-first and select the same leaves by disposition. extractText walks the
 * tree for the body and shares two ConsumableFlag objects across the recursion, so at most one
 * plain part and one HTML part are taken. getBodyText reads the content through the folder it is
 * given; on a read failure other than a removed message it falls back to fetchBodyText, which
 * opens the message's own folder on a background thread and closes it afterwards.
 */
package gmail;

import android.os.AsyncTask;

import app.mail.ProgressReporter;

import com.seldelin.messages.gmail.GMailFolder;
import com.seldelin.messages.gmail.provider.model.GMailReceiver;
import com.seldelin.shared.web.TextLinkifier;
import com.sun.mail.imap.IMAPFolder;
import com.sun.mail.imap.IMAPMessage;
import com.sun.mail.imap.IMAPMessageAccessor;
import com.sun.mail.util.MessageRemovedIOException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.mail.Address;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessageAccessor;
import javax.mail.MessageRemovedException;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimePart;

import mime.MimeTypes;

import text.HtmlFormatter;

public abstract class GmailBodyUtils {

    /**
     * Recurses into every multipart child and adds one to result.status for each leaf whose
     * disposition is attachment or inline, ignoring case. The count accumulates in the caller's
     * MessageStatus, so pass a fresh one with status 0 to total a single message; the return value
     * is the running total after this part.
     */
    public static int countAttachments(Part part, MessageStatus result)
            throws IOException, MessagingException {
        if (part.isMimeType("multipart/*")) {
            Multipart content = (Multipart) part.getContent();
            int position = 0;
            while (position < content.getCount()) {
                countAttachments(content.getBodyPart(position), result);
                ++position;
            }
        } else if ("attachment".equalsIgnoreCase(part.getDisposition())
                || "inline".equalsIgnoreCase(part.getDisposition())) {
            result.status += 1;
        }
        return result.status;
    }

    /**
     * Appends leaves whose disposition is attachment or inline in depth-first document order, the
     * same leaves countAttachments counts; each selected leaf is cast to MimeBodyPart, so a leaf
     * of another Part type throws ClassCastException.
     */
    public static void collectAttachments(Part part, ArrayList attachments) throws IOException, MessagingException {
        int position = 0;
        if (part.isMimeType("multipart/*")) {
            Multipart content = (Multipart) part.getContent();
            while (position < content.getCount()) {
                GmailBodyUtils.collectAttachments(content.getBodyPart(position), attachments);
                ++position;
            }
        } else if ((!"attachment".equalsIgnoreCase(part.getDisposition())) && (!"inline".equalsIgnoreCase(part.getDisposition()))) {
            return;
        } else {
            attachments.add((MimeBodyPart) part);
            return;
        }
    }

    /**
     * Returns an empty string when getFrom returns null or an empty array, when the first entry is
     * not an InternetAddress, or when the header cannot be read, because each of these throws
     * inside the try.
     */
    public static String getSenderAddress(Message message) {
        InternetAddress address;
        try {
            address = (InternetAddress) message.getFrom()[0];
            return address.getAddress();
        } catch (Exception e) {
            e.getMessage();
            return "";
        }
    }

    /**
     * Uses the same lookup as getSenderAddress but returns the personal name, so a sender without
     * one yields whatever getPersonal returns (null in javax.mail); only thrown failures give an
     * empty string.
     */
    public static String getSenderName(Message message) {
        InternetAddress address;
        try {
            address = (InternetAddress) message.getFrom()[0];
            return address.getPersonal();
        } catch (Exception e) {
            e.getMessage();
            return "";
        }
    }

    /**
     * Returns -1 for a null message, for a folder that is not an IMAPFolder, or for any failure
     * reading UIDVALIDITY.
     */
    public static long getFolderUIDValidity(Message message) {
        long validity = -1L;
        if (message != null) {
            try {
                IMAPFolder imapFolder = (IMAPFolder) message.getFolder();
                validity = imapFolder.getUIDValidity();
            } catch (Exception e) {
            }
        }

        return validity;
    }

    /**
     * Uses the UID already cached on the message when it is not -1, avoiding a server request;
     * otherwise it asks the folder, and -1 means neither source produced a UID.
     */
    public static long getMessageUID(IMAPMessage message) {
        long uid;


        long storedUid;
        if ((storedUid = IMAPMessageAccessor.getUID(message)) != -1L) {
            uid = storedUid;
        } else {
            try {
                IMAPFolder folder = (IMAPFolder) message.getFolder();
                storedUid = folder.getUID(message);
                uid = storedUid;
            } catch (Exception e) {
                uid = -1L;
            }
        }

        return uid;
    }

    /**
     * Builds one GMailReceiver per recipient, in header order; InternetAddress entries supply both
     * name and address, while other Address types supply only their toString as the address. A
     * missing header gives an empty list, and a failure partway returns the receivers collected so
     * far.
     */
    public static ArrayList getRecipients(Message message, Message.RecipientType type) {
        ArrayList receivers = new ArrayList();
        try {
            Address[] recipients = message.getRecipients(type);
            if (recipients != null) {
                int count = recipients.length;
                int index = 0;
                while (index < count) {
                    Address address = recipients[index];
                    GMailReceiver receiver = new GMailReceiver();
                    if (address instanceof InternetAddress) {
                        InternetAddress internetAddress = (InternetAddress) address;
                        receiver.personal = internetAddress.getPersonal();
                        receiver.address = internetAddress.getAddress();
                    } else {
                        receiver.address = address.toString();
                    }

                    receivers.add(receiver);
                    ++index;
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
        return receivers;
    }

    /**
     * Returns the first HTML body found, otherwise the plain text body converted for display.
     * Multipart alternatives are scanned from the last part to the first.
     */
    public static String extractText(MimePart part, ConsumableFlag htmlFound, ConsumableFlag plainFound) throws IOException, MessagingException {
        int i = 0;
        if (part == null)
            return null;

        // A plain-text leaf that is not an attachment is taken only if no plain part has been
        // taken earlier in this walk; its content is linkified and formatted for display, and
        // every later plain leaf returns null.
        if (MimeTypes.matches(part, "text/plain")
                && !"attachment".equalsIgnoreCase(part.getDisposition())) {
            if (!plainFound.found) {
                plainFound.found = true;
                return HtmlFormatter.format(TextLinkifier.linkify((String) part.getContent()), 0);
            }
            return null;
        }
        // An HTML leaf is returned as raw content the first time one is seen, and setting
        // htmlFound makes each enclosing multipart loop return at once.
        if (MimeTypes.matches(part, "text/html")
                && !"attachment".equalsIgnoreCase(part.getDisposition())) {
            if (!htmlFound.found) {
                htmlFound.found = true;
                return (String) part.getContent();
            }
            return null;
        } else if (MimeTypes.matches(part, "multipart/*")) {
            Multipart content = (Multipart) part.getContent();

            int count = content.getCount();
            String result = null;
            i = count - 1;

            while (i >= 0) {
                MimeBodyPart bodyPart = (MimeBodyPart) content.getBodyPart(i);
                String text = extractText(bodyPart, htmlFound, plainFound);

                if (htmlFound.found)
                    return text;

                // Since only one plain part is taken per walk, at most one child returns text
                // here, and it is kept unless an HTML part turns up in an earlier child.
                if (text != null && plainFound.found)
                    result = text;

                --i;
            }
            return result;
        }
        // Leaves of any other type, and text leaves marked as attachment, contribute nothing and
        // yield null.
        part.getDescription();
        part.getContentType();
        part.getDisposition();
        return null;
    }

    public static String fetchBodyText(MimeMessage message) throws IOException, InterruptedException,
            ExecutionException, TimeoutException, MessagingException {
        Folder folder = null;
        String text;
        try {
            // Blocks the calling thread for up to 10 seconds while FolderOpenTask opens the folder
            // on the shared AsyncTask pool; a timeout throws TimeoutException, and a null result,
            // which is how FolderOpenTask reports any failure to open, becomes a
            // MessagingException.
            folder = (Folder) new FolderOpenTask(message, 1)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0])
                    .get(10L, TimeUnit.SECONDS);
            if (folder == null) {
                throw new MessagingException("Could not open message folder");
            }
            text = GmailBodyUtils.extractText(message, new ConsumableFlag(null), new ConsumableFlag(null));
            ProgressReporter.report();
        } finally {
            // The folder is passed to closeFolder on every path, including when it is still null
            // because opening failed or timed out.
            GMailFolder.closeFolder(folder, false);
        }
        return text;
    }

    public static String getBodyText(MimeMessage message, IMAPFolder folder) {
        String bodyText = null;
        try {
            MessageAccessor.setFolderInMessage(message, folder);
            try {
                bodyText = GmailBodyUtils.extractText(
                        message,
                        new ConsumableFlag(null),
                        new ConsumableFlag(null)
                );
                ProgressReporter.report();
            } catch (IOException error) {
                // A removed message is rethrown as its cause rather than retried, so the caller
                // sees the removal; any other IOException leads to one retry through
                // fetchBodyText, whose own failures propagate.
                Throwable errorCause = error.getCause();
                if (errorCause instanceof MessageRemovedException)
                    throw (MessageRemovedException) errorCause;
                else if (errorCause instanceof MessageRemovedIOException)
                    throw (MessageRemovedIOException) errorCause;
                // Content could not be read with the current folder state; reopen and retry
                bodyText = GmailBodyUtils.fetchBodyText(message);
            } catch (Throwable other) {
                throw other;
            }
        } catch (Throwable thrown) {
            // Everything thrown, including failures of the retry, passes through sneakyThrow
            // unchanged, so checked exceptions such as MessagingException or TimeoutException
            // leave this method even though it declares none.
            throw sneakyThrow(thrown);
        }
        return bodyText;
    }

    /**
     * A single shared ArrayList, so adding to it changes it for every holder.
     */
    public static final ArrayList NO_PARTS = new ArrayList<>();

    /** Rethrows any throwable without declaring checked exceptions. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, and the erased cast lets a checked
        // throwable through without a declaration; the method never returns, and its return type
        // only lets callers write throw sneakyThrow(...) to end the path.
        throw (T) thrown;
    }
}

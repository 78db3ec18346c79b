/*
 * Edits an outgoing MimeMessage in place by setting its recipient, its HTML body and its
 * attachments. Each method reads the message's existing MimeMultipart, changes it, and sets it
 * back as the content. The multipart must already exist with its body as part 0, so it has to be
 * built before these calls.
 */
package gmail;

import com.seldelin.messages.gmail.provider.model.GMailAttachment;

import java.io.IOException;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Part;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Fills in a message being sent. Its content must already be a multipart whose first part is the
 * HTML body.
 */
public final class GmailMessageHelper {

    private GmailMessageHelper() {
    }

    /** The message goes to this one address (To). */
    public static void setRecipient(MimeMessage message, String address) throws MessagingException {
        message.setRecipient(Message.RecipientType.TO, new InternetAddress(address));
    }

    /** The HTML body, as the first part of the message's multipart. */
    public static void setBody(MimeMessage message, String html) throws MessagingException, IOException {
        // These casts throw ClassCastException when the content is not a multipart, or when its
        // first part is not a MimeBodyPart.
        MimeMultipart multipart = (MimeMultipart) message.getContent();
        MimeBodyPart body = (MimeBodyPart) multipart.getBodyPart(0);
        body.setText(html, "UTF-8", "html");
        // The same multipart is set again so that the message treats its content as changed.
        message.setContent(multipart);
    }

    /**
     * The attachment's file as a further part: inline, under its Content-ID, when it has one (an
     * image the body shows), otherwise as an attachment.
     */
    public static void addAttachment(MimeMessage message, GMailAttachment attachment) throws MessagingException, IOException {
        MimeMultipart multipart = (MimeMultipart) message.getContent();
        MimeBodyPart part = new MimeBodyPart();
        // A null encoding leaves the transfer encoding to JavaMail. The given MIME type overrides
        // any type guessed from the file.
        part.attachFile(attachment.file, attachment.mimeType, null);
        part.setFileName(attachment.getFileName());
        if (attachment.contentId != null && !attachment.contentId.isEmpty()) {
            part.setDisposition(Part.INLINE);
            part.setContentID(attachment.contentId);
        } else {
            part.setDisposition(Part.ATTACHMENT);
        }
        // Each new part is appended after the body, so attachments follow the order of the calls.
        multipart.addBodyPart(part);
        message.setContent(multipart);
    }
}

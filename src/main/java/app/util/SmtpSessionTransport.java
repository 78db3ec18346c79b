/*
 * Subclasses SMTPTransport only to expose the session field it inherits, through getMailSession().
 */
package app.util;

import com.sun.mail.smtp.SMTPTransport;

import javax.mail.Session;

/**
 * An SMTP transport that tells the session it was made for (Service.getSession() is not public),
 * so that the messages it sends are built on that session.
 */
public final class SmtpSessionTransport extends SMTPTransport {

    public SmtpSessionTransport(Session session) {
        super(session, null);
    }

    public Session getMailSession() {
        // Returns the session given to the constructor, as kept by the superclass.
        return session;
    }
}

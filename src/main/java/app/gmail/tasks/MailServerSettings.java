/*
 * Turns a Properties object into session settings for IMAP and SMTP. forGimaps first copies every
 * mail.imaps. entry under mail.gimaps., and both methods then write the XOAUTH2 choice. overlay
 * runs last in each, so any matching system property replaces what was written before it, the auth
 * settings included. The host and port getters read system properties on every call, so a changed
 * property applies the next time one of them is asked.
 */
package app.gmail.tasks;

import java.util.ArrayList;
import java.util.Properties;

/**
 * Where the mail servers are, and the session settings that differ from the IMAPS ones the code
 * writes. The hosts and ports are Gmail's unless a system property names others (a test server):
 * mail.gimaps.host / mail.gimaps.port for IMAP, mail.smtp.host / mail.smtp.port for SMTP. Any other
 * system property under mail.gimaps. or mail.smtp. is passed on to the session as it is.
 */
public final class MailServerSettings {
    public static final String IMAP_PREFIX = "mail.gimaps.";
    public static final String SMTP_PREFIX = "mail.smtp.";

    private MailServerSettings() {
    }

    public static String imapHost() {
        return System.getProperty(IMAP_PREFIX + "host", "imap.gmail.com");
    }

    public static int imapPort() {
        // Integer.getInteger also returns the default 993 when the property is set but is not a
        // valid integer.
        return Integer.getInteger(IMAP_PREFIX + "port", 993);
    }

    public static String smtpHost() {
        return System.getProperty(SMTP_PREFIX + "host", "smtp.gmail.com");
    }

    public static int smtpPort() {
        return Integer.getInteger(SMTP_PREFIX + "port", 587);
    }

    /**
     * The settings written for the "imaps" store, made those of the "gimaps" store (Gmail's
     * X-GM-MSGID and X-GM-THRID come with it), which reads them under mail.gimaps. JavaMail's own
     * XOAUTH2 is chosen, with the token given as the password: JavaMail for Android has no SASL,
     * and with SASL asked for, its login fails without trying the other mechanisms.
     */
    public static void forGimaps(Properties props) {
        // The keys are copied into a list first because the loop adds entries to props, and that
        // would disturb iteration over the live key set.
        for (Object key : new ArrayList<>(props.keySet())) {
            String name = key.toString();
            if (name.startsWith("mail.imaps.")) {
                // For example, mail.imaps.timeout becomes mail.gimaps.timeout with the same value;
                // the mail.imaps. entries themselves stay in props.
                props.put(IMAP_PREFIX + name.substring("mail.imaps.".length()), props.get(key));
            }
        }
        props.put(IMAP_PREFIX + "sasl.enable", "false");
        props.put(IMAP_PREFIX + "auth.mechanisms", "XOAUTH2");
        props.put(IMAP_PREFIX + "auth.xoauth2.disable", "false");
        // Both the port and the socket factory port are written as strings from imapPort(), so
        // they replace any values copied from the imaps entries.
        props.put(IMAP_PREFIX + "port", String.valueOf(imapPort()));
        props.put(IMAP_PREFIX + "socketFactory.port", String.valueOf(imapPort()));
        overlay(props, IMAP_PREFIX);
    }

    /**
     * SMTP authenticates with JavaMail's own XOAUTH2, the token given as the password; SASL is left
     * off for the same reason as for IMAP.
     */
    public static void forSmtp(Properties props) {
        props.put(SMTP_PREFIX + "sasl.enable", "false");
        props.put(SMTP_PREFIX + "auth", "true");
        props.put(SMTP_PREFIX + "auth.mechanisms", "XOAUTH2");
        props.put(SMTP_PREFIX + "auth.xoauth2.disable", "false");
        overlay(props, SMTP_PREFIX);
    }

    private static void overlay(Properties props, String prefix) {
        for (String name : System.getProperties().stringPropertyNames()) {
            if (name.startsWith(prefix)) {
                props.put(name, System.getProperty(name));
            }
        }
    }
}

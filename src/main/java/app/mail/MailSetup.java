/*
 * A hook whose prepare() is empty, so calling it has no effect; the private constructor keeps the
 * class from being instantiated.
 */
package app.mail;

/**
 * Called once the IMAP store is connected, before the folder watchers are set up. The folder
 * names are already known by then, so there is nothing more to prepare.
 */
public final class MailSetup {

    private MailSetup() {
    }

    public static void prepare() {
    }
}

/*
 * Holds a single static hook that does nothing; the private constructor prevents instances.
 */
package alerts;

/**
 * The hook the mail service calls at the start of every command. The app sets no alerts of its
 * own, so there is nothing to update.
 */
public final class AlertNotifier {

    private AlertNotifier() {
    }

    public static void update() {
    }
}

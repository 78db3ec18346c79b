package tasks;

/**
 * Runs when a task given to MailHelper.runWithTimeout did not finish in time.
 */
public interface TimeoutCallback extends Runnable {
}

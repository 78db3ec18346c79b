/*
 * A single-method check that a job can poll while it runs.
 */
package app.util;

/**
 * Tells a long-running message or attachment job whether it should stop.
 */
public interface AttachmentCallback {
    boolean isCancelled();
}

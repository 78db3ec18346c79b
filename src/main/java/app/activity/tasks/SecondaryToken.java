package app.activity.tasks;

/**
 * Declares nothing of its own; everything is inherited from tasks.TaskToken.
 */
public final class SecondaryToken extends tasks.TaskToken {
}

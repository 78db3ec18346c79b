package app.activity.tasks;

/**
 * Declares nothing of its own; everything is inherited from m2.b_2.
 */
public final class SecondaryToken extends m2.b_2 {
}

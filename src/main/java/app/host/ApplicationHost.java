package app.host;

/**
 * Marks what hosts the shared screens: the application, or an activity that takes its place.
 */
public interface ApplicationHost {
}

package tasks;

/**
 * Base class of app.activity.tasks.PrimaryToken and SecondaryToken. Its own members are lost and
 * nothing reads them.
 */
public abstract class TaskToken {
}

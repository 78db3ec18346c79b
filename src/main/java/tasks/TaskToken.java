package tasks;

/**
 * Base class of app.activity.tasks.PrimaryToken and SecondaryToken. It declares no members.
 */
public abstract class TaskToken {
}

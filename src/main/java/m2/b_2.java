package m2;

/**
 * Base class of app.activity.tasks.PrimaryToken and SecondaryToken. Its own members are lost and
 * nothing reads them.
 */
public abstract class b_2 {
}

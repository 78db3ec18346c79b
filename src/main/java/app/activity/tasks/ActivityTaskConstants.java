package app.activity.tasks;

public abstract class ActivityTaskConstants {

    /**
     * Always 0; it is assigned in the static block below.
     */
    public static final int INIT_MARKER;

    static {
        INIT_MARKER = 0;
        // Instances are created only for their constructors' side effects.
        new PrimaryToken();
        new SecondaryToken();
    }
}

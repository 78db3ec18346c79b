/*
 * A no-op hook that database creation and upgrade call before they run.
 */
package db;

/**
 * Called before the messages database is created or upgraded. The tables come from the ORMLite
 * annotations alone, so there is nothing to set up first.
 */
public final class DbSetup {

    private DbSetup() {
    }

    /**
     * The body is empty, so calling this in any order, or more than once, has no effect.
     */
    public static void prepare() {
    }
}

/*
 * Holds the string resource id whose value marks manifest metadata entries as startup components.
 */
package app.startup;

public abstract class StartupResources {
    public static int androidx_startup = com.seldelin.messages.R.string.androidx_startup;
}

/*
 * Holds two mutable static strings, so code can read or replace either agent by name. The caller
 * decides which one is used.
 */
package app.web;

/**
 * The browser's user agents: defaultAgent on TV-like devices (no touch navigation), alternateAgent
 * elsewhere.
 */
public final class UserAgents {

    /** A desktop browser's user agent. */
    public static String defaultAgent = "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36";

    /** A mobile browser's user agent. */
    public static String alternateAgent = "Mozilla/5.0 (Linux; Android 14) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Mobile Safari/537.36";

    private UserAgents() {
    }
}

/*
 * Holds the messages app package name, resolved once at class initialization.
 */
package app.home.provider;

import com.seldelin.shared.SeldelinBaseApps;

public abstract class MessagesAppConstants {
    public static final String messagesPackageName = SeldelinBaseApps.MESSAGES.getPackageName();
}

/*
 * Registers the OAuth2 security provider when the class loads and keeps one shared
 * NoAccountFuture.
 */
package app.auth;

import com.seldelin.messages.oauth2.OAuth2Authenticator;

import java.security.Security;

public abstract class OAuth2Setup {
    public static final NoAccountFuture emptyFuture = new NoAccountFuture();

    static {
        Security.addProvider(new OAuth2Authenticator.OAuth2Provider());
    }
}

package com.seldelin.messages.oauth2;

import java.nio.charset.StandardCharsets;
import java.security.Provider;
import java.util.Map;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.sasl.SaslClient;
import javax.security.sasl.SaslClientFactory;
import javax.security.sasl.SaslException;

/**
 * The SASL XOAUTH2 mechanism, for a mail library that authenticates through javax.security.sasl.
 * The token is read from the property {@link #TOKEN_PROPERTY} of the session. JavaMail for Android
 * has no SASL and uses its own XOAUTH2 support (mail.*.auth.mechanisms), so there this provider is
 * registered but not used.
 */
public final class OAuth2Authenticator {
    public static final String MECHANISM = "XOAUTH2";
    public static final String TOKEN_PROPERTY = "mail.imaps.sasl.mechanisms.oauth2.oauthToken";

    private OAuth2Authenticator() {
    }

    /** Offers the XOAUTH2 SASL client factory. */
    public static final class OAuth2Provider extends Provider {
        public OAuth2Provider() {
            super("Seldelin OAuth2 Provider", 1.0, "SASL XOAUTH2 client");
            // Named as a string: the factory's class is loaded only when SASL asks for it, as
            // javax.security.sasl is not there on every platform.
            put("SaslClientFactory." + MECHANISM, "com.seldelin.messages.oauth2.OAuth2Authenticator$OAuth2SaslClientFactory");
        }
    }

    public static final class OAuth2SaslClientFactory implements SaslClientFactory {
        @Override
        public SaslClient createSaslClient(String[] mechanisms, String authorizationId, String protocol,
                                           String serverName, Map<String, ?> props, CallbackHandler handler) {
            for (String mechanism : mechanisms) {
                if (MECHANISM.equals(mechanism)) {
                    Object token = props == null ? null : props.get(TOKEN_PROPERTY);
                    return new OAuth2SaslClient(token == null ? null : token.toString(), handler);
                }
            }
            return null;
        }

        @Override
        public String[] getMechanismNames(Map<String, ?> props) {
            return new String[] {MECHANISM};
        }
    }

    /** Sends "user=NAME ^A auth=Bearer TOKEN ^A ^A" as its initial response, and nothing more. */
    public static final class OAuth2SaslClient implements SaslClient {
        private final String token;
        private final CallbackHandler handler;
        private boolean complete;

        public OAuth2SaslClient(String token, CallbackHandler handler) {
            this.token = token;
            this.handler = handler;
        }

        @Override
        public String getMechanismName() {
            return MECHANISM;
        }

        @Override
        public boolean hasInitialResponse() {
            return true;
        }

        @Override
        public byte[] evaluateChallenge(byte[] challenge) throws SaslException {
            if (complete) {
                // A challenge after the response carries the server's error; an empty reply ends it.
                return new byte[0];
            }
            NameCallback name = new NameCallback("Enter name");
            try {
                handler.handle(new Callback[] {name});
            } catch (Exception e) {
                throw new SaslException("Could not get the user name", e);
            }
            complete = true;
            String response = "user=" + name.getName() + "\u0001auth=Bearer " + token + "\u0001\u0001";
            return response.getBytes(StandardCharsets.UTF_8);
        }

        @Override
        public boolean isComplete() {
            return complete;
        }

        @Override
        public byte[] unwrap(byte[] incoming, int offset, int len) {
            throw new IllegalStateException("XOAUTH2 has no security layer");
        }

        @Override
        public byte[] wrap(byte[] outgoing, int offset, int len) {
            throw new IllegalStateException("XOAUTH2 has no security layer");
        }

        @Override
        public Object getNegotiatedProperty(String propName) {
            return null;
        }

        @Override
        public void dispose() {
        }
    }
}

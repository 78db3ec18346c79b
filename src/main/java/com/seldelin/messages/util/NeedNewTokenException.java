/*
 * Extends MessagingException, so it passes through mail code that already declares that type while
 * still being told apart by its class.
 */
package com.seldelin.messages.util;

import javax.mail.MessagingException;

/**
 * The OAuth2 token was refused: the batch being sent stops, and a new token must be fetched
 * before sending again.
 */
public class NeedNewTokenException extends MessagingException {

    public NeedNewTokenException() {
        super("OAuth2 token refused, a new one is needed");
    }
}

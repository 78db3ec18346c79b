/*
 * Checked exception for failures that callers catch and leave unreported. The two constructors
 * cover the cases with and without a cause.
 */
package com.seldelin.messages.util;

/**
 * A failure that is expected now and then (a store dropped while connecting) and is not worth
 * reporting.
 */
public class IgnoredException extends Exception {

    public IgnoredException(String message) {
        super(message);
    }

    public IgnoredException(String message, Throwable cause) {
        super(message, cause);
    }
}

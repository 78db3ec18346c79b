/*
 * Unchecked, so it can be thrown through callbacks whose signatures declare no exceptions.
 */
package com.seldelin.messages.util;

/**
 * Thrown to abandon a long mail task (listing or downloading attachments) when it was asked to
 * stop.
 */
public class LongTaskStopperException extends RuntimeException {

    public LongTaskStopperException(String message) {
        super(message);
    }
}

/*
 * Lists the three modes the message display screen can be in.
 */
package com.seldelin.messages.fragments;

/**
 * Modes of the message display screen. MessagesDisplayMessageViewModel.mode holds the current one.
 */
public interface MessagesDisplayMessageFragmentVM {

    enum Mode {
        DISPLAY,
        REPLY,
        FORWARD
    }
}

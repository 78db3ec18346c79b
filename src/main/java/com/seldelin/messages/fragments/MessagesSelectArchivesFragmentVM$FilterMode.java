package com.seldelin.messages.fragments;

/**
 * Folder filter for the archive list; switchFilterMode cycles through these in declaration order.
 */
enum MessagesSelectArchivesFragmentVM$FilterMode {
    ALL_MESSAGES,
    RECEIVED_MESSAGES,
    SENT_MESSAGES
}

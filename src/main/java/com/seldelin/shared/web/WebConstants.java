/*
 * Holds a constant web address; BASE_URL is null, so any code reading it must cope with having no
 * address.
 */
package com.seldelin.shared.web;

/**
 * Addresses of the Seldelin web services.
 */
public final class WebConstants {
    /** The base address of the crash-report service; none is set, so reports stay in the log. */
    public static final String BASE_URL = null;

    private WebConstants() {
    }
}

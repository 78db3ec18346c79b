/*
 * Maps the framework's page-load error codes to fixed user texts. Callers pass the code from a
 * WebViewClient error callback to getWebViewError and show getDescription of the constant that
 * comes back.
 */
package com.seldelin.shared.web;

import android.webkit.WebViewClient;

/**
 * The WebViewClient.ERROR_* codes with the text a user is shown for each.
 */
public enum WebViewError {
    UNKNOWN(WebViewClient.ERROR_UNKNOWN, "Unknown error"),
    HOST_LOOKUP(WebViewClient.ERROR_HOST_LOOKUP, "Server or proxy hostname lookup failed"),
    UNSUPPORTED_AUTH_SCHEME(WebViewClient.ERROR_UNSUPPORTED_AUTH_SCHEME, "Unsupported authentication scheme"),
    AUTHENTICATION(WebViewClient.ERROR_AUTHENTICATION, "User authentication failed on server"),
    PROXY_AUTHENTICATION(WebViewClient.ERROR_PROXY_AUTHENTICATION, "User authentication failed on proxy"),
    CONNECT(WebViewClient.ERROR_CONNECT, "Failed to connect to the server"),
    IO(WebViewClient.ERROR_IO, "Failed to read or write to the server"),
    TIMEOUT(WebViewClient.ERROR_TIMEOUT, "Connection timed out"),
    REDIRECT_LOOP(WebViewClient.ERROR_REDIRECT_LOOP, "Too many redirects"),
    UNSUPPORTED_SCHEME(WebViewClient.ERROR_UNSUPPORTED_SCHEME, "Unsupported URI scheme"),
    FAILED_SSL_HANDSHAKE(WebViewClient.ERROR_FAILED_SSL_HANDSHAKE, "Failed to perform SSL handshake"),
    BAD_URL(WebViewClient.ERROR_BAD_URL, "Malformed URL"),
    FILE(WebViewClient.ERROR_FILE, "Generic file error"),
    FILE_NOT_FOUND(WebViewClient.ERROR_FILE_NOT_FOUND, "File not found"),
    TOO_MANY_REQUESTS(WebViewClient.ERROR_TOO_MANY_REQUESTS, "Too many requests during this load"),
    UNSAFE_RESOURCE(WebViewClient.ERROR_UNSAFE_RESOURCE, "Resource load was cancelled by Safe Browsing");

    /**
     * The WebViewClient constant this entry mirrors; getWebViewError matches on this value alone.
     */
    private final int code;
    /**
     * Fixed English text returned as-is; it does not come from string resources, so it is not
     * translated.
     */
    private final String description;

    WebViewError(int code, String description) {
        this.code = code;
        this.description = description;
    }

    /**
     * The error of a code; UNKNOWN for a code not listed.
     */
    public static WebViewError getWebViewError(int code) {
        // A linear scan over values(), which builds a fresh copy of the array on each call; with
        // sixteen constants the cost is small, and the first constant whose code matches is
        // returned.
        for (WebViewError error : values()) {
            if (error.code == code) return error;
        }
        return UNKNOWN;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }
}

// Stand-in for play-services-base's Scope (not on the class path), with its scope URI.
package com.google.android.gms.common.api;

public final class Scope {
    public final String scopeUri;

    /**
     * Accepts a null or empty URI, which play-services' Scope rejects.
     */
    public Scope(String scopeUri) {
        this.scopeUri = scopeUri;
    }
}

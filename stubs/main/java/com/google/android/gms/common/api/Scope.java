// Stand-in for play-services-base's Scope (not on the class path), with its obfuscated scope-URI field.
package com.google.android.gms.common.api;

public final class Scope {
    public final String c;

    public Scope(String scopeUri) {
        this.c = scopeUri;
    }
}

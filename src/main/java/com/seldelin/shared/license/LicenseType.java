/*
 * Maps each licence kind to the type number it is stored under.
 */
package com.seldelin.shared.license;

/**
 * The licence types of the Seldelin suite, stored by their type number (PREF_016 and the Home
 * provider's "type" value). DANEW is the licence bundled with Danew tablets.
 */
public enum LicenseType {
    /**
     * Type 0 is the state before any licence has been recorded.
     */
    NOT_DEFINED_YET(0),
    DANEW(1);

    /**
     * The stored number. Code that reads a number back must compare it with this field, not with
     * ordinal().
     */
    public final int type;

    LicenseType(int type) {
        this.type = type;
    }
}

/*
 * Lets code show or hide a field's clear icon without knowing the field's class.
 */
package app.input;

/**
 * A text field that can show or hide its clear icon.
 */
public interface ClearIconOwner {

    void setClearIconVisible(boolean visible);
}

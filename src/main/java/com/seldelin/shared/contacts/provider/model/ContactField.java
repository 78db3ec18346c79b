/*
 * Names the contact fields the edit screen can open on.
 */
package com.seldelin.shared.contacts.provider.model;

/**
 * The contact field the Contacts app opens its editor on.
 */
public enum ContactField {
    EMAIL;

    /**
     * The value of the "…contacts.contact.to.edit.field" extra for a field.
     */
    public static String toExtra(ContactField field) {
        // Gives the constant's name, so EMAIL becomes "EMAIL".
        return field.name();
    }
}

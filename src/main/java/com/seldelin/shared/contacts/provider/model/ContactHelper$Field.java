package com.seldelin.shared.contacts.provider.model;

/**
 * The contact field the Contacts app opens its editor on.
 */
public enum ContactHelper$Field {
    EMAIL;

    /**
     * The value of the "…contacts.contact.to.edit.field" extra for a field.
     */
    public static String toExtra(ContactHelper$Field field) {
        return field.name();
    }
}

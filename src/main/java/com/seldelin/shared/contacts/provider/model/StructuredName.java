/*
 * Holds the first, middle and last parts of a contact's name for one raw contact, with a flag
 * telling whether it is already stored, and builds display text from whichever parts are
 * non-empty. Parts start as empty strings; destroy sets them all to null.
 */
package com.seldelin.shared.contacts.provider.model;

import java.io.Serializable;

import text.TextHelpers;

public class StructuredName implements Serializable {

    private static final long serialVersionUID = 3058000406796428509L;

    /**
     * ID of the raw-contact associated to the structured name.
     */
    public long rawContactId;

    public String firstName;
    public String middleName;
    public String lastName;

    /**
     * Starts false; within this class only clone copies it.
     */
    public boolean existsInDB;

    public StructuredName() {
        firstName = "";
        middleName = "";
        lastName = "";
    }

    public void destroy() {
        firstName = null;
        middleName = null;
        lastName = null;
    }

    /**
     * The name is displayed as: firstName, middleName, lastName, skipping the empty parts.
     */
    @Override
    public String toString() {
        final boolean firstNameIsEmpty = TextHelpers.isEmpty(firstName);
        final boolean middleNameIsEmpty = TextHelpers.isEmpty(middleName);
        final boolean lastNameIsEmpty = TextHelpers.isEmpty(lastName);

        // Each of the eight empty/non-empty combinations joins the non-empty parts with one space.
        // For example, first "Ann", middle empty and last "Lee" gives "Ann Lee", and all empty
        // gives "".
        if (firstNameIsEmpty) {
            if (middleNameIsEmpty) {
                if (lastNameIsEmpty) {
                    return "";
                } else {
                    return lastName;
                }
            } else {
                if (lastNameIsEmpty) {
                    return middleName;
                } else {
                    return TextHelpers.concat(middleName, " ", lastName);
                }
            }
        } else {
            if (middleNameIsEmpty) {
                if (lastNameIsEmpty) {
                    return firstName;
                } else {
                    return TextHelpers.concat(firstName, " ", lastName);
                }
            } else {
                if (lastNameIsEmpty) {
                    return TextHelpers.concat(firstName, " ", middleName);
                } else {
                    return TextHelpers.concat(firstName, " ", middleName, " ", lastName);
                }
            }
        }
    }

    @Override
    public StructuredName clone() {
        // Field-by-field copy: the name strings are shared, but reassigning a field on one object
        // leaves the other unchanged.
        final StructuredName clone = new StructuredName();
        clone.rawContactId = rawContactId;
        clone.firstName = firstName;
        clone.middleName = middleName;
        clone.lastName = lastName;
        clone.existsInDB = existsInDB;
        return clone;
    }
}

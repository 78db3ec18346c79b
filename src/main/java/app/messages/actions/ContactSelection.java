/*
 * Pairs a contact with a mutable selected flag that starts false.
 */
package app.messages.actions;

import com.seldelin.shared.contacts.provider.model.Contact;

public final class ContactSelection {
    public final Contact contact;
    public boolean selected;

    public ContactSelection(Contact contact) {
        this.contact = contact;
    }
}

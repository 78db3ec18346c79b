/*
 * Extracts a contact's sort key. Kinds 0 and 2 give the best available name, and kind 1 and every
 * other kind give the e-mail description. SortedContactSetSupplier uses the name as the primary
 * key and the description as the tie-breaker.
 */
package app.messages.actions;

import com.seldelin.shared.contacts.provider.model.Contact;

import java.util.function.Function;

public final class ContactSortKeyFunction implements Function {
    public final int kind;

    public ContactSortKeyFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object apply(Object object) {
        int kind = this.kind;
        Contact contact = (Contact) object;

        switch (kind) {
            case 0:
                return contact.getBestAvailableName();
            case 1:
                return Contact.getEmailDescription(contact);
            case 2:
                return contact.getBestAvailableName();
            default:
                return Contact.getEmailDescription(contact);
        }
    }
}

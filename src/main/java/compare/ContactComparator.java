/*
 * Sorts contacts by best available name using String.CASE_INSENSITIVE_ORDER; kind only tells
 * callers apart and plays no part in the order.
 */
package compare;

import com.seldelin.shared.contacts.provider.model.Contact;

import java.util.Comparator;

/**
 * Orders contacts by their best available name, ignoring case. Kind 2 serves the contact picker and
 * kind 3 the forward picker; both sort the same way.
 */
public final class ContactComparator implements Comparator<Contact> {
    public final int kind;

    public ContactComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Contact first, Contact second) {
        // Both names must be non-null, because the library comparator reads their lengths.
        return String.CASE_INSENSITIVE_ORDER.compare(first.getBestAvailableName(), second.getBestAvailableName());
    }
}

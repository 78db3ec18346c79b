/*
 * Pairs a contact with a mutable selection flag that starts out false.
 */
package app.messages.actions;

import com.seldelin.shared.contacts.provider.model.Contact;

public final class SelectableContact {

	public final Contact contact;
	public boolean selected;

	public SelectableContact(Contact contact) {
		this.contact = contact;
	}
}

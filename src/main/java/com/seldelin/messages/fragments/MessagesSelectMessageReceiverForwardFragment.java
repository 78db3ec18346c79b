/*
 * Lets the user pick a forward recipient from device contacts whose Data rows are either email
 * addresses or structured names. These overrides supply the query's projection, selection and
 * arguments, turn the resulting cursor into a merged, filtered and sorted contact list, and handle
 * the chosen entry. A chosen contact with a usable email is added as a recipient on the
 * activity-scoped display view model. That view model is switched to FORWARD mode before the
 * screen is left.
 */
package com.seldelin.messages.fragments;

import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.Data;
import androidx.lifecycle.ViewModelProvider;
import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.seldelin.shared.BaseApplication;
import com.seldelin.shared.contacts.fragment.SharedContactsSelectorFragment;
import com.seldelin.shared.contacts.provider.model.Contact;
import com.seldelin.shared.contacts.provider.model.MimeData;
import com.seldelin.shared.contacts.provider.model.StructuredName;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.stream.Collectors;

import compare.ContactComparator;

import app.messages.actions.ForwardReceiverViewModel;
import app.messages.actions.FragmentTask;
import app.messages.actions.LabeledPosition;
import app.messages.actions.SelectableContact;
import app.messages.actions.SortedContactSetSupplier;
import app.messages.actions.StreamUtils;
import app.util.AppUtils;
import app.mail.StringIds;
import app.util.MailHelper;

public class MessagesSelectMessageReceiverForwardFragment extends SharedContactsSelectorFragment<ForwardReceiverViewModel> {

	/**
	 * parseContacts reads these columns by index: 0 id, 1 lookup key, 2 contact id, 3 primary
	 * flag, 4 raw contact id, 5 display name, 6 mimetype, 7 to 10 shared data columns, 11 starred.
	 * The Data columns are generic, so index 8 is the email type on email rows but the given name
	 * on name rows, and index 9 is the email label or the family name.
	 */
	public static final String[] PROJECTION = new String[]{ Data._ID, Data.LOOKUP_KEY, Data.CONTACT_ID, Data.IS_PRIMARY, Data.RAW_CONTACT_ID, Data.DISPLAY_NAME, Data.MIMETYPE, CommonDataKinds.Email.DATA, CommonDataKinds.Email.TYPE, CommonDataKinds.Email.LABEL, CommonDataKinds.StructuredName.MIDDLE_NAME, Data.STARRED};

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		pendingTag = BaseApplication.instance.getString(StringIds.messages_display_message_fragment_forward_to);
		View view = super.onCreateView(inflater, container, savedInstanceState);

		String titleStr = BaseApplication.instance.getString(StringIds.messages_select_message_search_contact);
		this.titleView.setText(titleStr);

		String listTitleStr = BaseApplication.instance.getString(StringIds.messages_select_message_list_title);
		this.listTitleView.setText(listTitleStr);

		String filterHint = BaseApplication.instance.getString(StringIds.messages_select_message_filter_hint);
		this.filterEditText.setHint(filterHint);

		return view;
	}

	@Override
	public final Class getViewModelClass() {
		return ForwardReceiverViewModel.class;
	}

	@Override
	public final ArrayList parseContacts(Cursor cursor, String queryText){

		ArrayList contactList = new ArrayList<Contact>();
		// A null, closed or empty cursor yields an empty list without touching resources.
		if (cursor == null || cursor.isClosed() || cursor.getCount() == 0)
			return contactList;

		Resources resources = BaseApplication.instance.getResources();

		// Name rows are keyed by contact id, so a second name row for the same contact replaces
		// the first. The selected flag is reused here to mark entries whose name was copied onto
		// an email entry.
		LongSparseArray<SelectableContact> noEmailContacts = new LongSparseArray<SelectableContact>();

		Contact contact;
		long id, contactId, rawContactId;
		SelectableContact selectableContact;
		MimeData mimeData;
		String addressText, addressLabel;
		int addressType;
		boolean isAddressPrimary;
		StructuredName structuredName;
		while (cursor.moveToNext()) {
			contactId = cursor.getLong(2);

			// Every row gets a fresh Contact, so a contact with several emails produces one entry
			// per address.
			contact = new Contact();
			contact.contactId = contactId;
			contact.lookupUri = Contact.lookupKeyToUri(cursor.getString(1));

			rawContactId = cursor.getLong(4);
			contact.starred = cursor.getInt(11) == 1;

			String mimeType = cursor.getString(6);
			if (CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(mimeType)) {
				contact.setDisplayName(cursor.getString(5));

				structuredName = new StructuredName();
				structuredName.firstName = cursor.getString(8);
				structuredName.middleName = cursor.getString(10);
				structuredName.lastName = cursor.getString(9);
				structuredName.rawContactId = rawContactId;
				structuredName.existsInDB = true;

				contact.structuredName = structuredName;
				// Name rows are only remembered here. They join the result list later, and only if
				// no email entry borrowed their name.
				noEmailContacts.put(contact.contactId, new SelectableContact(contact));

			} else if (CommonDataKinds.Email.CONTENT_ITEM_TYPE.equals(mimeType)) {
				id = cursor.getLong(0);
				addressType = cursor.getInt(8);
				addressText = cursor.getString(7).toLowerCase();
				// getTypeLabel gives the custom label from column 9 for a custom type, otherwise
				// the localized name of the standard type.
				addressLabel = (String) CommonDataKinds.Email.getTypeLabel(resources, addressType, cursor.getString(9));
				isAddressPrimary = cursor.getInt(3) == 0 ? false : true;

				mimeData = new MimeData(id, rawContactId, CommonDataKinds.Email.CONTENT_ITEM_TYPE, addressType, addressText, addressLabel, isAddressPrimary);
				contact.emails.add(mimeData);

				contactList.add(contact);
			}
		}

		// In this merging pass, an email entry with an empty display name borrows the display name
		// of its contact's name row, if there is one. Example: contact id 7 with one email row and
		// one name row ends up as a single named email entry; its name entry is marked, so the
		// next loop does not add it again.
		for (Contact emailContact : (ArrayList<Contact>) contactList) {
			if (emailContact.getDisplayName().length() == 0) {
				selectableContact = noEmailContacts.get(emailContact.contactId);
				if (selectableContact != null) {
					selectableContact.selected = true;
					emailContact.setDisplayName(selectableContact.contact.getDisplayName());
				}
			}
		}

		// Name entries that were never merged are appended as contacts without email. Selecting
		// one of them later leads to the no-email dialog in onContactSelected.
		for (int i = 0; i < noEmailContacts.size(); i++) {
			selectableContact = noEmailContacts.get(noEmailContacts.keyAt(i));
			if (!selectableContact.selected)
				contactList.add(selectableContact.contact);
		}

		// A null query text skips the filter.
		if (queryText != null) {
			AppUtils.filterContacts(contactList, new LabeledPosition(queryText, 1));
		}

		try {
			// If building the deduplicated collection throws, the failure is logged and the
			// filtered list is sorted as it stands.
			Collection deduplicated = (Collection) StreamUtils.toStream(contactList).collect(Collectors.toCollection(new SortedContactSetSupplier(1)));
			contactList = new ArrayList<Contact>(deduplicated);
		} catch (Exception e) {
			BaseApplication.logThrowable("MessagesSelectMessageReceiver :removeDuplicates", e);
		}

		Collections.sort(contactList, new ContactComparator(3));
		return contactList;
	}

	@Override
	public final String[] getProjection() {
		return PROJECTION;
	}

	@Override
	public final String getSelection(String accountName) {
		// The placeholders must line up with getSelectionArgs for the same accountName. With an
		// account, the two account values come first and then the two mimetypes; without one, only
		// the two mimetypes are bound.
		String accountSelection = null;
		if (accountName != null) {
			accountSelection = "account_name= ? AND account_type= ? AND ( mimetype= ? OR mimetype= ? )";
		} else {
			accountSelection = "( mimetype= ? OR mimetype= ? )";
		}
		return accountSelection;
	}

	@Override
	public final String[] getSelectionArgs(String accountName) {
		String[] selectionArgs = null;
		if (accountName != null) {
			// The account name is bound first, and the account type is fixed to
			// com.google.
			selectionArgs = new String[4];
			selectionArgs[0] = accountName;
			selectionArgs[1] = "com.google";
			selectionArgs[2] = CommonDataKinds.Email.CONTENT_ITEM_TYPE;
			selectionArgs[3] = CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE;
		} else {
			selectionArgs = new String[2];
			selectionArgs[0] = CommonDataKinds.Email.CONTENT_ITEM_TYPE;
			selectionArgs[1] = CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE;
		}
		return selectionArgs;
	}

	@Override
	public final void onContactSelected(Contact contact) {

		this.notifyHostChanged(false);

		// Only the first email counts. If it is missing, or fails validation after trimming, the
		// dialog is shown and no recipient is added.
		MimeData addressData = contact.emails.getFirst(false);
		String addressText = null;
		if (addressData != null) {
			addressText = addressData.getValue();
		}
		if (addressText == null || !Contact.isValidEmail(addressText.trim())) {
			MailHelper.showDialog(getActivity(), BaseApplication.instance.getString(StringIds.messages_select_message_receiver_noemail),
					new FragmentTask(2, this, contact));
			return;
		}

		// The view model is scoped to the activity, so other fragments that obtain it the same way
		// share this instance and see the recipient and mode.
		MessagesDisplayMessageViewModel viewModel = new ViewModelProvider(requireActivity()).get(MessagesDisplayMessageViewModel.class);
		viewModel.outboxMessage.addToRecipientWithName(contact.getDisplayName(), addressText.trim());
		viewModel.setMode(MessagesDisplayMessageFragmentVM.Mode.FORWARD);
		getActivity().onBackPressed();
	}

	@Override
	public void doOnDestroyView() {
		super.doOnDestroyView();
	}

}

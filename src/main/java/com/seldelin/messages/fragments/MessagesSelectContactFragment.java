/*
 * Lets the user pick a contact to write a message to, with querying and listing left to
 * SharedContactsSelectorFragment. This class supplies the projection, a selection that keeps only
 * name and e-mail data rows (optionally restricted to one Google account), and parseContacts,
 * which merges those rows into Contact objects. Choosing a contact with an e-mail address puts a
 * new WRITE OutboxMessage into the activity-scoped WriteMessageViewModel and opens
 * MessagesWriteMessageFragment. A contact without an address gets a dialog instead.
 */
package com.seldelin.messages.fragments;

import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import androidx.lifecycle.ViewModelProvider;
import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import app.util.MailHelper;
import app.util.AppUtils;
import compare.ContactComparator;
import app.mail.DrawableIds;
import app.mail.StringIds;
import app.messages.actions.ContactSelectViewModel;
import app.messages.actions.ContactSelection;
import app.messages.actions.FragmentTask;
import app.messages.actions.LabeledPosition;
import app.messages.actions.WriteMessageViewModel;
import app.messages.actions.SortedContactSetSupplier;
import app.messages.actions.StreamUtils;
import toasts.Toasts;

import com.seldelin.messages.gmail.provider.model.OutboxMessage;
import com.seldelin.shared.BaseApplication;
import com.seldelin.shared.contacts.fragment.SharedContactsSelectorFragment;
import com.seldelin.shared.contacts.provider.model.Contact;
import com.seldelin.shared.contacts.provider.model.MimeData;
import com.seldelin.shared.contacts.provider.model.StructuredName;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.stream.Collectors;

public class MessagesSelectContactFragment extends SharedContactsSelectorFragment<ContactSelectViewModel> {
    /**
     * parseContacts reads columns by index (0 _id, 1 lookup, 2 contact_id, 3 is_primary, 4
     * raw_contact_id, 5 display_name, 6 mimetype, 7 data1, 8 data2, 9 data3, 10 data5, 11
     * starred), so the order here must not change.
     */
    public static final String[] projection = new String[]{"_id", "lookup", "contact_id", "is_primary", "raw_contact_id", "display_name", "mimetype", "data1", "data2", "data3", "data5", "starred"};

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        this.pendingTag = BaseApplication.instance.getString(StringIds.messages_select_message_receiver_fragment_navbar_title);
        View inflatedView = super.onCreateView(layoutInflater, viewGroup, savedInstanceState);
        String title = BaseApplication.instance.getString(StringIds.messages_select_message_search_contact);
        this.titleView.setText(title);
        title = BaseApplication.instance.getString(StringIds.messages_select_message_list_title);
        this.listTitleView.setText(title);
        title = BaseApplication.instance.getString(StringIds.messages_select_message_filter_hint);
        this.filterEditText.setHint(title);
        return inflatedView;
    }

    @Override
    public final Class getViewModelClass() {
        return ContactSelectViewModel.class;
    }

    /**
     * Builds contacts from name and e-mail rows; contacts without an e-mail row are
     * added from their name row alone.
     */
    @Override
    public final ArrayList parseContacts(Cursor cursor, String queryText) {
        ArrayList contacts = new ArrayList();
        // A null, closed or empty cursor gives an empty list.
        if (cursor != null && !cursor.isClosed() && cursor.getCount() != 0) {
            Resources resources = BaseApplication.instance.getResources();
            // Keyed by contact_id and holding one name-row contact per key; a later name row for
            // the same contact replaces the earlier one.
            LongSparseArray contactSelections = new LongSparseArray();

            while (cursor.moveToNext()) {
                long contactId = cursor.getLong(2);
                // Each row makes its own Contact, so a contact with two e-mail rows appears as two
                // entries with one address each.
                Contact newContact = new Contact();
                newContact.contactId = contactId;
                String lookupKey = cursor.getString(1);
                newContact.lookupUri = Contact.lookupKeyToUri(lookupKey);
                long rawContactId = cursor.getLong(4);
                boolean starred = cursor.getInt(11) == 1;
                newContact.starred = starred;
                String mimeType = cursor.getString(6);
                String data;
                long id;
                MimeData mimeData;
                int type;
                // For name rows, data2 (index 8) is the given name, data3 (index 9) the family
                // name and data5 (index 10) the middle name.
                if ("vnd.android.cursor.item/name".equals(mimeType)) {
                    data = cursor.getString(5);
                    newContact.setDisplayName(data);
                    data = cursor.getString(8);
                    String middleName = cursor.getString(10);
                    String lastName = cursor.getString(9);
                    StructuredName structuredName = new StructuredName();
                    structuredName.firstName = data;
                    structuredName.middleName = middleName;
                    structuredName.lastName = lastName;
                    structuredName.rawContactId = rawContactId;
                    structuredName.existsInDB = true;
                    newContact.structuredName = structuredName;
                    contactSelections.put(newContact.contactId, new ContactSelection(newContact));
                } else if ("vnd.android.cursor.item/email_v2".equals(mimeType)) {
                    id = cursor.getLong(0);
                    type = cursor.getInt(8);
                    String value = cursor.getString(7).toLowerCase();
                    String typeLabel = (String) ContactsContract.CommonDataKinds.Email.getTypeLabel(resources, type, cursor.getString(9));
                    boolean isPrimary = cursor.getInt(3) != 0;
                    mimeData = new MimeData(id, rawContactId, "vnd.android.cursor.item/email_v2", type, value, typeLabel, isPrimary);
                    newContact.emails.add(mimeData);
                    contacts.add(newContact);
                }
            }

            // E-mail contacts with an empty display name borrow it from the name row of the same
            // contact_id, and that name row is marked as used.
            for (Contact newContact : (ArrayList<Contact>) contacts) {
                if (newContact.getDisplayName().length() == 0) {
                    ContactSelection contactSelection = (ContactSelection) contactSelections.get(newContact.contactId);
                    if (contactSelection != null) {
                        contactSelection.selected = true;
                        newContact.setDisplayName(contactSelection.contact.getDisplayName());
                    }
                }
            }

            // Name rows not marked as used are added as contacts of their own.
            for (int index = 0; index < contactSelections.size(); ++index) {
                ContactSelection contactSelection = (ContactSelection) contactSelections.get(contactSelections.keyAt(index));
                if (!contactSelection.selected) {
                    contacts.add(contactSelection.contact);
                }
            }

            // With a null queryText, no filtering is applied.
            if (queryText != null) {
                AppUtils.filterContacts(contacts, new LabeledPosition(queryText, 0));
            }

            try {
                // Collecting into the sorted set from SortedContactSetSupplier drops entries the
                // set treats as equal; if this throws, the error is logged and the unmerged list
                // is kept.
                contacts = new ArrayList((Collection) StreamUtils.toStream(contacts).collect(Collectors.toCollection(new SortedContactSetSupplier(0))));
            } catch (Exception e) {
                BaseApplication.logThrowable("MessagesSelectContact removeDuplicates", e);
            }

            Collections.sort(contacts, new ContactComparator(2));
            return contacts;
        } else {
            return contacts;
        }
    }

    @Override
    public final String[] getProjection() {
        return projection;
    }

    @Override
    public final String getSelection(String accountName) {
        // With an account name, the account name and type come first; the order must match
        // getSelectionArgs.
        return accountName != null ? "account_name= ? AND account_type= ? AND ( mimetype= ? OR mimetype= ? )" : "( mimetype= ? OR mimetype= ? )";
    }

    /**
     * "com.google" restricts the query to Google accounts; the two mimetypes fill the two mimetype
     * placeholders in getSelection.
     */
    @Override
    public final String[] getSelectionArgs(String accountName) {
        return accountName != null ? new String[]{accountName, "com.google", "vnd.android.cursor.item/email_v2", "vnd.android.cursor.item/name"} : new String[]{"vnd.android.cursor.item/email_v2", "vnd.android.cursor.item/name"};
    }

    @Override
    public final void onContactSelected(Contact contact) {
        this.notifyHostChanged(false);
        // Only the first e-mail address is used as the recipient; a missing or empty address leads
        // to the dialog below.
        MimeData mimeData = contact.emails.getFirst(false);
        if (mimeData != null && !mimeData.getValue().equals("")) {
            try {
                WriteMessageViewModel item = new ViewModelProvider(requireActivity()).get(WriteMessageViewModel.class);
                // The previous message is cleared first, so if building the new one throws, the
                // view model holds no stale message.
                item.outboxMessage = null;
                OutboxMessage outboxMessage = new OutboxMessage(OutboxMessage.Type.WRITE);
                outboxMessage.addToRecipient(mimeData.getValue());
                item.outboxMessage = outboxMessage;
                // The view model is scoped to the activity, so the write fragment opened here
                // reads the same outboxMessage.
                getBaseActivity().addNavigationItem(DrawableIds.navbar_button_icon_write_message, MessagesWriteMessageFragment.class, false);
            } catch (Exception e) {
                Toasts.show(Toast.LENGTH_LONG, BaseApplication.instance.getString(StringIds.messages_write_message_fragment_reply_prepare_error));
            }
        } else {
            // FragmentTask code 1 carries this fragment and the contact into the dialog's action.
            MailHelper.showDialog(this.getActivity(), BaseApplication.instance.getString(StringIds.messages_select_message_receiver_noemail), new FragmentTask(1, this, contact));
        }

    }
}

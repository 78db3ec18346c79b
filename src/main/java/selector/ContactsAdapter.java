/*
 * List adapter that reads its rows from the static items list, which every instance shares.
 * getView inflates a row only when no recycled view is given, then fills in the name, the e-mail
 * address and a photo uri built from the contact id.
 */
package selector;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.seldelin.shared.contacts.fragment.SharedContactsSelectorFragment;
import com.seldelin.shared.contacts.provider.model.Contact;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.messages.actions.EvenIndexSupplier;
import app.util.AppUtils;
import core.IdResources;
import core.LayoutResources;

/**
 * The contacts selector's list adapter: one row per contact with its photo, name and first
 * e-mail address, on alternating backgrounds. The items are those of the last load.
 */
public final class ContactsAdapter extends BaseAdapter {

    /**
     * The shared empty list that items starts as; it is the same object for every adapter.
     */
    public static final ArrayList<Contact> EMPTY_LIST = new ArrayList<>();

    /**
     * Static, so replacing it changes the rows of every adapter instance at once.
     */
    public static ArrayList<Contact> items = EMPTY_LIST;

    /**
     * The fragment is held weakly, so the adapter does not keep it alive.
     */
    public final WeakReference<SharedContactsSelectorFragment> fragmentRef;

    public ContactsAdapter(SharedContactsSelectorFragment fragment) {
        this.fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the contact's id, not the position.
        return items.get(position).contactId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its old contents, and every field is overwritten below.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(LayoutResources.shared_selector_fragment_contact_list_item, parent, false);
        }
        Contact contact = items.get(position);
        // The background is chosen from the row position, which gives the alternating rows.
        AppUtils.setHighlightBackground(convertView, new EvenIndexSupplier(position, 1));

        TextView name = convertView.findViewById(IdResources.shared_selector_fragment_contact_list_item_name);
        TextView email = convertView.findViewById(IdResources.shared_selector_fragment_contact_list_item_email);
        SimpleDraweeView photo = convertView.findViewById(IdResources.shared_selector_fragment_contact_list_item_photo);

        name.setText(contact.getBestAvailableName());
        String address = Contact.getEmailDescription(contact);
        email.setText(address);
        // A contact with no address has the e-mail field hidden, so the name stands alone.
        email.setVisibility(address.isEmpty() ? View.GONE : View.VISIBLE);
        // Example: contact id 42 gives the contacts uri ending in /42, and appending the photo
        // directory gives /42/photo, that contact's photo.
        Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contact.contactId);
        photo.setImageURI(Uri.withAppendedPath(contactUri, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY));
        return convertView;
    }
}

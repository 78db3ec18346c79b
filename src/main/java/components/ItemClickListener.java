/*
 * Passes a tapped list row to the contacts selector fragment, reading the row's object from the
 * list's adapter. Every kind takes this one path.
 */
package components;

import android.view.View;
import android.widget.AdapterView;

import com.seldelin.shared.contacts.fragment.SharedContactsSelectorFragment;
import com.seldelin.shared.contacts.provider.model.Contact;

/**
 * The app's item click listeners, one per kind.
 * Kind 1: a tap in the contacts selector's list hands the contact to the fragment.
 */
public final class ItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * Cast to SharedContactsSelectorFragment on each click, so a target of another type fails only
     * when a row is tapped.
     */
    public final Object target;
    public final int kind;

    public ItemClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (kind) {
            case 1:
            default: {
                // The item is read by position from the adapter, not from the row view. The
                // adapter's items must be Contact objects or this cast throws.
                Contact contact = (Contact) parent.getAdapter().getItem(position);
                ((SharedContactsSelectorFragment) target).onContactSelected(contact);
                break;
            }
        }
    }
}

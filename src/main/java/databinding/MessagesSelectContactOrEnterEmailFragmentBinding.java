/*
 * Holds views that have already been found in one layout. It inflates nothing itself, so whoever
 * builds it must supply the root and both child layouts.
 */
package databinding;

import android.view.View;
import android.widget.LinearLayout;

/**
 * The views of messages_select_contact_or_enter_email_fragment.
 */
public final class MessagesSelectContactOrEnterEmailFragmentBinding {

    public final LinearLayout rootView;
    public final LinearLayout typeEmailAddress;
    public final LinearLayout useAddressBook;

    public MessagesSelectContactOrEnterEmailFragmentBinding(LinearLayout rootView, LinearLayout typeEmailAddress, LinearLayout useAddressBook) {
        this.rootView = rootView;
        this.typeEmailAddress = typeEmailAddress;
        this.useAddressBook = useAddressBook;
    }

    /**
     * Returns the same object as rootView, typed as View.
     */
    public View getRoot() {
        return rootView;
    }
}

/*
 * Dispatches a permission result to the object it was built with. Every kind, 4 or any other,
 * takes the same branch and casts target to the contacts selector fragment.
 */
package permission;

import com.seldelin.shared.contacts.fragment.SharedContactsSelectorFragment;

/**
 * The app's permission-result handlers, one per kind.
 * Kind 4: READ_CONTACTS for a contacts selector; once granted the contacts are loaded, and
 * without it the list stays empty.
 */
public final class PermissionResultHandler {
    public final Object target;
    public final int kind;

    public PermissionResultHandler(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    public void onResult(boolean granted) {
        switch (kind) {
            case 4:
            default: {
                SharedContactsSelectorFragment fragment = (SharedContactsSelectorFragment) target;
                // Contacts load only when access is granted and the fragment still has a view; a
                // denial does nothing here.
                if (granted && fragment.getView() != null) fragment.loadContacts();
                break;
            }
        }
    }
}

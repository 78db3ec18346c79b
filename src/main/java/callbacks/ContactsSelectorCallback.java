/*
 * One class serves two callback interfaces. target is the object that each method casts to, so the
 * caller must pass a PermissionResultHandler or a SharedContactsSelectorFragment to match how the
 * callback is used.
 */
package callbacks;

import android.view.View;

import androidx.activity.result.ActivityResultCallback;

import changes.ContentObserverCallback;
import com.seldelin.shared.contacts.fragment.SharedContactsSelectorFragment;
import permission.PermissionResultHandler;

/**
 * The app's small callbacks, one per kind.
 * Kind 1: the result of a permission request, handed to its PermissionResultHandler.
 * Kind 3: the view of a contacts selector, for its delayed content observer.
 */
public final class ContactsSelectorCallback implements ActivityResultCallback<Boolean>, ContentObserverCallback {
    public final Object target;
    public final int kind;

    public ContactsSelectorCallback(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    /**
     * A null result counts as denied, since only Boolean.TRUE passes the equals check.
     */
    @Override
    public void onActivityResult(Boolean granted) {
        ((PermissionResultHandler) target).onResult(Boolean.TRUE.equals(granted));
    }

    @Override
    public View getView() {
        return ((SharedContactsSelectorFragment) target).getView();
    }
}

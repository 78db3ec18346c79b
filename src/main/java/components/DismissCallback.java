/*
 * A dismiss listener that switches on kind; kind 0 finishes the activity whenever the dialog goes
 * away, whether by a button, back or code.
 */
package components;

import android.content.DialogInterface;

import com.seldelin.shared.activity.BaseActivity;

/**
 * Dismiss listener of the activity's dialogs. Kind 0 (bad licence) closes the activity.
 */
public final class DismissCallback implements DialogInterface.OnDismissListener {
    public final BaseActivity activity;
    public final int kind;

    public DismissCallback(BaseActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        switch (kind) {
            case 0:
                activity.finish();
                return;
            default:
                // Any other kind throws when the dialog is dismissed, not when the listener is
                // built.
                throw new IllegalStateException("kind " + kind);
        }
    }
}

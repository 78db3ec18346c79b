/*
 * Dismisses its dialog on any click; all three branches of the mode switch call dismiss, so the
 * mode value does not change the outcome.
 */
package app.settings;

import android.app.Dialog;
import android.view.View;

public final class DismissClickListener implements View.OnClickListener {

    public final Dialog dialog;

    public final int mode;

    public DismissClickListener(Dialog aDialog, int aMode) {
        this.mode = aMode;
        dialog = aDialog;
    }

    @Override
    public final void onClick(final View v) {
        switch (mode) {
            case (0) -> dialog.dismiss();
            case (1) -> dialog.dismiss();
            default -> dialog.dismiss();
        }
    }
}

/*
 * On click, dismisses the dialog and then runs the callback, each only if set. It drops both
 * afterwards, so any later click does nothing.
 */
package app.settings;

import android.app.Dialog;
import android.view.View;

public class DialogDismissListener implements View.OnClickListener {

    public Dialog dialog;

    public ClickAction callback;

    public DialogDismissListener(Dialog dialog, ClickAction callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public void onClick(View aView) {
        Dialog dialog = this.dialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        ClickAction callback = this.callback;
        if (callback != null) {
            // Runs only after the dismiss has been requested.
            callback.perform();
        }
        this.dialog = null;
        this.callback = null;
    }
}

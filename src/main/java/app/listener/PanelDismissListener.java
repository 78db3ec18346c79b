/*
 * A click listener that closes the dialog stored on a DisplayController. The controller's dialog
 * field is both the open panel and the sign that one exists.
 */
package app.listener;

import android.app.Dialog;
import android.view.View;

import app.settings.DisplayController;

/**
 * Click on the quick-settings background. Kind 2 (the only one used) closes the panel's dialog and
 * forgets it, keeping the controller, so the next opening builds the panel again.
 */
public final class PanelDismissListener implements View.OnClickListener {

    public final DisplayController controller;

    public final int kind;

    public PanelDismissListener(DisplayController controller, int kind) {
        this.controller = controller;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        // There is only a default branch, so every kind closes the dialog.
        switch (kind) {
            default: {
                Dialog dialog = controller.dialog;
                if (dialog != null) {
                    dialog.dismiss();
                    // A second click then finds null and does nothing.
                    controller.dialog = null;
                }
            }
        }
    }
}

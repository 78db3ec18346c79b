package app.settings;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;

import app.util.AndroidHelper;

/**
 * Forwards the Back key from a dialog to its activity.
 */
public final class BackKeyListener implements DialogInterface.OnKeyListener {

    public final Activity activity;

    public BackKeyListener(Activity anActivity) {

        activity = anActivity;
    }

    @Override
    public final boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
        // Back is always consumed, even when the activity is no longer alive, so the dialog never
        // handles it itself; other keys fall through. One press (its release) is one back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP && AndroidHelper.isActivityAlive(activity)) {
                activity.onBackPressed();
            }
            return true;
        }

        return false;
    }
}

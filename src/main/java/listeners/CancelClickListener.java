/*
 * A ClickAction that closes its activity with no closing animation. The kind is stored but not
 * read by perform.
 */
package listeners;

import android.app.Activity;

import app.settings.ClickAction;

/**
 * The Cancel button of a dialog an activity shows while it waits: the activity closes, without a
 * transition (kind 3).
 */
public final class CancelClickListener implements ClickAction {
    public final Activity activity;
    public final int kind;

    public CancelClickListener(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void perform() {
        // Zero for both animations removes the transition. It is called before finish so that it
        // applies to this close.
        activity.overridePendingTransition(0, 0);
        activity.finish();
    }
}

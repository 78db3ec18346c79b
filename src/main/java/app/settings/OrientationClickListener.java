/*
 * Handles a dialog button click. It dismisses the dialog fragment, which is held weakly. Then,
 * when the clicked view's context leads to a BaseActivity and an action status is set, it stores
 * that status as an int preference. The status is cleared afterwards, so only the first click can
 * write it.
 */
package app.settings;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.seldelin.shared.activity.BaseActivity;

import app.util.AndroidHelper;

import gmail.MessageStatus;

import prefs.AppPrefs;

import java.lang.ref.WeakReference;

public final class OrientationClickListener implements View.OnClickListener {

    public final WeakReference fragmentRef;

    public MessageStatus orientation;

    public OrientationClickListener(DialogFragment fragment, MessageStatus orientation) {
        fragmentRef = new WeakReference<>(fragment);
        this.orientation = orientation;
    }

    @Override
    public void onClick(View view) {
        DialogFragment fragment = (DialogFragment) fragmentRef.get();
        if (fragment != null) {
            fragment.dismiss();
        }

        // Only a BaseActivity allows the preference write below; any other context just dismisses.
        Activity activity_ = AndroidHelper.getActivityFromContext(view.getContext());

        BaseActivity activity;
        if (activity_ instanceof BaseActivity) {
            activity = (BaseActivity) activity_;
        } else {
            activity = null;
        }

        if (activity != null) {
            activity.getCurrentFragment();
        }

        MessageStatus orientation = this.orientation;
        if (orientation != null && activity != null) {
            int newOrientationValue = orientation.status;
            try {
                SharedPreferences.Editor editor = AppPrefs.getPreferences().edit();
                // apply() stores the value in memory at once and writes it to disk asynchronously.
                // A failure to get or edit the preferences is caught, so the click still finishes.
                editor.putInt("PREF_021", newOrientationValue);
                editor.apply();
            } catch (Exception e) {
                e.getMessage();
            }

        }
        // Cleared whether or not the write happened, so a second click only dismisses.
        this.orientation = null;
    }
}

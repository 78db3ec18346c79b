package app.settings;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;

import androidx.fragment.app.s_2;

import com.seldelin.shared.activity.BaseActivity;

import app.util2.AndroidHelper;

import gmail.MessageStatus;

import prefs.AppPreferences;

import java.lang.ref.WeakReference;

/**
 * Button handler for the two-button dialog; stores the chosen status value in the preferences.
 */
public final class OrientationClickListener implements View.OnClickListener {

    /**
     * Held weakly so a pending listener does not keep the fragment alive.
     */
    public final WeakReference fragmentRef;

    public MessageStatus orientation;

    public OrientationClickListener(s_2 fragment, MessageStatus orientation) {
        fragmentRef = new WeakReference<>(fragment);
        this.orientation = orientation;
    }

    @Override
    public void onClick(View view) {
        s_2 fragment = (s_2) fragmentRef.get();
        if (fragment != null) {
            fragment.Q(false, false);
        }

        Activity activity_ = AndroidHelper.getActivity(view.getContext());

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
        // Writes only when a status was given and the view belongs to a BaseActivity.
        if (orientation != null && activity != null) {
            int newOrientationValue = orientation.status;
            try {
                SharedPreferences.Editor editor = AppPreferences.getPreferences().edit();
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background.
                editor.putInt("PREF_021", newOrientationValue);
                editor.apply();
            } catch (Exception e) {
                e.getMessage();
            }

        }
        // Cleared so a second click on the same button writes nothing.
        this.orientation = null;
    }
}

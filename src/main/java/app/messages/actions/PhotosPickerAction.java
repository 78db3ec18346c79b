/*
 * Handles a click by asking the Photos app to pick media for a settings fragment. Type 0 requests
 * a gallery pick and any other type requests a document pick, each with its own request code. The
 * launch goes through the fragment, so the result comes back to it. If the app's package is not
 * enabled, the store page opens instead.
 */
package app.messages.actions;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import app.settings.ClickAction;
import app.settings.fragment.BaseSettingsFragment;

import com.seldelin.shared.SeldelinBaseApps;
import util.DeviceUtils;

public final class PhotosPickerAction
		implements ClickAction {
	/**
	 * 0 selects the gallery action with request code 1. Any other value selects the document
	 * action with request code 2. The fragment tells the two results apart by these codes.
	 */
	public final int typeMedia;
	public final BaseSettingsFragment dispatcher;
	/**
	 * Used only to open the store page; every launch goes through the fragment.
	 */
	public final Activity activity;

	public PhotosPickerAction(BaseSettingsFragment launcher, FragmentActivity sourceActivity, int typeMedia) {
		this.typeMedia = typeMedia;
		this.dispatcher = launcher;
		this.activity = sourceActivity;
	}

	@Override
	public void perform() {
		SeldelinBaseApps app = SeldelinBaseApps.PHOTOS;

		BaseSettingsFragment target = dispatcher;
		Activity context = activity;
		switch (typeMedia) {
			case 0: {
				// When DeviceUtils.isPackageEnabled returns false, DeviceUtils.openStorePage runs instead of any launch.
				if (DeviceUtils.isPackageEnabled(app.getPackageName())) {
					Intent intentReceiver = app.createIntent("com.seldelin.intent.action.photos.gallery.pick");
					try {
						// The three-argument Fragment.startActivityForResult routes the result to
						// this fragment, not to the activity.
						target.startActivityForResult(intentReceiver, 1, null);
					} catch (RuntimeException e) {
						// A launch failure is rethrown unless DeviceUtils.openStoreAfterLaunchFailure returns true for it.
						if (!DeviceUtils.openStoreAfterLaunchFailure(intentReceiver, e, target.requireContext())) {
							throw e;
						}
					}
				} else {
					DeviceUtils.openStorePage(context, app.getPackageName());
				}
			}
			// Keeps the gallery case from falling through into the document launch.
			break;
			default: {
				if (DeviceUtils.isPackageEnabled(app.getPackageName())) {
					Intent intentReceiver = app.createIntent("com.seldelin.intent.action.photos.document.pick");
					try {
						target.startActivityForResult(intentReceiver, 2, null);
					} catch (RuntimeException e) {
						if (!DeviceUtils.openStoreAfterLaunchFailure(intentReceiver, e, target.requireContext())) {
							throw e;
						}
					}
				} else {
					DeviceUtils.openStorePage(context, app.getPackageName());
				}
			}
			break;
		}
	}
}

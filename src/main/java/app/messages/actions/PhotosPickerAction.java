package app.messages.actions;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import app.settings.ClickAction;
import app.settings.fragment.BaseSettingsFragment;

import com.seldelin.shared.SeldelinBaseApps;
import com.facebook.imagepipeline.nativecode.c_2;

public final class PhotosPickerAction
		implements ClickAction {
	/**
	 * Any typeMedia other than 0 takes the document-pick branch.
	 */
	public final int typeMedia;
	public final BaseSettingsFragment dispatcher;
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
		// Type 0 uses request code 1 and the default branch uses request code 2.
		switch (typeMedia) {
			case 0: {
				// When c_2.A returns false, c_2.D runs instead of any launch.
				if (c_2.A(app.getPackageName())) {
					Intent intentReceiver = app.createIntent("com.seldelin.intent.action.photos.gallery.pick");
					try {
						target.startActivityForResult(intentReceiver, 1, null);
					} catch (RuntimeException e) {
						// A launch failure is rethrown unless c_2.F returns true for it.
						if (!c_2.F(intentReceiver, e, target.requireContext())) {
							throw e;
						}
					}
				} else {
					c_2.D(context, app.getPackageName());
				}
			}
			break;
			default: {
				if (c_2.A(app.getPackageName())) {
					Intent intentReceiver = app.createIntent("com.seldelin.intent.action.photos.document.pick");
					try {
						target.startActivityForResult(intentReceiver, 2, null);
					} catch (RuntimeException e) {
						if (!c_2.F(intentReceiver, e, target.requireContext())) {
							throw e;
						}
					}
				} else {
					c_2.D(context, app.getPackageName());
				}
			}
			break;
		}
	}
}

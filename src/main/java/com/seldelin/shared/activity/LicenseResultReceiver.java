/*
 * Receives license-check result broadcasts for one activity and turns each result and code pair
 * into a UI task posted to the main thread. Some failure pairs are also logged through
 * logLicenseResult, which adds readable labels to the two numbers. A result of 0 sets the shared
 * LicenseState.licenseVerified flag. After that, every later broadcast is ignored before its
 * extras are read.
 */
package com.seldelin.shared.activity;

import checks.NullChecks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.media.TwoArgRunnable;

import app.activity.tasks.ActivityTask;

import com.seldelin.shared.BaseApplication;

import license.LicenseState;

import java.lang.ref.WeakReference;

public class LicenseResultReceiver extends BroadcastReceiver {
    public static final int NO_FLAGS = 0;

	/**
	 * The activity is held weakly so a registered receiver does not keep it alive. onReceive stops
	 * as soon as the reference has been cleared.
	 */
	public final WeakReference<BaseActivity> activityRef;

	public LicenseResultReceiver(
			BaseActivity activity
	) {
		this.activityRef = new WeakReference<>(
				activity
		);
	}

	public static void logLicenseResult(
			int result,
			int error,
			String message
	) {
		// When both numbers are -1, a fixed message is logged with no labels.
		if (
				result == -1 &&
				error == -1
		) {
			BaseApplication.logException(
					message,
					new Exception(
							"L_WOW -1 -1"
					)
			);
			return;
		}

		// Each number keeps its digits, and a label is added only for known values. For example,
		// result 3 with error 1 logs "L_WOW: 3 NOT_MARKET_MANAGED, 1 POLICY_NOT_LICENSED", while
		// result 0 or an unknown result stays bare digits.
		String temp = String.valueOf(
				result
		);
		switch (result) {
			case 1:
				temp = NullChecks.concat(
						temp,
						" INVALID_PACKAGE_NAME"
				);
				break;
			case 2:
				temp = NullChecks.concat(
						temp,
						" NON_MATCHING_UID"
				);
				break;
			case 3:
				temp = NullChecks.concat(
						temp,
						" NOT_MARKET_MANAGED"
				);
				break;
			case 4:
				temp = NullChecks.concat(
						temp,
						" CHECK_IN_PROGRESS"
				);
				break;
			case 5:
				temp = NullChecks.concat(
						temp,
						" INVALID_PUBLIC_KEY"
				);
				break;
			case 6:
				temp = NullChecks.concat(
						temp,
						" MISSING_PERMISSION"
				);
				break;

			case 0:
			default:
				break;
		}

		String msg2 = String.valueOf(
				error
		);
		switch (error) {
			case 1:
				msg2 = NullChecks.concat(
						msg2,
						" POLICY_NOT_LICENSED"
				);
				break;
			case 2:
				msg2 = NullChecks.concat(
						msg2,
						" POLICY_RETRY"
				);
				break;
			case 0:
				msg2 = NullChecks.concat(
						msg2,
						" POLICY_LICENSED"
				);
				break;
			default:
				break;
		}

		BaseApplication.logException(
				message,
				new Exception(
						"L_WOW: " +
						temp +
						", " +
						msg2
				)
		);
	}

	@Override
	public final void onReceive(
			Context context,
			Intent intent
	) {
		BaseActivity activity = this.activityRef.get();
		if (activity == null) {
			return;
		}

		if (LicenseState.licenseVerified) {
			return;
		}

		if (!activity.isActivityOk()) {
			return;
		}

		if (!intent.getAction()
				.equals("com.seldelin.intent.action.license.check.result")) {
			return;
		}

		// Missing extras default to -1, which matches no case below, so nothing happens for them.
		final int result = intent.getIntExtra(
				"com.seldelin.intent.extra.license.check.result",
				-1
		);
		final int err = intent.getIntExtra(
				"com.seldelin.intent.extra.license.check.result.code",
				-1
		);

		// The mapping works like this. Result 0 marks the license verified and runs task 13.
		// Result 1 with code 2 runs the two-argument runnable 14, with code 1 runs task 15 and
		// logs, and with code 0 runs task 14. Result 2 with code 4 runs task 17, and any other
		// code runs task 16 and logs.
		switch (result) {
			case 0:
				LicenseState.licenseVerified = true;
				BaseApplication.runOnUiThread(
						new ActivityTask(
								activity,
								13
						)
				);
				break;
			case 1:
				if (err == 2) {
					BaseApplication.runOnUiThread(
							new TwoArgRunnable(
									14,
									this,
									activity
							)
					);
				} else if (err == 1) {
					BaseApplication.runOnUiThread(
							new ActivityTask(
									activity,
									15
							)
					);
					logLicenseResult(
							result,
							err,
							"L_Result_1"
					);
				} else if (err == 0) {
					BaseApplication.runOnUiThread(
							new ActivityTask(
									activity,
									14
							)
					);
				}
				break;
			case 2:
				if (err == 4) {
					BaseApplication.runOnUiThread(
							new ActivityTask(
									activity,
									17
							)
					);
				} else {
					BaseApplication.runOnUiThread(
							new ActivityTask(
									activity,
									16
							)
					);
					logLicenseResult(
							result,
							err,
							"L_Result_2"
					);
				}
				break;
		}
	}
}

/*
 * Drives the display settings panel: screen orientation, brightness and music volume.
 * setOrientation first asks the shared settings service whether the overlay feature is enabled. If
 * the answer is unknown, it shows a try-again toast; if disabled, a yes/no permission dialog; if
 * enabled, it broadcasts the orientation and updates the panel's buttons and label. The static
 * step methods only compute the next brightness or volume and move a SeekBar. Applying the value
 * is left to the bar's change listener, which SeekBarChangeHandler implements.
 */
package app.settings;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.DeadObjectException;
import android.provider.Settings;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;

import com.seldelin.shared.BaseApplication;

import app.messages.actions.FragmentTask;

import app.settings.service.SettingsService;
import app.settings.service.SettingsServiceProxy;

import app.util.AndroidHelper;

import app.util.AppUtils;

import callbacks.ServiceCallback;

import app.util.MailHelper;

import core.IdResources;
import core.StringResources;

import text.TextHelpers;

import toasts.Toasts;

import java.lang.ref.WeakReference;

public final class DisplayController {

    /**
     * Top of the brightness scale used by stepBrightness. It is static, so every instance shares
     * one value, 255 unless reassigned.
     */
    public static int maxBrightness = 255;

    /**
     * Held weakly so the controller does not keep a finished activity alive; it may return null.
     */
    public final WeakReference<FragmentActivity> activityRef;

    public Dialog dialog;

    public DisplayController(FragmentActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public final void setOrientation(int orientation, View view) {
        Activity activity = (Activity) activityRef.get();
        if (AndroidHelper.isActivityDead(activity)) {
            return;
        }

        // Three states: null means unknown because no service was bound or the call failed;
        // otherwise it holds the service's answer.
        Boolean canDrawOverlays = null;
        try {
            SettingsService service = AppUtils.bindSharedService(true, null);
            if (service != null) {
                canDrawOverlays = ((SettingsServiceProxy) service).isFeatureEnabled();
            }
        } catch (DeadObjectException e) {
            // Rebinding after a dead remote object still leaves canDrawOverlays null, so this call
            // ends with the try-again toast.
            AppUtils.bindSharedService(true, null);
        } catch (NoSuchMethodError e) {
            // Both remaining failure kinds are logged under separate tags and also leave the value
            // null.
            BaseApplication.logThrowable("canDrawOverlays_1", e);
        } catch (Throwable t) {
            BaseApplication.logThrowable("canDrawOverlays_2", t);
        }

        if (canDrawOverlays == null) {
            Toasts.show(Toast.LENGTH_LONG, BaseApplication.instance.getString(StringResources.shared_please_try_again_later));
            return;
        }

        // Ask for the draw-overlay permission before changing the orientation
        if (!canDrawOverlays) {
            String title = activity.getString(StringResources.permission_request_title);
            String question = TextHelpers.concatAll(activity.getString(StringResources.shared_app_name_home_label), "\n", activity.getString(StringResources.permit_draw_overlay), activity.getString(StringResources.shared_question_mark));
            // The dialog's yes action, built with this controller and the activity.
            FragmentTask instance = new FragmentTask(3, this, activity);
            // The activity is checked again because the service call above may run while the
            // activity finishes.
            if (!AndroidHelper.isActivityDead(activity)) {
                MailHelper.showYesNoDialog(activity, title, question, instance, null, true).show();
            }
            return;
        }

        if (AndroidHelper.isActivityAlive(activity)) {
            // The chosen value goes out as an int extra on the broadcast; the rest of this block
            // only updates the panel.
            Intent intent = new Intent("com.seldelin.intent.action.orientation");
            intent.putExtra("com.seldelin.intent.extra.orientation", orientation);
            activity.sendBroadcast(intent);

            // The four buttons must be siblings under the clicked view's parent. A missing id
            // gives null and fails at setEnabled.
            View parent = (View) view.getParent();
            View landscapeButton = parent.findViewById(IdResources.shared_settings_main_panel_orientation_button_landscape);
            View portraitButton = parent.findViewById(IdResources.shared_settings_main_panel_orientation_button_portrait);
            View automaticButton = parent.findViewById(IdResources.shared_settings_main_panel_orientation_button_automatic);
            View unspecifiedButton = parent.findViewById(IdResources.shared_settings_main_panel_orientation_button_unspecified);

            // Enables every button except the clicked one; the switch below then disables the
            // button that matches orientation. Example: clicking portrait with PORTRAIT leaves
            // only portrait disabled.
            landscapeButton.setEnabled(landscapeButton != view);
            portraitButton.setEnabled(portraitButton != view);
            automaticButton.setEnabled(automaticButton != view);
            unspecifiedButton.setEnabled(unspecifiedButton != view);

            View orientationContainer = (View) parent.getParent();
            TextView orientationText = (AppCompatTextView) orientationContainer.findViewById(IdResources.shared_settings_main_panel_orientation_text);
            String orientationLabel = BaseApplication.instance.getString(StringResources.orientation);
            // In portrait the value follows the colon on the same line, as label plus ":" plus
            // value with no space. In landscape a newline puts the value on the next line.
            String colonLabel = util.ScreenUtils.isPortrait()
                    ? TextHelpers.concat(orientationLabel, ":")
                    : TextHelpers.concatAll(orientationLabel, ":", "\n");

            switch (orientation) {
                case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT -> {
                    portraitButton.setEnabled(false);
                    orientationText.setText(TextHelpers.concat(colonLabel, BaseApplication.instance.getString(StringResources.auto_rotate_portrait)));
                }
                case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE -> {
                    landscapeButton.setEnabled(false);
                    orientationText.setText(TextHelpers.concat(colonLabel, BaseApplication.instance.getString(StringResources.auto_rotate_landscape)));
                }
                case ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR -> {
                    automaticButton.setEnabled(false);
                    orientationText.setText(TextHelpers.concat(colonLabel, BaseApplication.instance.getString(StringResources.auto_rotate_rotation)));
                }
                // Any other value, SCREEN_ORIENTATION_UNSPECIFIED included, is shown as
                // deactivated and marks the unspecified button.
                default -> {
                    unspecifiedButton.setEnabled(false);
                    orientationText.setText(TextHelpers.concat(colonLabel, BaseApplication.instance.getString(StringResources.deactivated)));
                }
            }
        }
    }

    /**
     * Asks whether write-settings access should be granted. The yes action is a ServiceCallback on
     * the given service with code 5, and nothing is shown once the activity is dead.
     */
    public static void showWriteSettingsDialog(final Activity activity, SettingsService service) {
        final String title = BaseApplication.instance.getString(StringResources.shared_settings);
        String question = TextHelpers.concat(BaseApplication.instance.getString(StringResources.permit_write_settings), BaseApplication.instance.getString(StringResources.shared_question_mark));
        ServiceCallback instance = new ServiceCallback(service, 5);
        if (!AndroidHelper.isActivityDead(activity)) {
            MailHelper.showYesNoDialog(activity, title, question, instance, null, false).show();
        }
    }

    // Moves the brightness by one of 15 steps, snapping the current value to the nearest step first
    public static void stepBrightness(SeekBar seekBar, boolean increase) {
        // Reads the current system brightness, or 0 when the setting is absent.
        int brightness = Settings.System.getInt(BaseApplication.instance.getContentResolver(), "screen_brightness", 0);
        int maxBrightness = DisplayController.maxBrightness;
        float fraction = maxBrightness / 15.0f;
        // With max 255 the step is 17.0. Brightness 100 gives 100/17 ≈ 5.88, rounded to 6 steps,
        // or 102; increasing then gives 119 and decreasing 85. A non-integer step truncates: with
        // max 100 the step is 6.67, and 50 snaps to 53.
        int steps = Math.round(brightness / fraction);
        brightness = (int) (steps * fraction);
        brightness = (increase)
                ? Math.min(maxBrightness, (int) (brightness + fraction))
                : Math.max(0, (int) (brightness - fraction));
        seekBar.setProgress(brightness);
    }

    public static void stepVolume(SeekBar seekBar, boolean increase) {
        AudioManager audioManager = (AudioManager) BaseApplication.instance.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) return;

        int ignored = util.ScreenUtils.mediaType;
        final int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Integer division gives about a tenth of the range per click. Max 15 gives 15/10 = 1, max
        // 25 gives 2, and max 5 gives 5/5 = 1.
        int step = maxVolume / Math.min(maxVolume, 10);
        int current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Clamped to 0..max; for example max 15 and current 14 go up to 15, not 16.
        int target = (increase)
                ? Math.min(maxVolume, current + step)
                : Math.max(0, current - step);
        seekBar.setProgress(target);
    }
}

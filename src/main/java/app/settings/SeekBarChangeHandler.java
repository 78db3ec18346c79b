/*
 * Applies SeekBar progress as it changes. Mode 0 passes the value as brightness to the shared
 * settings service. Any other mode sets the music stream volume directly. fromUser is not checked,
 * so values set in code by the controller's step methods are applied the same way as drags. Touch
 * start and stop do nothing.
 */
package app.settings;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.RemoteException;
import android.widget.SeekBar;

import com.seldelin.shared.BaseApplication;

import app.settings.service.SettingsService;
import app.settings.service.SettingsServiceProxy;

import app.util.AndroidHelper;

import app.util.AppUtils;

public final class SeekBarChangeHandler implements SeekBar.OnSeekBarChangeListener {

    public final DisplayController controller;

    public final int mode;

    public SeekBarChangeHandler(DisplayController controller, int mode) {
        this.mode = mode;
        this.controller = controller;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int newBrightness, boolean fromUser) {
        switch (mode) {
            case 0 -> {
                // Uses an already bound service only; if none is bound, the change is dropped.
                SettingsService service = AppUtils.bindSharedService(false, null);
                if (service != null) {
                    try {
                        ((SettingsServiceProxy) service).getSettingValue(newBrightness);
                    } catch (RemoteException e) {

                        int writeSettings = DisplayController.maxBrightness;
                    } catch (SecurityException e) {
                        int writeSettings = DisplayController.maxBrightness;
                        // Changing the brightness needs the write-settings permission
                        Activity activity = (Activity) controller.activityRef.get();
                        // Offered only while the activity still exists; the dialog's yes action is
                        // bound to this same service.
                        if (!AndroidHelper.isActivityDead(activity)) {
                            DisplayController.showWriteSettingsDialog(activity, service);
                        }
                    }
                }
            }
            default -> {
                AudioManager audioManager = (AudioManager) BaseApplication.instance.getSystemService(Context.AUDIO_SERVICE);
                if (audioManager != null) {
                    // Progress is taken as an absolute volume index, and flag 0 sets it without
                    // showing the system volume UI.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newBrightness, 0);
                }
            }
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}

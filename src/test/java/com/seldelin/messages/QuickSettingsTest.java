/*
 * Walks the quick-settings panel that the navigation bar's settings icon opens over
 * MessagesActivity. While writing settings is refused, the icon shows a dialog whose yes button
 * asks the system for ACTION_MANAGE_WRITE_SETTINGS for HomeApp's package, and no panel opens. Once
 * writing is allowed, the panel sets music volume with a held button, sets screen brightness in
 * steps and sets orientation through TestMessagesApplication.phone.settings. It also opens the
 * date settings and closes on an outside tap or on back. The open and click helpers act, then
 * drain the main looper, so each state is read after its handlers have run.
 */
package com.seldelin.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.seldelin.host.HomeApp;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import core.IdResources;

@RunWith(RobolectricTestRunner.class)
public class QuickSettingsTest {

    @Test
    public void theSettingsIconOpensThePanelThatSetsVolumeBrightnessAndOrientationThroughHome() throws Exception {
        MessagesActivity activity = Robolectric.buildActivity(MessagesActivity.class).setup().get();
        // the panel is used behind the trial-over dialog, which the licence stand-in's refusal brings up
        ShellChecksTest.waitFor(() -> activity.trialOverDialog != null && activity.trialOverDialog.isShowing());
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // A known start of 5 makes the volume reached by the held button countable.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);

        // while Home may not write the settings, the icon asks to let it
        TestMessagesApplication.phone.settings.canWriteSettings = false;
        activity.findViewById(core.ViewIds.shared_navBar_button_settings).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With writing refused, no panel dialog exists; the permission dialog is shown instead.
        assertNull(activity.getCurrentFragment().quickSettingsDialog.dialog);
        // Empties the queue of started activities, so the next read returns only the intent the
        // yes button sends.
        while (shadowOf(activity.getApplication()).getNextStartedActivity() != null) {
            // what the start opened before
        }
        ShadowDialog.getLatestDialog().findViewById(IdResources.shared_dialog_two_buttons_yes_button).performClick();
        Intent asked = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, asked.getAction());
        // The request names HomeApp's package, matching a panel that applies its settings through
        // Home.
        assertEquals("package:" + HomeApp.PACKAGE, asked.getDataString());
        TestMessagesApplication.phone.settings.canWriteSettings = true;
        // Writing is allowed before the second tap, so open now finds the panel showing.
        Dialog panel = open(activity);

        // volume: the bar shows the stream, + held clicks at once, then after 400 ms and every 100 ms
        SeekBar volume = panel.findViewById(IdResources.shared_settings_main_panel_volume_seekbar);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), volume.getMax());
        assertEquals(5, volume.getProgress());
        View up = panel.findViewById(IdResources.shared_settings_main_panel_volume_music_up);
        up.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Holding for 650 ms gives one click at once and one each at 400, 500 and 600 ms, four in
        // all. The extra second after the release shows that no repeat follows, so the volume goes
        // from 5 plus 4 to 9.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(650));
        up.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(9, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // brightness: from Home's value, − snaps 128 to the step 136 and goes one of 15 steps down
        SeekBar brightness = panel.findViewById(IdResources.shared_settings_main_panel_brightness_seekbar);
        assertEquals(255, brightness.getMax());
        // 128 is the brightness Home reports at the start, on a bar from 0 to 255.
        assertEquals(128, brightness.getProgress());
        // With 15 steps over 255, each step is 17. So 128, which lies between 7×17 = 119 and 8×17
        // = 136, is taken as 136, and one step down writes 119 to Settings.System.
        click(panel.findViewById(IdResources.shared_settings_main_panel_brightness_down));
        assertEquals(119, Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));

        // orientation: Home applies the chosen one; the panel closes and opens again showing it
        assertEquals(activity.getString(core.StringResources.orientation) + ": " + activity.getString(core.StringResources.deactivated),
                ((TextView) panel.findViewById(IdResources.shared_settings_main_panel_orientation_text)).getText().toString());
        // Choosing landscape makes Home store SCREEN_ORIENTATION_LANDSCAPE and closes the panel,
        // which is why it is reopened below.
        panel.findViewById(IdResources.shared_settings_main_panel_orientation_button_landscape).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, TestMessagesApplication.phone.settings.orientation);
        assertFalse(panel.isShowing());
        panel = open(activity);
        // In the reopened panel the current choice is disabled and the other one stays enabled.
        assertFalse(panel.findViewById(IdResources.shared_settings_main_panel_orientation_button_landscape).isEnabled());
        assertTrue(panel.findViewById(IdResources.shared_settings_main_panel_orientation_button_portrait).isEnabled());

        // the date button opens the date settings (clicks closer than 200 ms by the wall clock are dropped)
        Thread.sleep(210);
        // The 210 ms sleep above puts this click past the gap after the icon click that reopened
        // the panel. Idling the looper would not do, since looper time does not move the wall
        // clock.
        panel.findViewById(R.id.shared_settings_main_panel_date_button).performClick();
        assertEquals(Settings.ACTION_DATE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // a tap outside closes it, and so does back
        panel.findViewById(IdResources.shared_settings_background_panel).performClick();
        assertFalse(panel.isShowing());
        panel = open(activity);
        activity.onBackPressed();
        assertFalse(panel.isShowing());
        // Back is taken by the panel: it clears the fragment's quickSettingsDialog field and does
        // not finish the activity.
        assertNull(activity.getCurrentFragment().quickSettingsDialog);
        assertFalse(activity.isFinishing());
    }

    /**
     * Taps the settings icon, drains the looper and returns the fragment's panel dialog, failing
     * if it is not showing. Writing must be allowed first, or the dialog field is null.
     */
    static Dialog open(MessagesActivity activity) {
        activity.findViewById(core.ViewIds.shared_navBar_button_settings).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog panel = activity.getCurrentFragment().quickSettingsDialog.dialog;
        assertTrue(panel.isShowing());
        return panel;
    }

    /**
     * Sends down then up with no time passing between them, then drains the looper, so a button
     * that repeats while held gets only its immediate click.
     */
    static void click(View button) {
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}

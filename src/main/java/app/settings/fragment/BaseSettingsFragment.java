/*
 * Base fragment for settings screens. onCreate obtains an activity-scoped view model when a
 * subclass supplies its class, and hook methods give subclasses places to run code during attach,
 * view destruction and detach, with their exceptions swallowed. Activity launches fall back to
 * DeviceUtils.openStoreAfterLaunchFailure. The largest part builds a quick-settings dialog held in
 * a DisplayController: it queries a bound SettingsService through raw binder transactions to fill
 * the volume, brightness and orientation controls, and caches the dialog so later calls only show
 * it again. Choosing an orientation, pressing back and destroying the view each close that dialog.
 */
package app.settings.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.seldelin.shared.BaseApplication;
import com.seldelin.shared.activity.BaseActivity;
import util.DeviceUtils;

import app.input.PressFeedbackTouchListener;
import app.settings.DisplayController;
import app.settings.SeekBarChangeHandler;
import app.settings.SeekBarStepClickListener;
import app.settings.service.SettingsService;
import app.settings.service.SettingsServiceProxy;
import app.util.MailHelper;
import app.util.AndroidHelper;
import app.util.AppUtils;

import app.listener.PanelDismissListener;
import core.IdResources;
import core.LayoutResources;
import core.StringResources;
import app.host.ApplicationHost;
import app.dialog.DialogCallback;
import app.view.ViewCleaner;
import text.TextHelpers;

/**
 * VM is resolved only when getViewModelClass returns a non-null class; otherwise viewModel stays
 * null.
 */
public class BaseSettingsFragment<VM extends SettingsViewModel> extends Fragment {

    public VM viewModel;
    /**
     * Created lazily by displayQuickSettings and set back to null only by
     * dismissQuickSettingsDialog. The orientation handlers close its dialog but keep the
     * controller.
     */
    public DisplayController quickSettingsDialog;
    public String pendingTag = null;
    public long timestamp;

    @Override
    public final void onAttach(Context context) {
        // The cast means onAttached runs only when the context is a BaseActivity. A
        // ClassCastException, or any exception from onAttached, is caught and ignored, and
        // super.onAttach runs in every case.
        try {
            BaseActivity activity = (BaseActivity) context;
            onAttached();
        } catch (Exception e) {
            e.getMessage();
        }
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The provider is scoped to the activity, so fragments of that activity asking for the
        // same class share one instance.
        Class<VM> viewModelClass = getViewModelClass();
        if (viewModelClass != null) {
            viewModel = new ViewModelProvider(requireActivity()).get(viewModelClass);
        }
    }

    /**
     * Final, so every result launch made through this fragment gets the store fallback.
     */
    @Override
    public final void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        try {
            super.startActivityForResult(intent, requestCode, options);
        } catch (RuntimeException e) {
            // The launch error is rethrown unless DeviceUtils.openStoreAfterLaunchFailure returns true for it. requireContext itself
            // throws if the fragment is already detached.
            if (!DeviceUtils.openStoreAfterLaunchFailure(intent, e, requireContext())) {
                throw e;
            }
        }
    }

    /**
     * The default accepts every key code.
     */
    public boolean shouldHandleKey(int keyCode) {
        return true;
    }

    /**
     * Called from onAttach before super.onAttach, and only when the context is a BaseActivity.
     */
    public void onAttached() {
    }

    /**
     * Called from onDetach after super.onDetach; any exception it throws is swallowed.
     */
    public void onReleaseResources() {

    }

    /**
     * Returning null, as the default does, leaves viewModel null.
     */
    public Class<VM> getViewModelClass() {
        return null;
    }

    /**
     * Forwards state to hideKeyboardIfShown only while attached. Any exception, including a failed
     * cast, is ignored.
     */
    public final void notifyHostChanged(boolean state) {
        try {
            if (getActivity() != null) getBaseActivity().hideKeyboardIfShown(state);
        } catch (Exception ignored) {
        }
    }

    public void onSettingChanged(int item, boolean toggleState) {
    }

    /**
     * A launch failure goes to DeviceUtils.openStoreAfterLaunchFailure, and the original exception
     * is rethrown when that returns false. When the fragment is detached, requireContext in the
     * handler throws its own exception in place of the launch error.
     */
    public final void startActivitySafely(Intent intent, Bundle options) {
        try {
            // throws IllegalStateException when the fragment is not attached
            startActivity(intent, options);
        } catch (RuntimeException e) {
            if (!DeviceUtils.openStoreAfterLaunchFailure(intent, e, requireContext())) {
                throw e;
            }
        }
    }

    public void dateClicked() {
    }

    /**
     * Dismisses and drops both the dialog and its controller, so the next displayQuickSettings
     * creates a new controller and inflates the panel again. Does nothing when no controller
     * exists.
     */
    public void dismissQuickSettingsDialog() {
        DisplayController displayController = quickSettingsDialog;
        if (displayController != null) {
            Dialog dialog = displayController.dialog;
            if (dialog != null) {
                dialog.dismiss();
                displayController.dialog = null;
            }
            quickSettingsDialog = null;
        }
    }

    /**
     * The panel is built only while the controller has no dialog; a cached dialog is shown again
     * if it is hidden. Nothing happens when AndroidHelper.isActivityDead reports the controller's
     * activity dead.
     */
    public void displayQuickSettings() {
        if (quickSettingsDialog == null) quickSettingsDialog = new DisplayController(requireActivity());
        DisplayController settings = quickSettingsDialog;
        int layout = LayoutResources.shared_settings;
        Activity activity = settings.activityRef.get();
        if (!AndroidHelper.isActivityDead(activity)) {
            // The first binding, made with argument true, is used only for
            // isAutoBrightnessEnabled. When that returns false,
            // DisplayController.showWriteSettingsDialog runs and the panel is neither built nor
            // shown.
            SettingsService settings_service = AppUtils.bindSharedService(true, null);
            if (settings_service != null) {
                try {
                    if (!((SettingsServiceProxy) settings_service).isAutoBrightnessEnabled()) {
                        DisplayController.showWriteSettingsDialog(activity, settings_service);
                        return;
                    }
                } catch (NoSuchMethodError ignored) {
                    // A NoSuchMethodError from that call ends in a yes/no update dialog instead of
                    // the panel.
                    String title = BaseApplication.instance.getString(StringResources.shared_update_noun);
                    String text_update_app = BaseApplication.instance.getString(StringResources.shared_update_app_toast_message,
                            BaseApplication.instance.getString(StringResources.shared_app_name_seldelin));
                    DialogCallback dialogCallback = new DialogCallback(activity, 4);
                    // The activity is checked again because the dialog needs a live activity to
                    // show.
                    if (AndroidHelper.isActivityDead(activity)) return;
                    MailHelper.showYesNoDialog(activity, title, text_update_app, dialogCallback, null, false).show();
                    return;
                } catch (Throwable thr) {
                    // Any other failure, such as a RemoteException or a failed cast, is logged,
                    // and building continues as if the check had passed.
                    BaseApplication.logThrowable("displayQuickSettings_2", thr);
                }
            }
            if (settings.dialog == null) {
                // Transaction 203 returns an int stored in the static
                // DisplayController.maxBrightness. A RemoteException leaves the earlier value in
                // place, and that value then becomes the brightness bar's maximum.
                SettingsService service = AppUtils.bindSharedService(false, null);
                if (service != null) {
                    try {
                        SettingsServiceProxy proxy = (SettingsServiceProxy) service;
                        Parcel data = Parcel.obtain();
                        Parcel reply = Parcel.obtain();
                        int value;
                        // Both parcels are recycled in finally, so they go back to the pool even
                        // when transact or readException throws.
                        try {
                            data.writeInterfaceToken("com.seldelin.home.settings.ISettingsService");
                            proxy.remote.transact(203, data, reply, 0);
                            reply.readException();
                            value = reply.readInt();
                        } finally {
                            reply.recycle();
                            data.recycle();
                        }
                        DisplayController.maxBrightness = value;
                    } catch (RemoteException ignored) {
                    }
                }
                View contentView = LayoutInflater.from(activity).inflate(layout, null);
                ApplicationHost host = activity instanceof ApplicationHost ? (ApplicationHost) activity : BaseApplication.instance;
                View volumeLayout = contentView.findViewById(IdResources.shared_settings_main_panel_volume_layout);
                if (volumeLayout != null) {
                    volumeLayout.setVisibility(View.VISIBLE);
                    // Max and progress come from the music stream. Without an AudioManager the bar
                    // keeps its defaults from the layout.
                    SeekBar volumeBar = contentView.findViewById(IdResources.shared_settings_main_panel_volume_seekbar);
                    AudioManager audioManager = (AudioManager) BaseApplication.instance.getSystemService(Context.AUDIO_SERVICE);
                    if (audioManager != null) {
                        volumeBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
                        volumeBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                    }
                    volumeBar.setOnSeekBarChangeListener(new SeekBarChangeHandler(settings, 1));
                    // Each step button wraps a SeekBarStepClickListener in a
                    // PressFeedbackTouchListener and registers it as a touch listener, not a click
                    // listener.
                    contentView.findViewById(IdResources.shared_settings_main_panel_volume_music_down).setOnTouchListener(new PressFeedbackTouchListener(
                            new SeekBarStepClickListener(settings, volumeBar, 2)));
                    contentView.findViewById(IdResources.shared_settings_main_panel_volume_music_up).setOnTouchListener(new PressFeedbackTouchListener(
                            new SeekBarStepClickListener(settings, volumeBar, 3)));
                }
                View textSizeLayout = contentView.findViewById(IdResources.shared_settings_main_panel_text_size_layout);
                if (textSizeLayout != null) {
                    textSizeLayout.setVisibility(View.GONE);
                }
                View dayNightModeLayout = contentView.findViewById(IdResources.shared_settings_main_panel_day_night_mode_layout);
                if (dayNightModeLayout != null) {
                    dayNightModeLayout.setVisibility(View.GONE);
                }
                // A separate binding shared by the brightness and orientation queries below. When
                // it is null, both controls keep their defaults from the layout.
                SettingsService internal = AppUtils.bindSharedService(false, null);
                View brightnessLayout = contentView.findViewById(IdResources.shared_settings_main_panel_brightness_layout);
                if (brightnessLayout != null) {
                    brightnessLayout.setVisibility(View.VISIBLE);
                    SeekBar brightnessBar = contentView.findViewById(IdResources.shared_settings_main_panel_brightness_seekbar);
                    // Uses maxBrightness from the transaction 203 query, or the value left over
                    // from earlier when that query failed.
                    brightnessBar.setMax(DisplayController.maxBrightness);
                    if (internal != null) {
                        try {
                            SettingsServiceProxy proxy = (SettingsServiceProxy) internal;
                            Parcel data = Parcel.obtain();
                            Parcel reply = Parcel.obtain();
                            int brightness;
                            try {
                                data.writeInterfaceToken("com.seldelin.home.settings.ISettingsService");
                                proxy.remote.transact(201, data, reply, 0);
                                reply.readException();
                                brightness = reply.readInt();
                            } finally {
                                reply.recycle();
                                data.recycle();
                            }
                            // A reply of -1 from transaction 201 leaves the bar's progress
                            // unchanged.
                            if (brightness != -1) brightnessBar.setProgress(brightness);
                        } catch (RemoteException ignored) {
                        }
                    }
                    brightnessBar.setOnSeekBarChangeListener(new SeekBarChangeHandler(settings, 0));
                    contentView.findViewById(IdResources.shared_settings_main_panel_brightness_down).setOnTouchListener(new PressFeedbackTouchListener(new SeekBarStepClickListener(
                            settings, brightnessBar, 0)));
                    contentView.findViewById(IdResources.shared_settings_main_panel_brightness_up).setOnTouchListener(new PressFeedbackTouchListener(new SeekBarStepClickListener(
                            settings, brightnessBar, 1)));
                }
                View orientationTextLayout = contentView.findViewById(IdResources.shared_settings_main_panel_orientation_layout);
                if (orientationTextLayout != null) {
                    Context context = BaseApplication.instance;
                    // FEATURE_RAM_LOW is checked only from API 29. Low-RAM devices, and any device
                    // where ScreenUtils.isTelevision() is true, get no orientation controls.
                    final boolean is_lowmem = Build.VERSION.SDK_INT >= 29 && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_RAM_LOW);
                    if (!is_lowmem && !util.ScreenUtils.isTelevision()) {
                        orientationTextLayout.setVisibility(View.VISIBLE);
                        View landscapeButton = contentView.findViewById(IdResources.shared_settings_main_panel_orientation_button_landscape);
                        BaseApplication application = BaseApplication.instance;
                        landscapeButton.setBackgroundDrawable(application.getSecondaryDrawable());
                        View portraitButton = contentView.findViewById(IdResources.shared_settings_main_panel_orientation_button_portrait);
                        portraitButton.setBackgroundDrawable(application.getSecondaryDrawable());
                        View autoRotateButton = contentView.findViewById(IdResources.shared_settings_main_panel_orientation_button_automatic);
                        autoRotateButton.setBackgroundDrawable(application.getSecondaryDrawable());
                        View unspecifiedButton = contentView.findViewById(IdResources.shared_settings_main_panel_orientation_button_unspecified);
                        unspecifiedButton.setBackgroundDrawable(application.getSecondaryDrawable());
                        AppCompatTextView orientationText = contentView.findViewById(IdResources.shared_settings_main_panel_orientation_text);
                        // With no service, all four orientation buttons stay enabled and the text
                        // keeps its inflated value.
                        if (internal != null) {
                            try {
                                SettingsServiceProxy proxy = (SettingsServiceProxy) internal;
                                Parcel data = Parcel.obtain();
                                Parcel reply = Parcel.obtain();
                                int orientation;
                                try {
                                    data.writeInterfaceToken("com.seldelin.home.settings.ISettingsService");
                                    proxy.remote.transact(204, data, reply, 0);
                                    reply.readException();
                                    orientation = reply.readInt();
                                } finally {
                                    reply.recycle();
                                    data.recycle();
                                }
                                String orientationLabel = BaseApplication.instance.getString(StringResources.orientation);
                                if (util.ScreenUtils.isPortrait()) orientationLabel = TextHelpers.formatLabel(orientationLabel, ": ");
                                else orientationLabel = TextHelpers.concat(orientationLabel, ":", "\n");
                                // The button for the current orientation is disabled so it cannot
                                // be chosen again. Any value other than portrait, landscape or
                                // full sensor, including unspecified, disables the unspecified
                                // button and shows the deactivated string.
                                switch (orientation) {
                                    case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT -> {
                                        portraitButton.setEnabled(false);
                                        orientationText.setText(TextHelpers.formatLabel(orientationLabel, BaseApplication.instance.getString(StringResources.auto_rotate_portrait)));
                                    }
                                    case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE -> {
                                        landscapeButton.setEnabled(false);
                                        orientationText.setText(TextHelpers.formatLabel(orientationLabel, BaseApplication.instance.getString(StringResources.auto_rotate_landscape)));
                                    }
                                    case ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR -> {
                                        autoRotateButton.setEnabled(false);
                                        orientationText.setText(TextHelpers.formatLabel(orientationLabel, BaseApplication.instance.getString(StringResources.auto_rotate_rotation)));
                                    }
                                    default -> {
                                        unspecifiedButton.setEnabled(false);
                                        orientationText.setText(TextHelpers.formatLabel(orientationLabel, BaseApplication.instance.getString(StringResources.deactivated)));
                                    }
                                }
                            } catch (RemoteException ignored) {
                            }
                        }
                    } else orientationTextLayout.setVisibility(View.GONE);
                }
                // Storing the dialog in the controller is what makes later calls skip building the
                // panel.
                settings.dialog = MailHelper.createDialog(activity, contentView, true, true);
                contentView.findViewById(IdResources.shared_settings_background_panel).setOnClickListener(new PanelDismissListener(settings, 2));
            }
            // show is called only when the dialog is not already showing.
            if (!settings.dialog.isShowing()) settings.dialog.show();
        }
    }

    public void doOnDestroyView() {

    }

    /**
     * Returns true only while the quick-settings dialog is showing. It does not dismiss the
     * dialog; onBackPressed does that.
     */
    public boolean handleBackPressed() {
        DisplayController displayController = quickSettingsDialog;
        if (displayController != null) {
            Dialog dialog = displayController.dialog;
            if (dialog != null && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    public void navigationItemOfCurrentFragmentClicked() {
    }

    public void onBackPressed() {
        dismissQuickSettingsDialog();
    }

    @Override
    public final void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Order of steps: the subclass hook, then dialog dismissal, then ViewCleaner.clear on the
     * view, with super called last. Exceptions from the hook and from the clearing are swallowed.
     */
    @Override
    public final void onDestroyView() {
        try {
            doOnDestroyView();
        } catch (Exception ignored) {
        }
        if (quickSettingsDialog != null) dismissQuickSettingsDialog();
        try {
            View view = getView();
            if (view != null) ViewCleaner.clear(view);
        } catch (Exception ignored) {
        }
        super.onDestroyView();
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        try {
            getActivity();
            onReleaseResources();
        } catch (Exception e) {
            e.getMessage();
        }
    }

    @Override
    public void onResume() {
        toString();
        super.onResume();
        // Runs on every resume. getBaseActivity is cast and used without a null check, so the host
        // must be an attached BaseActivity.
        getBaseActivity().updateNavigationBar();
    }

    /**
     * Does nothing when no controller exists. Otherwise it applies FULL_SENSOR through
     * DisplayController.setOrientation and closes the dialog but keeps the controller, so the next
     * displayQuickSettings rebuilds the panel with the new orientation's button disabled.
     */
    public void orientationAutomatic(View button) {
        DisplayController displayController = quickSettingsDialog;
        if (displayController != null) {
            displayController.setOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR, button);
            Dialog dialog = displayController.dialog;
            if (dialog != null) {
                dialog.dismiss();
                displayController.dialog = null;
            }
        }
    }

    /**
     * Same steps as orientationAutomatic, but with LANDSCAPE.
     */
    public void orientationLandscape(View button) {
        DisplayController displayController = quickSettingsDialog;
        if (displayController != null) {
            displayController.setOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, button);
            Dialog dialog = displayController.dialog;
            if (dialog != null) {
                dialog.dismiss();
                displayController.dialog = null;
            }
        }
    }

    /**
     * Same steps as orientationAutomatic, but with PORTRAIT.
     */
    public void orientationPortrait(View button) {
        DisplayController displayController = quickSettingsDialog;
        if (displayController != null) {
            displayController.setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, button);
            Dialog dialog = displayController.dialog;
            if (dialog != null) {
                dialog.dismiss();
                displayController.dialog = null;
            }
        }
    }

    /**
     * Same steps as orientationAutomatic, but with UNSPECIFIED, which the rebuilt panel shows
     * under its default case.
     */
    public void orientationUnspecified(View button) {
        DisplayController displayController = quickSettingsDialog;
        if (displayController != null) {
            displayController.setOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, button);
            Dialog dialog = displayController.dialog;
            if (dialog != null) {
                dialog.dismiss();
                displayController.dialog = null;
            }
        }
    }

    /**
     * startActivitySafely already applies the store fallback, so a failed launch passes through
     * openStoreAfterLaunchFailure twice before it is rethrown.
     */
    public void timeClicked() {
        Intent intent = new Intent(Settings.ACTION_DATE_SETTINGS);
        try {
            startActivitySafely(intent, null);
        } catch (RuntimeException e) {
            if (!DeviceUtils.openStoreAfterLaunchFailure(intent, e, requireContext())) {
                throw e;
            }
        }
    }

    /**
     * The hosting activity as the BaseActivity it always is in these apps; null while detached.
     */
    public final BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    /**
     * Same as getBaseActivity, under the name the selector screens use.
     */
    public final BaseActivity getHostActivity() {
        return getBaseActivity();
    }
}

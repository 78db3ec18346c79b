/*
 * Hosts settings fragments for a family of apps inside one container under a custom navigation bar
 * of five image buttons, with a NavigationModel ViewModel holding the items and a back stack that
 * survives configuration changes. Navigation calls go through showNavigationItem, which replaces
 * the shown fragment and trims the model's back stack; the back key and nav buttons both feed into
 * it. View clicks are routed by parsing each view's tag and dispatching either to built-in launch
 * actions or, by reflection, to a public method on the current fragment or the activity. Lifecycle
 * callbacks register and unregister time, connectivity and licence receivers, and start background
 * tasks. They also show and rebuild cached licence, network and permission dialogs and size the
 * action bar from the screen. Every activity launch is wrapped so a failed launch can fall back to
 * a store page.
 */
package com.seldelin.shared.activity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import tasks.PairTask;
import components.ConnectivityReceiver;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.collection.ArraySet;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.text.HtmlCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.MutableLiveData;

import com.seldelin.shared.BaseApplication;
import com.seldelin.shared.SeldelinBaseApps;
import com.seldelin.shared.license.LicenseType;
import com.seldelin.shared.navigation.NavigationItem;

import runnables.OrientationRunnable;

import app.util.MailHelper;

import core.BackgroundRunner;
import core.DrawableResources;
import core.Dimens;
import core.Layouts;
import core.AppLogger;
import core.StringResources;
import core.ViewIds;

import components.AccountCallback;
import components.ActivityCallback;
import components.BoundServiceConnection;
import components.DismissCallback;
import components.FocusChangeListener;
import components.LayoutChangeListener;
import components.LifecycleCallback;
import components.NavButtonListener;
import components.NavClickListener;
import components.NavigationModel;
import components.PermissionList;
import components.TimeChangeReceiver;
import components.TtsInitListener;

import app.activity.tasks.ActivityTask;
import app.home.provider.HomeProviderSettings;
import app.mail.BackgroundTask;
import app.net.NetworkUtils;
import app.settings.fragment.BaseSettingsFragment;
import app.util.AndroidHelper;
import keyboard.ShowKeyboardRunnable;

import prefs.PrefsHelper;

import license.LicenseChecker;

import toasts.Toasts;

import app.view.ViewCleaner;

import io.StreamUtils;

import text.LanguageSets;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

/**
 * Subclasses supply their screens by overriding addFragments, which runs only on the first
 * creation of the ViewModel. The activity itself is the click listener for tagged views, handled
 * in onClick.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Obtained from ViewModelProvider in onCreate, so it is null before that and the same instance
     * survives rotation; most navigation methods dereference it without a null check.
     */
    public NavigationModel navigationModel;
    /**
     * Shared by all instances and added first to the model of every app that is not the home app.
     * Its fragment class name is null, so findFragmentByClass returns null while it is current.
     */
    public static final NavigationItem homeNavigationItem = new NavigationItem(DrawableResources.navbar_button_icon_home, null, true);
    public final NavButtonListener navButtonListener = new NavButtonListener(this);
    /**
     * Filled from the layout in onCreate and emptied in onDestroy. Index 0 acts as the home button
     * in navigateToButton, and updateNavigationBar shows one button per navigation item up to
     * these five.
     */
    public final ImageButton[] navButtons = new ImageButton[5];
    public TextView navBarTitle;
    public AppCompatImageButton navBarTitleButton;
    public AppCompatImageView wifiButton;
    public AppCompatImageView settingsButton;
    public RelativeLayout navBarLayout;
    public TextToSpeech textToSpeech;
    /**
     * Milliseconds of the last accepted click; zero means no click has been accepted yet. onClick
     * uses it to drop clicks that arrive too close together.
     */
    public long lastClickTime;
    /**
     * Non-null exactly while a view added by displayFullscreenView sits in the fragments
     * container; removeFullscreenView clears it.
     */
    public View fullscreenView;
    /**
     * These dialogs are cached so they are built once and can be rebuilt on a configuration
     * change; onDestroy dismisses each and sets it to null.
     */
    public Dialog trialOverDialog;
    public Dialog networkErrorDialog;
    public Dialog badLicenseDialog;
    public Dialog permissionsDialog;
    public Dialog pendingDialog;
    /**
     * The attached flag pairs every add with one remove, so the listener is never registered twice
     * on the view tree observer.
     */
    public final LayoutChangeListener layoutListener = new LayoutChangeListener(this);
    public boolean layoutListenerAttached = false;
    public final FocusChangeListener focusListener = new FocusChangeListener();
    public boolean focusListenerAttached = false;
    /**
     * Static, so it is built once for all instances; the four time actions let timeChangeReceiver
     * react to minute ticks and to date, zone and clock changes.
     */
    public static final IntentFilter timeChangeFilter = new IntentFilter();

    static {
        timeChangeFilter.addAction(Intent.ACTION_TIME_TICK);
        timeChangeFilter.addAction(Intent.ACTION_DATE_CHANGED);
        timeChangeFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        timeChangeFilter.addAction(Intent.ACTION_TIME_CHANGED);
    }

    public final TimeChangeReceiver timeChangeReceiver = new TimeChangeReceiver(this);
    /**
     * Covers general connectivity changes and Wi-Fi state, network and signal strength changes;
     * connectivityReceiver is registered with it in onCreate.
     */
    public static final IntentFilter connectivityFilter;

    static {
        connectivityFilter = new IntentFilter();
        connectivityFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        connectivityFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        connectivityFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        connectivityFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);
    }

    public final ConnectivityReceiver connectivityReceiver = new ConnectivityReceiver(this, 2);
    public final LifecycleCallback lifecycleCallback = new LifecycleCallback(this);
    /**
     * Its bound flag is read in onClick to decide whether a licence check is needed, and the
     * connection is unbound in onStop for other apps and in onDestroy for the home app.
     */
    public final BoundServiceConnection serviceConnection = new BoundServiceConnection();
    /**
     * Run in the background when the Licence app's service cannot be asked: the trial check
     * (ActivityTask 11).
     */
    public final Runnable serviceRunnable = new ActivityTask(this, 11);
    /**
     * Wi-Fi signal level 0 to 4, written by the connectivity receiver and shown by ActivityTask 1.
     */
    public static int wifiSignalLevel;
    public static int pendingOrientation = -1;
    /**
     * Static, so a value read once is shared by every activity in the process; updateNavigationBar
     * reloads it only while it still equals NOT_DEFINED_YET.
     */
    public static int licenseType = LicenseType.NOT_DEFINED_YET.type;
    /**
     * True while the activity is neither finishing nor destroyed; fragment transactions are only
     * attempted in that state.
     */
    public boolean isActivityOk() {
        return !isFinishing() && !isDestroyed();
    }
    /**
     * Registered in onCreate and unregistered in onDestroy only when this app is not the home app;
     * both places test the same condition.
     */
    public final LicenseResultReceiver licenseResultReceiver = new LicenseResultReceiver(this);

    /**
     * Empty click handler that a view tag can name so that onClick finds a method and does
     * nothing.
     */
    public void onClickNoOp(View view) {
    }

    /**
     * The dismiss listener is removed first so that dismissing here does not run callbacks such as
     * the one attached to the bad-licence dialog. Null dialogs and dialogs not showing are left
     * untouched.
     */
    public static void dismissDialogSafely(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.setOnDismissListener(null);
            } catch (Exception ignored) {
                // Silently catch any potential exceptions.
            }
            dialog.dismiss();
        }
    }

    /**
     * Removes every attached fragment in its own transaction; an IllegalStateException, thrown
     * when state is already saved, is ignored so the remaining fragments are still tried. The
     * model's back stack is not changed.
     */
    public final void clearBackStack() {
        List<Fragment> activeFragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : activeFragments) {
            if (fragment != null) {
                try {
                    getSupportFragmentManager()
                            .beginTransaction()
                            .remove(fragment)
                            .commit();
                } catch (IllegalStateException ignored) {
                }
            }
        }
    }

    /**
     * Receives the message text already built by onRequestPermissionsResult. When the activity is
     * dead no dialog is built and the field stays null, which lets onResume run ActivityTask 7
     * again later.
     */
    public final void showPermissionsDialog(StringBuilder builder) {
        String title = getString(StringResources.shared_request_permissions_title);
        String message = builder.toString();
        ActivityCallback positiveListener = new ActivityCallback(this, 2);
        ActivityCallback negativeListener = new ActivityCallback(this, 3);
        String positiveText = getString(StringResources.shared_ok);
        String negativeText = getString(StringResources.shared_request_permissions_privacy_button);
        if (AndroidHelper.isActivityDead(this)) {
            this.permissionsDialog = null;
            return;
        }
        this.permissionsDialog = MailHelper.showTwoButtonDialog(
                this,
                title,
                message,
                positiveListener,
                negativeListener,
                positiveText,
                negativeText,
                false
        );

        this.permissionsDialog.show();
    }

    /**
     * Built lazily once and then reused; strings come from the application's resources, and the
     * single button uses ActivityCallback with code 5.
     */
    public final Dialog getNetworkErrorDialog() {
        if (this.networkErrorDialog == null) {
            Resources res = BaseApplication.instance.getResources();
            this.networkErrorDialog = MailHelper.showOneButtonDialog(
                    this,
                    res.getString(StringResources.wa_chip_network_error),
                    res.getString(StringResources.shared_activity_please_connect),
                    new ActivityCallback(this, 5),
                    null,
                    false
            );
        }
        return this.networkErrorDialog;
    }

    /**
     * Returns null when the model has no current item or when no attached fragment has the item's
     * class.
     */
    public final BaseSettingsFragment getCurrentFragment() {
        NavigationItem currentItem = navigationModel.getCurrentItem();
        return findFragmentByClass(currentItem == null ? null : currentItem.fragmentClassName);
    }

    /**
     * Matches on the exact runtime class name and returns the first match, so a fragment of a
     * subclass does not match its parent's name. A matching fragment is cast to
     * BaseSettingsFragment; a null name always yields null.
     */
    public final BaseSettingsFragment findFragmentByClass(String className) {
        if (className != null) {
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            for (Fragment fragment : fragments) {
                if (className.equals(fragment.getClass().getName())) {
                    return (BaseSettingsFragment) fragment;
                }
            }
        }
        return null;
    }

    /**
     * Lazily built yes/no dialog using ActivityCallback codes 0 and 1; onConfigurationChanged sets
     * the field to null so this rebuilds it for the new configuration.
     */
    public final Dialog getTrialOverDialog() {
        if (this.trialOverDialog == null) {
            Resources res = BaseApplication.instance.getResources();
            this.trialOverDialog = MailHelper.showYesNoDialog(
                    this,
                    res.getString(StringResources.shared_activity_trial_period_over_title),
                    res.getString(StringResources.shared_activity_trial_period_over_message),
                    new ActivityCallback(this, 0),
                    new ActivityCallback(this, 1),
                    false
            );
        }
        return this.trialOverDialog;
    }

    public final ViewGroup getFragmentsContainer() {
        return findViewById(ViewIds.shared_base_activity_fragments_container);
    }

    /**
     * Title text comes from the current fragment's pendingTag with three spaces on the leading
     * side. For example, a title "Mail" gives "   Mail" in a left-to-right locale, while a
     * language code found in rtlLanguages gives "Mail   ".
     */
    public final String buildTitleText() {
        boolean rtlLanguage;
        String padding = "   ";
        try {
            BaseSettingsFragment currentFragment = getCurrentFragment();
            if (currentFragment != null) {
                String title = currentFragment.pendingTag;
                // A null tag gives just the three spaces; no current fragment or any exception
                // falls through to the empty title below, which also yields three spaces.
                if (title == null) {
                    return padding;
                } else {
                    Locale locale = Locale.getDefault();
                    if (locale == null) {
                        rtlLanguage = false;
                    } else {
                        rtlLanguage = LanguageSets.rtlLanguages.contains(locale.getLanguage());
                    }
                    // Right-to-left languages get the padding on the other side.
                    return rtlLanguage ? (title + padding) : (padding + title);
                }
            }
        } catch (Exception ex) {
            ex.toString();
        }

        String title = "";
        Locale locale = Locale.getDefault();
        if (locale == null) {
            rtlLanguage = false;
        } else {
            rtlLanguage = LanguageSets.rtlLanguages.contains(locale.getLanguage());
        }
        return (rtlLanguage ? (title + padding) : (padding + title));
    }

    /**
     * Walks up from the content view to the top of the window's hierarchy; used to post delayed
     * work and to clear views in onDestroy.
     */
    public final View getRootView2() {
        return getWindow().getDecorView().findViewById(android.R.id.content).getRootView();
    }

    /**
     * Enabled in onResume and disabled in onPause. Disabling also resets the listener's changed
     * flag and last height, so the next attach measures from scratch.
     */
    public final void setLayoutListenerEnabled(boolean enabled) {
        if (enabled && !this.layoutListenerAttached) {
            getFragmentsContainer().getViewTreeObserver().addOnGlobalLayoutListener(this.layoutListener);
        }
        if (!enabled && this.layoutListenerAttached) {
            getFragmentsContainer().getViewTreeObserver().removeOnGlobalLayoutListener(this.layoutListener);
            this.layoutListener.changed = false;
            this.layoutListener.lastHeight = 0;
        }
        this.layoutListenerAttached = enabled;
    }

    /**
     * Same pairing as the layout listener, kept in focusListenerAttached, so add and remove calls
     * stay balanced across pause and resume.
     */
    public final void setFocusListenerEnabled(boolean enabled) {
        if (enabled && !this.focusListenerAttached) {
            getFragmentsContainer().getViewTreeObserver().addOnGlobalFocusChangeListener(this.focusListener);
        }
        if (!enabled && this.focusListenerAttached) {
            getFragmentsContainer().getViewTreeObserver().removeOnGlobalFocusChangeListener(this.focusListener);
        }
        this.focusListenerAttached = enabled;
    }

    /**
     * The immediate path hides the keyboard through the window token of the fragments container
     * and returns quietly if the container or the input service is missing. Otherwise ActivityTask
     * 9 is posted to the UI thread. Any exception is swallowed.
     */
    public final void hideKeyboardIfShown(boolean immediate) {
        try {
            if (immediate) {
                View fragmentContainer = getFragmentsContainer();
                if (fragmentContainer == null) {
                    return;
                }
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm == null) {
                    return;
                }
                imm.hideSoftInputFromWindow(fragmentContainer.getWindowToken(), 0);
            } else {
                BaseApplication.runOnUiThread(new ActivityTask(this, 9));
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Appends an item and shows it at once, so when addFragments adds several items the last one
     * added ends up displayed. The icon is loaded later by updateNavigationBar.
     */
    public final void addNavigationItem(int drawableId, Class<?> fragmentClass, boolean isActive) {
        NavigationItem item = new NavigationItem(drawableId, fragmentClass.getName(), isActive);
        navigationModel.addItem(item);
        try {
            showNavigationItem(item);
        } catch (ClassNotFoundException ignored) {
        }
    }

    /**
     * A fragment already attached with the item's class is reused; otherwise the fragment factory
     * creates one from the class name. commit is asynchronous, so the new fragment is not attached
     * when this returns. When the activity is finishing the transaction is skipped, but the back
     * stack is still trimmed.
     */
    public final void showNavigationItem(NavigationItem item) throws ClassNotFoundException {
        String fragmentTag = item.fragmentClassName;
        try {
            if (this.isActivityOk()) {
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                BaseSettingsFragment existingFragment = findFragmentByClass(fragmentTag);
                if (existingFragment != null) {
                    ft.replace(ViewIds.shared_base_activity_fragments_container,
                            existingFragment,
                            fragmentTag);
                } else {
                    Fragment newFragment = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), fragmentTag);
                    // Added with a null tag; later lookups still find it, because
                    // findFragmentByClass matches by class rather than by tag.
                    ft.replace(ViewIds.shared_base_activity_fragments_container, newFragment, null);
                }
                ft.commit();
            }
        } catch (IllegalStateException e) {
            AppLogger.getInstance().logErrorDetails(e, "replaceFragment", e.getMessage(), false);
        }
        // Drop everything above the shown item from the navigation stack.
        MutableLiveData<Stack<NavigationItem>> backStackLiveData = navigationModel.backStack;
        // For example, with stack [home, A, B], showing A pops B and leaves [home, A]. An item not
        // on the stack empties it completely.
        Stack<NavigationItem> backStack = backStackLiveData.getValue();
        while (backStack != null && !backStack.isEmpty() && item != backStack.peek()) {
            backStack.pop();
        }
        // setValue publishes the stack even when nothing was popped, so the observer registered in
        // onCreate (ActivityCallback 4) runs on every navigation while the activity is started.
        backStackLiveData.setValue(backStack);
    }

    /**
     * A positive delay posts an OrientationRunnable on the root view. Zero reads the natural
     * orientation: 1 locks portrait, 2 locks landscape, 0 retries after 250 ms, and any other
     * value leaves the orientation unchanged.
     */
    public final void applyOrientation(int delay) {
        if (delay > 0) {
            View decorView = getRootView2();
            decorView.postDelayed(new OrientationRunnable(delay, 2, this), delay);
        } else {
            int orientationPref = util.ScreenUtils.getNaturalOrientation();
            switch (orientationPref) {
                case 0:
                    // Not known yet, try again later.
                    applyOrientation(250);
                    break;
                case 1:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    break;
                case 2:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    break;
            }
        }
    }

    /**
     * Only titles containing "<i>" are parsed as HTML; others are set literally, so characters
     * such as '<' or '&' in plain titles show as typed.
     */
    public final void setNavBarTitle(String title) {
        if (title.contains("<i>")) {
            this.navBarTitle.setText(HtmlCompat.fromHtml(title, HtmlCompat.FROM_HTML_MODE_COMPACT));
        } else {
            this.navBarTitle.setText(title);
        }
    }

    /**
     * The current fragment can veto the press through shouldHandleKey. Position 0 finishes this
     * activity when the home app is enabled and this is not it, and otherwise opens the store
     * page. Other positions hide every button after the pressed one, so pressing 2 hides buttons 3
     * and 4.
     */
    public final void navigateToButton(int position) {
        BaseSettingsFragment currentFragment = getCurrentFragment();
        if (currentFragment != null && !currentFragment.shouldHandleKey(position)) {
            return;
        }
        hideKeyboardIfShown(true);
        try {
            if (position == 0) {
                SeldelinBaseApps homeApp = SeldelinBaseApps.HOME;
                if (util.DeviceUtils.isPackageEnabled(homeApp.getPackageName())) {
                    if (!BaseApplication.instance.isHomeApp()) {
                        finish();
                    }
                } else {
                    util.DeviceUtils.openStorePage(this, homeApp.getPackageName());
                }
            } else {
                int len = navButtons.length;
                for (int i = position + 1; i < len; ++i) {
                    navButtons[i].setVisibility(View.INVISIBLE);
                }
                NavigationItem item = navigationModel.getItems().get(position);
                // Pressing the button of the screen already shown is passed to that fragment
                // instead of rebuilding it.
                if (item.fragmentClassName.equals(navigationModel.getCurrentItem().fragmentClassName)) {
                    getCurrentFragment().navigationItemOfCurrentFragmentClicked();
                } else {
                    try {
                        showNavigationItem(item);
                    } catch (Throwable throwable) {
                        clearBackStack();
                        BaseApplication.runOnUiThread(new ActivityTask(this, 2));
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Packages of this app family that are not enabled hand off to AccountCallback code 0 instead
     * of launching. A class name without a dot is prefixed with the package, so
     * ("com.example.app", "Main") targets "com.example.app.Main".
     */
    public final void startActivityInPackage(String packageName, String className) {
        if (SeldelinBaseApps.contains(packageName)
                && !util.DeviceUtils.isPackageEnabled(packageName)) {
            BaseApplication.runOnUiThread(new AccountCallback(this, packageName, 0));
            return;
        }

        Intent intent = new Intent();
        if (className.contains(".")) {
            intent.setComponent(new ComponentName(packageName, className));
        } else {
            intent.setComponent(new ComponentName(packageName, packageName + "." + className));
        }

        // Launches within this app only drop the animation, while other apps start in a new task
        // with clear-top so an existing instance is brought forward.
        if (getPackageName().equals(packageName)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        }

        try {
            // The keyboard is hidden by a posted task rather than at once, and the launch itself
            // is posted as PairTask code 11 with the built intent.
            hideKeyboardIfShown(false);
            BaseApplication.runOnUiThread(new PairTask(11, this, intent));
        } catch (Exception ignored) {
        }
    }

    /**
     * Always posted to the UI thread as ActivityTask 1; called at the end of
     * updateActionBarVisibility.
     */
    public final void refreshLicenseState() {
        BaseApplication.runOnUiThread(new ActivityTask(this, 1));
    }

    /**
     * The view is added as the last child, so it draws above the fragments; removeFullscreenView
     * undoes this.
     */
    public void displayFullscreenView(View view) {
        getFragmentsContainer().addView(view);
        this.fullscreenView = view;
    }

    /**
     * Does nothing when an account is already selected. Otherwise it shows a toast, then the home
     * app opens the system account chooser, or runs ActivityTask 0 when the device has no such
     * accounts and no network. Other apps ask the home app through its action, or open its store
     * page when it is not enabled.
     */
    public void doCheckAccountIsSelected() {
        if (util.DeviceUtils.getSelectedAccountName() == null) {
            String message
                    = BaseApplication.instance.getString(
                            StringResources.shared_activity_account_not_selected);
            Toasts.show(Toast.LENGTH_LONG, message);
            if (BaseApplication.instance.isHomeApp()) {
                Account[] accounts = util.DeviceUtils.getGoogleAccounts();
                boolean withGoogleAccount = accounts != null && accounts.length > 0;
                if (!withGoogleAccount && !NetworkUtils.isNetworkConnected()) {
                    BaseApplication.runOnUiThread(new ActivityTask(this, 0));
                } else {
                    // The chooser's result comes back under request code 22222 and is stored in
                    // onActivityResult.
                    Intent intent = AccountManager.newChooseAccountIntent(null, null, new String[]{"com.google"}, true,
                            BaseApplication.instance.getString(StringResources.shared_activity_select_account),
                            null, null, null);
                    startActivityForResult(intent, 22222);
                }
            } else {
                SeldelinBaseApps homeApp = SeldelinBaseApps.HOME;
                if (util.DeviceUtils.isPackageEnabled(homeApp.getPackageName())) {
                    Intent intent = homeApp.createIntent("com.seldelin.intent.action.account.select");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                } else {
                    util.DeviceUtils.openStorePage(this, homeApp.getPackageName());
                }
            }
        }
    }

    /**
     * The TTS data check reports back under request code 11111, and onActivityResult creates the
     * engine only when the data is present.
     */
    public void initTextToSpeech() {
        Intent checkIntent = new Intent(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
        startActivityForResult(checkIntent, 11111);
    }

    public boolean isFullScreenViewDisplayed() {
        return this.fullscreenView != null;
    }

    public void navigate0() {
        navigateToButton(0);
    }

    /**
     * Request 11111 creates the TextToSpeech engine when voice data passes and otherwise opens the
     * install screen; its early return still reaches super through the finally block. Request
     * 22222 stores the chosen account name in the background only on RESULT_OK, so a cancelled
     * chooser changes nothing.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (requestCode == 11111) {
                try {
                    if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
                        this.textToSpeech = new TextToSpeech(this, new TtsInitListener(this));
                    } else {
                        startActivity(new Intent(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }

            if (requestCode == 22222 && resultCode == Activity.RESULT_OK) {
                try {
                    // A null data intent throws here and is printed rather than propagated.
                    String accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                    BackgroundRunner.execute("setSelectedAccount", new AccountCallback(this, accountName, 1), false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } finally {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * A fragment may consume back itself. Otherwise, with more than two stack entries the second
     * from the top is shown, and showNavigationItem pops the top. For example, [home, A, B] shows
     * A and leaves [home, A]. With two or fewer entries every activity finishes except
     * com.seldelin.home.HomeActivity.
     */
    @Override
    public void onBackPressed() {
        BaseSettingsFragment currentFragment = this.getCurrentFragment();
        if (currentFragment != null && currentFragment.handleBackPressed()) {
            currentFragment.onBackPressed();
        } else {
            PrefsHelper.hideSoftKeyboard(this);
            Stack<NavigationItem> backStack = navigationModel.backStack.getValue();
            if (backStack.size() > 2) {
                try {
                    NavigationItem item = backStack.get(backStack.size() - 2);
                    showNavigationItem(item);
                } catch (Exception ex) {
                    BaseApplication.logThrowable("onBackPressed", ex);
                }
            } else {
                if (!"com.seldelin.home.HomeActivity".equals(getClass().getName())) {
                    finish();
                    // Suppresses the exit animation of the finished activity, matching the zero
                    // transitions used by every launch in this class.
                    overridePendingTransition(0, 0);
                }
            }
        }
    }

    /**
     * The keyboard is hidden and the debounce applied before the tag is read, so every click
     * counts towards the 200 ms window. For example, clicks at 1000 and 1150 ms drop the second,
     * while one at 1250 ms is accepted and becomes the new reference.
     */
    @Override
    public void onClick(View view) {
        PrefsHelper.hideSoftKeyboard(this);
        long currentTime = System.currentTimeMillis();
        if (lastClickTime == 0) {
            lastClickTime = currentTime;
        } else {
            long elapsedTime = currentTime - lastClickTime;
            if (elapsedTime < 200) { // 200ms
                return;
            }
            lastClickTime = currentTime;
        }

        try {
            // Tags have the form "action(arguments)".
            String tag = (String) view.getTag();
            if (tag == null) {
                return;
            }
            int openParen = tag.indexOf('(');
            int closeParen = tag.indexOf(')');
            if (openParen == -1 || closeParen == -1) {
                return;
            }

            String methodName = tag.substring(0, openParen);
            String params = tag.substring(openParen + 1, closeParen);

            if ("startActivity".equals(methodName)) {
                // A licence check is started first when the licence service is not bound, and the
                // launch continues without waiting for it.
                if (!serviceConnection.bound) {
                    LicenseChecker.check(this);
                }
                String packageName = this.getPackageName();
                String className = params;

                // With no comma the whole parameter is the class name in this app's package; with
                // one, the text before it is the package and the text after it is the class, both
                // trimmed.
                int commaIndex = params.indexOf(',');
                if (commaIndex != -1) {
                    packageName = params.substring(0, commaIndex).trim();
                    className = params.substring(commaIndex + 1).trim();
                }

                // A package of this app family that is not installed at all opens its store page
                // instead of being launched.
                if (SeldelinBaseApps.contains(packageName)
                        && util.DeviceUtils.getPackageInfo(packageName) == null) {
                    util.DeviceUtils.openStorePage(this, packageName);
                    return;
                }
                this.startActivityInPackage(packageName, className);
            } else if ("startActivityWithAccount".equals(methodName)) {
                if (!serviceConnection.bound) {
                    LicenseChecker.check(this);
                }
                String packageName = this.getPackageName();
                String className = params;

                int commaIndex = params.indexOf(',');
                if (commaIndex != -1) {
                    packageName = params.substring(0, commaIndex).trim();
                    className = params.substring(commaIndex + 1).trim();
                }

                if (SeldelinBaseApps.contains(packageName)
                        && util.DeviceUtils.getPackageInfo(packageName) == null) {
                    util.DeviceUtils.openStorePage(this, packageName);
                    return;
                }

                // The launch needs a selected account; without one the user is taken through
                // account selection instead, and the launch is not retried afterwards.
                if (util.DeviceUtils.findSelectedAccount(false, true) != null) {
                    this.startActivityInPackage(packageName, className);
                } else {
                    this.doCheckAccountIsSelected();
                }
            } else if (!"showFragmentWithAccount".equals(methodName) && !"showFragment".equals(methodName)) {
                if ("navigate".equals(methodName)) {
                    // A parameter that is not an integer throws NumberFormatException, which the
                    // outer catch swallows.
                    int index = Integer.parseInt(params);
                    this.navigateToButton(index);
                } else {
                    // Any other name is looked up first on the current fragment and then on the
                    // activity, so a fragment method hides an activity method of the same name.
                    BaseSettingsFragment currentFragment = this.getCurrentFragment();
                    if (currentFragment != null) {
                        if (invokeClickHandler(currentFragment, methodName, view)) {
                            return;
                        }
                    }
                    invokeClickHandler(this, methodName, view);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Only public methods are found, inherited ones included, and a method taking a View is
     * preferred over one with no parameters. An exception thrown inside the View handler reaches
     * the outer catch and returns false, so onClick then tries the activity too.
     */
    public static boolean invokeClickHandler(Object target, String methodName, View view) {
        if (target == null) {
            return false;
        }
        try {
            Method method;
            try {
                method = target.getClass().getMethod(methodName, View.class);
                if (method != null) {
                    method.invoke(target, view);
                    return true;
                }
            } catch (NoSuchMethodException e) {
            }

            try {
                method = target.getClass().getMethod(methodName);
                if (method != null) {
                    method.invoke(target);
                    return true;
                }
            } catch (Exception e) {
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * Called once per ViewModel lifetime during first run; overrides add items through
     * addNavigationItem and must leave a current item, or onCreate throws.
     */
    public void addFragments() {
    }

    /**
     * Showing dialogs are rebuilt so they are drawn for the new configuration. The trial dialog is
     * rebuilt through getTrialOverDialog after its cache is cleared. The bad-licence dialog's
     * dismiss listener is removed before dismissing so DismissCallback 0 does not fire during the
     * swap, then a new listener is attached.
     */
    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        if (this.trialOverDialog != null && this.trialOverDialog.isShowing()) {
            this.trialOverDialog.dismiss();
            this.trialOverDialog = null;
            getTrialOverDialog().show();
        }

        if (this.badLicenseDialog != null && this.badLicenseDialog.isShowing()) {
            this.badLicenseDialog.setOnDismissListener(null);
            this.badLicenseDialog.dismiss();
            this.badLicenseDialog = null;
            this.badLicenseDialog = MailHelper.showOneButtonDialog(
                    this,
                    BaseApplication.instance.getString(StringResources.shared_activity_bad_license),
                    BaseApplication.instance.getString(StringResources.shared_please_try_again_later),
                    null,
                    null,
                    false);

            this.badLicenseDialog.setOnDismissListener(new DismissCallback(this, 0));
            this.badLicenseDialog.show();
        }

        super.onConfigurationChanged(configuration);
        // Runs after super so the action bar and nav bar height are recomputed for the new
        // orientation.
        updateActionBarVisibility();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content view is set, which setContentView
        // below does.
        getWindow().requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS);
        int layoutId = Layouts.shared_base_activity;
        if (BaseApplication.instance.isHomeApp()) {
            // Only the home app runs ActivityTask 6 in the background at creation.
            BackgroundRunner.execute("pool-3-thread-5", new ActivityTask(this, 6), false);
        }

        if (!BaseApplication.instance.isHomeApp()) {
            // Licence results come from the Licence app, so on API 33 and later the receiver of
            // this custom action must be registered as exported.
            if (android.os.Build.VERSION.SDK_INT >= 33) {
                registerReceiver(licenseResultReceiver, new IntentFilter("com.seldelin.intent.action.license.check.result"), RECEIVER_EXPORTED);
            } else {
                registerReceiver(licenseResultReceiver, new IntentFilter("com.seldelin.intent.action.license.check.result"));
            }
        }

        // Runs before the layout is inflated, so the orientation lock is requested as early as
        // possible.
        setNaturalOrientation();

        try {
            setContentView(layoutId);
        } catch (Throwable t) {
            Throwable cause = t.getCause();
            // A missing resource inside the home package schedules ActivityTask 2 and leaves
            // onCreate early, after the framework's onCreate that every activity must call. Any
            // other inflation error is rethrown with its cause class in the message.
            if (t instanceof RuntimeException
                    && cause instanceof Resources.NotFoundException
                    && SeldelinBaseApps.HOME.getPackageName()
                    .equals(BaseApplication.instance.getPackageName())) {
                super.onCreate(null);
                BaseApplication.runOnUiThread(new ActivityTask(this, 2));
                return;
            }
            // For example, a cause of type IllegalStateException gives a message ending in "'class
            // java.lang.IllegalStateException'".
            String causeDetail = cause == null ? "null" : "'" + cause.getClass() + "'";
            throw new RuntimeException("setContentView error! Cause was " + causeDetail, t);
        }

        // Set once the framework's onCreate has run, so a failure after it does not run it again.
        boolean superCreated = false;
        try {
            super.onCreate(savedInstanceState);
            superCreated = true;

            // The ViewModel outlives rotation, so firstRunDone keeps the items from being added
            // again on each recreation.
            androidx.lifecycle.ViewModelProvider provider = new androidx.lifecycle.ViewModelProvider(this);
            navigationModel = provider.get(NavigationModel.class);

            navigationModel.backStack.observe(this, new ActivityCallback(this, 4));

            // The value is unboxed here, so the model must start firstRunDone with a non-null
            // Boolean.
            if (!navigationModel.firstRunDone.getValue()) {
                if (!BaseApplication.instance.isHomeApp()) {
                    navigationModel.addItem(homeNavigationItem);
                }
                addFragments();
                navigationModel.firstRunDone.setValue(true);
            }
        } catch (Throwable t) {
            AppLogger.getInstance().logErrorDetails(t, "onCreate", t.getMessage(), false);
            // After a failure all fragments are removed and ActivityTask 2 is posted, but
            // execution continues to the view lookups below.
            clearBackStack();
            if (!superCreated) super.onCreate(null);
            BaseApplication.runOnUiThread(new ActivityTask(this, 2));
        }

        // The listener loop below dereferences all five buttons, so the layout must contain every
        // one of these ids.
        this.navButtons[0] = findViewById(ViewIds.shared_navBar_button_0);
        this.navButtons[1] = findViewById(ViewIds.shared_navBar_button_1);
        this.navButtons[2] = findViewById(ViewIds.shared_navBar_button_2);
        this.navButtons[3] = findViewById(ViewIds.shared_navBar_button_3);
        this.navButtons[4] = findViewById(ViewIds.shared_navBar_button_4);
        int buttonCount = this.navButtons.length;
        for (int i = 0; i < buttonCount; ++i) {
            navButtons[i].setOnClickListener(this.navButtonListener);
        }

        this.navBarTitle = findViewById(ViewIds.shared_navBar_title);
        this.navBarTitleButton = findViewById(ViewIds.shared_navBar_title_imageButton);
        this.navBarLayout = findViewById(ViewIds.shared_navBar_relative_layout);
        this.wifiButton = findViewById(ViewIds.shared_navBar_button_wifi);
        // The Wi-Fi button is optional in the layout, whereas the settings button is used without
        // a null check.
        if (this.wifiButton != null) {
            this.wifiButton.setOnClickListener(new NavClickListener(this, 0));
        }
        this.settingsButton = findViewById(ViewIds.shared_navBar_button_settings);
        this.settingsButton.setOnClickListener(new NavClickListener(this, 1));

        // A model with no current item after first run means no screen can be shown, so creation
        // fails here.
        NavigationItem currentItem = navigationModel.getCurrentItem();
        if (currentItem == null) {
            throw new RuntimeException("No fragment available!");
        }

        // On a restore the fragment manager brings its fragments back itself, so the current item
        // is only shown on a fresh start.
        if (savedInstanceState == null) {
            currentItem = navigationModel.getCurrentItem();
            try {
                showNavigationItem(currentItem);
            } catch (ClassNotFoundException ignored) {
            }
        }

        // Registered last, after any early return above; onDestroy still unregisters both, and the
        // override of unregisterReceiver ignores receivers that were never registered.
        registerReceiver(timeChangeReceiver, timeChangeFilter);
        registerReceiver(connectivityReceiver, connectivityFilter);
        overridePendingTransition(0, 0);
    }

    /**
     * The home app keeps its service binding until destroy, whereas other apps unbind in onStop.
     * Dialogs are dismissed so no window outlives the activity, and the speech engine is shut down
     * to release it.
     */
    @Override
    public void onDestroy() {
        if (BaseApplication.instance.isHomeApp() && serviceConnection.bound) {
            unbindService(serviceConnection);
            serviceConnection.bound = false;
        }

        if (!BaseApplication.instance.isHomeApp()) {
            unregisterReceiver(licenseResultReceiver);
        }

        unregisterReceiver(timeChangeReceiver);
        unregisterReceiver(connectivityReceiver);

        dismissDialogSafely(trialOverDialog);
        trialOverDialog = null;

        dismissDialogSafely(networkErrorDialog);
        networkErrorDialog = null;

        dismissDialogSafely(badLicenseDialog);
        badLicenseDialog = null;

        dismissDialogSafely(permissionsDialog);
        permissionsDialog = null;

        dismissDialogSafely(pendingDialog);
        pendingDialog = null;

        if (textToSpeech != null) {
            textToSpeech.shutdown();
            textToSpeech = null;
        }

        // Clears the whole view tree and then drops the listeners held by the nav buttons, so
        // views do not keep references to this activity.
        View rootView = getRootView2();
        if (rootView != null) {
            ViewCleaner.clear(rootView);
        }

        for (int i = 0; i < navButtons.length; ++i) {
            View navButton = navButtons[i];
            if (navButton != null) {
                navButton.setOnClickListener(null);
                navButtons[i] = null;
            }
        }

        if (wifiButton != null) {
            wifiButton.setOnClickListener(null);
            wifiButton.setOnLongClickListener(null);
            wifiButton = null;
        }

        if (settingsButton != null) {
            settingsButton.setOnClickListener(null);
            settingsButton = null;
        }

        // Called after the activity's own cleanup; the zero transition suppresses the closing
        // animation.
        super.onDestroy();
        overridePendingTransition(0, 0);
    }

    /**
     * Escape behaves like back. For other keys, when the fragments container itself holds focus it
     * stops being focusable and lets descendants take focus first; when nothing is focused the
     * container clears focus. The key is then passed on to the framework.
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ESCAPE) {
            PrefsHelper.hideSoftKeyboard(this);
            onBackPressed();
            return true;
        } else {
            View currentFocus = getCurrentFocus();
            getCurrentFragment();

            ViewGroup fragmentContainer = getFragmentsContainer();
            if (fragmentContainer == currentFocus) {
                fragmentContainer.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                fragmentContainer.setFocusable(false);
                fragmentContainer.setFocusableInTouchMode(false);
            }

            if (currentFocus == null) {
                fragmentContainer.clearFocus();
            }

            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Returning false means no options menu is ever shown for these activities.
     */
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    /**
     * Stores the new intent, so later getIntent calls see the latest launch rather than the first
     * one.
     */
    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    /**
     * Detaches the two tree listeners attached in onResume, keeping the pairs balanced.
     */
    @Override
    public final void onPause() {
        super.onPause();
        setLayoutListenerEnabled(false);
        setFocusListenerEnabled(false);
        overridePendingTransition(0, 0);
    }

    /**
     * Only request code 123 is handled here; other codes go to the framework.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != 123) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }

        // Every known permission starts as granted and the actual results overwrite it, so
        // permissions not in this request count as granted. An empty, cancelled request therefore
        // leads straight to the account check.
        Map<String, Integer> resultMap = new HashMap<>();
        List<String> allPermissions = PermissionList.getAll();
        for (String perm : allPermissions) {
            resultMap.put(perm, PackageManager.PERMISSION_GRANTED);
        }

        for (int i = 0; i < permissions.length; ++i) {
            resultMap.put(permissions[i], grantResults[i]);
        }

        Set<String> deniedGroups = new ArraySet<>(0);
        boolean hasDenied = false;

        PackageManager pm = BaseApplication.instance.getPackageManager();

        // Denied permissions are grouped by their group label, so several denials in one group
        // produce one line. A permission whose info cannot be loaded is skipped, and if every
        // lookup fails, hasDenied stays false.
        for (Map.Entry<String, Integer> entry : resultMap.entrySet()) {
            if (entry.getValue() != PackageManager.PERMISSION_GRANTED) {
                try {
                    PermissionInfo permInfo = pm.getPermissionInfo(entry.getKey(), 0);
                    PermissionGroupInfo groupInfo = pm.getPermissionGroupInfo(permInfo.group, 0);
                    String groupLabel = groupInfo.loadLabel(pm).toString();
                    if (!deniedGroups.contains(groupLabel)) {
                        // An undefined group label is replaced by the permission's own label. For
                        // example, two denied permissions in that group are each listed under
                        // their own names.
                        if ("android.permission-group.UNDEFINED".equals(groupLabel)) {
                            groupLabel = permInfo.loadLabel(pm).toString();
                        }
                        deniedGroups.add(groupLabel);
                        hasDenied = true;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.getMessage();
                } catch (Exception ignored) {
                    ignored.getMessage();
                }
            }
        }

        if (hasDenied) {
            // For example, denied Camera and Location groups give line1, then
            // ":\n'Camera'\n'Location'\n", then line2.
            StringBuilder messageBuilder = new StringBuilder()
                    .append(getString(StringResources.shared_request_permissions_line1));
            if (!deniedGroups.isEmpty()) {
                messageBuilder.append(":\n");
                for (String groupLabel : deniedGroups) {
                    messageBuilder.append("'").append(groupLabel).append("'\n");
                }
            } else {
                messageBuilder.append('\n');
            }
            messageBuilder.append(getString(StringResources.shared_request_permissions_line2));
            showPermissionsDialog(messageBuilder);
        } else if (BaseApplication.instance.active) {
            doCheckAccountIsSelected();
        }
    }

    /**
     * Runs a background task with code 4 and attaches the tree listeners. ActivityTask 7 is queued
     * only while no permissions dialog exists. Other apps open the home app's store page when file
     * logging is on and the home app is missing, and otherwise run ActivityTask 5 unless a
     * lifecycle operation is pending.
     */
    @Override
    public void onResume() {
        super.onResume();

        BackgroundRunner.execute("check Wi up to date", new BackgroundTask(4), false);

        setLayoutListenerEnabled(true);
        setFocusListenerEnabled(true);

        if (permissionsDialog == null) {
            runOnUiThread(new ActivityTask(this, 7));
        }

        BaseApplication baseApplication = BaseApplication.instance;
        if (!baseApplication.isHomeApp()) {
            SeldelinBaseApps homeApp = SeldelinBaseApps.HOME;
            if (BaseApplication.instance.fileLoggingEnabled && !homeApp.isInstalled()) {
                util.DeviceUtils.openStorePage(this, homeApp.getPackageName());
            } else if (!LifecycleCallback.pending) {
                BackgroundRunner.execute("pool-3-thread-2", new ActivityTask(this, 5), false);
            }
        }

        updateActionBarVisibility();

        // Only the home app asks in the background whether crash reports may be sent.
        if (BaseApplication.instance.isHomeApp()) {
            BackgroundRunner.execute("askUserAgreementToSendCrashReport",
                    new android.support.v4.media.TwoArgRunnable(this), false);
        }
    }

    /**
     * Only apps other than the home app run ActivityTask 3 in the background and ActivityTask 4 on
     * the UI thread at each start.
     */
    @Override
    public final void onStart() {
        super.onStart();
        BaseApplication baseApplication = BaseApplication.instance;
        if (!baseApplication.isHomeApp()) {
            BackgroundRunner.execute("pool-3-thread-6", new ActivityTask(this, 3), false);
            runOnUiThread(new ActivityTask(this, 4));
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        BaseApplication baseApplication = BaseApplication.instance;
        // Mirrors the home app's unbind in onDestroy; the flag is cleared so onClick starts a
        // licence check next time.
        if (!baseApplication.isHomeApp() && serviceConnection.bound) {
            unbindService(serviceConnection);
            serviceConnection.bound = false;
        }
        overridePendingTransition(0, 0);
    }

    @Override
    public final void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    /**
     * The view is hidden before removal so it stops drawing at once; the field is cleared even
     * when no view was shown.
     */
    public void removeFullscreenView() {
        if (this.fullscreenView != null) {
            this.fullscreenView.setVisibility(View.GONE);
            getFragmentsContainer().removeView(this.fullscreenView);
        }
        this.fullscreenView = null;
    }

    /**
     * Used by onCreate before the layout is inflated; passing zero takes the immediate path of
     * applyOrientation.
     */
    public void setNaturalOrientation() {
        applyOrientation(0);
    }

    /**
     * Shows the screen behind the first button after home, going through the same checks as a nav
     * button press.
     */
    public void showInitialFragment() {
        navigateToButton(1);
    }

    /**
     * Posts ShowKeyboardRunnable code 1 after 500 ms, which gives the view time to be laid out
     * before the keyboard is requested.
     */
    public void showSoftKeyboard() {
        View rootView = findViewById(android.R.id.content);
        rootView.postDelayed(new ShowKeyboardRunnable(this, 1), 500L);
    }

    /**
     * On a RuntimeException, such as an activity that cannot be found, each intent is offered to
     * openStoreAfterLaunchFailure until one handles the failure. The exception is rethrown only
     * when none does, and the zero transition runs only after a successful launch.
     */
    @Override
    public final void startActivities(Intent[] intents, Bundle options) {
        boolean handled = false;
        try {
            super.startActivities(intents, options);
            overridePendingTransition(0, 0);
        } catch (RuntimeException e) {
            if (intents != null) {
                for (Intent intent : intents) {
                    if (util.DeviceUtils.openStoreAfterLaunchFailure(intent, e, this)) {
                        handled = true;
                        break;
                    }
                }
            }
            if (!handled) {
                throw e;
            }
        }
    }

    /**
     * A launch failure is passed to openStoreAfterLaunchFailure and rethrown only if it is not
     * handled; no transition runs on failure.
     */
    @Override
    public final void startActivity(Intent intent, Bundle options) {
        try {
            super.startActivity(intent, options);
            overridePendingTransition(0, 0);
        } catch (RuntimeException e) {
            boolean handled = util.DeviceUtils.openStoreAfterLaunchFailure(intent, e, this);
            if (!handled) {
                throw e;
            }
        }
    }

    /**
     * Same fallback as startActivity; a handled failure means no result will arrive for the
     * request code, so onActivityResult is not called for it.
     */
    @Override
    public final void startActivityForResult(Intent intent, int requestCode) {
        try {
            super.startActivityForResult(intent, requestCode);
            overridePendingTransition(0, 0);
        } catch (RuntimeException e) {
            boolean handled = util.DeviceUtils.openStoreAfterLaunchFailure(intent, e, this);
            if (!handled) {
                throw e;
            }
        }
    }

    /**
     * Same fallback for launches made on behalf of a child activity.
     */
    @Override
    public final void startActivityFromChild(Activity child, Intent intent, int requestCode) {
        try {
            super.startActivityFromChild(child, intent, requestCode);
            overridePendingTransition(0, 0);
        } catch (RuntimeException e) {
            boolean handled = util.DeviceUtils.openStoreAfterLaunchFailure(intent, e, this);
            if (!handled) {
                throw e;
            }
        }
    }

    /**
     * Returns false when the launch failed but the fallback handled it, so callers cannot tell
     * that case from no launch being needed.
     */
    @Override
    public final boolean startActivityIfNeeded(Intent intent, int requestCode) {
        boolean result = false;
        try {
            result = super.startActivityIfNeeded(intent, requestCode);
            overridePendingTransition(0, 0);
            return result;
        } catch (RuntimeException e) {
            boolean handled = util.DeviceUtils.openStoreAfterLaunchFailure(intent, e, this);
            if (!handled) {
                throw e;
            }
            return result;
        }
    }

    /**
     * Ignores IllegalArgumentException for a receiver that is not registered, which lets onDestroy
     * unregister unconditionally even after onCreate returned early.
     */
    @Override
    public final void unregisterReceiver(BroadcastReceiver receiver) {
        try {
            super.unregisterReceiver(receiver);
        } catch (IllegalArgumentException iae) {
            iae.getMessage();
        }
    }

    /**
     * showActionBar stays false whenever c_2.m() is true. When it is true, the action bar is shown
     * and the nav bar is resized. When it is false, the action bar is hidden.
     */
    public void updateActionBarVisibility() {
        boolean showActionBar = false;

        // On a television the action bar stays hidden. The home app reads PREF_011 from its own
        // preferences; the default is shown when the natural orientation is 2, which
        // applyOrientation treats as landscape.
        if (!util.ScreenUtils.isTelevision()) {
            if (BaseApplication.instance.isHomeApp()) {
                int defOrientation = util.ScreenUtils.getNaturalOrientation() == 2 ? 1 : 0;
                showActionBar = PrefsHelper.getDefaultPrefs().getBoolean("PREF_011", defOrientation == 1);
            } else {
                Boolean actionBarSetting;
                if (!util.ScreenUtils.isTelevision()) {
                    // Read the setting from the home app's content provider.
                    android.support.v4.media.HomeProviderKey actionbarKey = HomeProviderSettings.actionbarKey;
                    actionBarSetting = null;
                    Cursor cursor = null;
                    try {
                        // Other apps read the setting from the home app's content provider; only a
                        // single row counts, and a 1 in its first column means shown.
                        cursor = BaseApplication.instance.getApplicationContext().getContentResolver()
                                .query((Uri) actionbarKey.uri, null, null, null, null, null);
                        if (cursor != null && cursor.getCount() == 1 && cursor.moveToFirst()) {
                            actionBarSetting = cursor.getInt(0) == 1;
                        }
                    } catch (Exception e) {
                        // A NullPointerException mentioning Context.getSystemService is not
                        // logged; any other failure is logged with the key name.
                        if (e instanceof NullPointerException && e.getMessage() != null
                                && e.getMessage().contains("Context.getSystemService")) {
                            e.getMessage();
                        } else {
                            BaseApplication.logException("getBoolean " + (String) actionbarKey.name, e);
                        }
                    } finally {
                        StreamUtils.closeQuietly(cursor);
                    }
                } else {
                    actionBarSetting = false;
                }
                // Resolution order: provider value, then PREF_011 in the fallback preferences with
                // landscape as default, then true when even those preferences are unavailable.
                if (actionBarSetting == null) {
                    SharedPreferences prefs = PrefsHelper.getFallbackPrefs();
                    if (prefs != null) {
                        actionBarSetting = prefs.getBoolean("PREF_011", util.ScreenUtils.getNaturalOrientation() == 2);
                    }
                }
                if (actionBarSetting == null) {
                    actionBarSetting = true;
                }
                showActionBar = actionBarSetting;
            }
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar == null) {
            return;
        }

        // The toolbar that holds the custom view has its insets, padding and title margins set to
        // zero so the custom view fills it. An action bar without a custom view throws here.
        Toolbar parent = (Toolbar) actionBar.getCustomView().getParent();
        parent.setContentInsetsAbsolute(0, 0);
        parent.setPadding(0, 0, 0, 0);
        parent.setTitleMargin(0, 0, 0, 0);

        boolean actionBarShowing = actionBar.isShowing();

        if (showActionBar && !actionBarShowing) {
            actionBar.show();
        }

        if (!showActionBar && actionBarShowing) {
            actionBar.hide();
        }

        if (showActionBar) {
            ViewGroup.LayoutParams layoutParams = navBarLayout.getLayoutParams();
            int themeResId = MailHelper.getThemeId();
            int orientation = BaseApplication.instance.getResources().getConfiguration().orientation;
            Point point = util.ScreenUtils.getScreenSize();
            float panelPadding = 0.0F;
            int actionBarHeight = 0;
            boolean fromScreenSize = false;
            // Height is derived from the screen. For example, portrait with height 1920 and
            // padding 10 gives padding 60, then 1860/5.5/2*0.85, or 143 px. Landscape with height
            // 1080 gives padding 40, then 1040/4.5/2*0.85, or 98 px.
            if (point != null) {
                panelPadding = getResources().getDimensionPixelSize(Dimens.panel_padding_ten_tenth);
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    panelPadding *= 6.0F;
                    actionBarHeight = (int) ((point.y - panelPadding) / 5.5F / 2.0F * 0.85F);
                    fromScreenSize = true;
                } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    panelPadding *= 4.0F;
                    actionBarHeight = (int) ((point.y - panelPadding) / 4.5F / 2.0F * 0.85F);
                    fromScreenSize = true;
                }
            }

            // With no screen size, or an undefined orientation, the height falls back to the
            // theme's actionBarSize attribute; the typed array is recycled even if reading fails.
            if (!fromScreenSize) {
                TypedArray attributes = null;
                try {
                    attributes = getTheme().obtainStyledAttributes(themeResId, new int[]{android.R.attr.actionBarSize});
                    actionBarHeight = attributes.getDimensionPixelOffset(0, 0);
                } finally {
                    if (attributes != null) {
                        attributes.recycle();
                    }
                }
            }

            // Layout params are only set when the height changes, which avoids a layout pass on
            // every resume. The toolbar's params are cast to FrameLayout.LayoutParams, so its
            // parent must be a FrameLayout.
            if (actionBarHeight != 0 && actionBarHeight != layoutParams.height) {
                layoutParams.height  = actionBarHeight;
                navBarLayout.setLayoutParams(layoutParams);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) parent.getLayoutParams();
                params.height = actionBarHeight;
                parent.setLayoutParams(params);
            }

            // The title text is rebuilt and its size set in pixels from the dimension resource.
            setNavBarTitle(buildTitleText());
            navBarTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(Dimens.default_plus_text_title_size));
        }
        // Reached whether the bar is shown or hidden, but skipped by the early return when there
        // is no action bar.
        refreshLicenseState();
    }

    /**
     * Icons are loaded once and cached on each item; a failed load leaves the icon null and the
     * button empty. Buttons with an item are made visible, and the others are hidden at the end.
     */
    public void updateNavigationBar() {
        List<NavigationItem> items = this.navigationModel.getItems();
        int itemCount = items.size();
        int maxButtons = Math.min(itemCount, this.navButtons.length);
        for (int i = 0; i < maxButtons; ++i) {
            ImageButton button = this.navButtons[i];
            NavigationItem item = items.get(i);
            if (item.icon == null) {
                try {
                    item.icon = ResourcesCompat.getDrawable(
                            BaseApplication.instance.getResources(),
                            item.iconResId,
                            null);
                } catch (Exception ignored) {
                }
            }
            button.setImageDrawable(item.icon);
            if (button.getVisibility() == View.INVISIBLE) {
                button.setVisibility(View.VISIBLE);
            }
        }

        // With three items, for example, the title sits after button 2 and before the Wi-Fi
        // button. At least one item is needed for the button index.
        RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) navBarTitle.getLayoutParams();
        // The two rules place the title between the
        // last shown button and the wifi button. The title and the title button share this same
        // params object.
        titleParams.addRule(RelativeLayout.END_OF, navButtons[maxButtons - 1].getId());
        titleParams.addRule(RelativeLayout.START_OF, ViewIds.shared_navBar_button_wifi);
        navBarTitle.setLayoutParams(titleParams);
        navBarTitleButton.setLayoutParams(titleParams);

        // In the home app the licence type is read once from PREF_016 while it is still undefined.
        // An exception resets it to undefined so the next call tries again.
        if (BaseApplication.instance.isHomeApp()) {
            int licenseType1 = licenseType;
            LicenseType lt = LicenseType.NOT_DEFINED_YET;
            if (licenseType1 == lt.type) {
                int sessionId = PrefsHelper.sessionId;
                try {
                    Integer type;
                    if (BaseApplication.instance.isHomeApp()) {
                        SharedPreferences prefs = PrefsHelper.getDefaultPrefs();
                        type = prefs.getInt("PREF_016", lt.type);
                    } else {
                        type = HomeProviderSettings.getInt(HomeProviderSettings.typeKey);
                        if (type == null) {
                            SharedPreferences prefs = PrefsHelper.getFallbackPrefs();
                            if (prefs != null) {
                                type = prefs.getInt("PREF_016", lt.type);
                            }
                        }
                    }
                    if (type == null) {
                        type = lt.type;
                    }
                    licenseType1 = type;
                } catch (Exception ignored) {
                    licenseType1 = LicenseType.NOT_DEFINED_YET.type;
                }
                licenseType = licenseType1;
            }

            // For the DANEW type the text title is hidden and the title button shown with empty
            // text; any other type shows the text title and hides the button.
            if (licenseType == LicenseType.DANEW.type) {
                if (navBarTitle.getVisibility() != View.INVISIBLE) {
                    navBarTitle.setVisibility(View.INVISIBLE);
                }
                if (navBarTitleButton.getVisibility() != View.VISIBLE) {
                    navBarTitleButton.setVisibility(View.VISIBLE);
                }
                setNavBarTitle("");
            } else {
                if (navBarTitle.getVisibility() != View.VISIBLE) {
                    navBarTitle.setVisibility(View.VISIBLE);
                }
                if (navBarTitleButton.getVisibility() != View.INVISIBLE) {
                    navBarTitleButton.setVisibility(View.INVISIBLE);
                }
                setNavBarTitle(buildTitleText());
            }
        } else {
            setNavBarTitle(buildTitleText());
        }

        ((ViewGroup)navBarTitle.getParent()).invalidate();

        // Buttons beyond the item count are hidden with INVISIBLE, which keeps their layout space,
        // so the title anchor and button positions do not shift.
        for (int i = maxButtons, len = this.navButtons.length; i < len; ++i) {
            ImageButton aNavButton = this.navButtons[i];
            if (aNavButton.getVisibility() == View.VISIBLE) {
                aNavButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Guarded because navBarTitle is only set once onCreate has found the views.
     */
    public void updateNavigationBarTitleText() {
        if (navBarTitle != null) {
            setNavBarTitle(buildTitleText());
        }
    }
}

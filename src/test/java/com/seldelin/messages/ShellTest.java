/*
 * Exercises the shell around MessagesActivity under Robolectric. It covers breadcrumb buttons and
 * keys moving between screens, click dispatch by view tag with its double-click guard, the wifi
 * icon, action-bar sizing taken from HomeApp.values, the requested orientation, and soft-keyboard
 * handling. Every test launches a fresh activity with launch() and most move to the recipient
 * screen with openWriteScreen(). Each step is followed by an idle of the main looper, because
 * fragment transactions and broadcasts are delivered through it. Activity fields such as
 * navButtons, navBarTitle, wifiButton and lastClickTime are read or set directly.
 */
package com.seldelin.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar;

import app.mail.StringIds;

import com.seldelin.host.HomeApp;
import com.seldelin.messages.fragments.MessagesInitialFragment;
import com.seldelin.messages.fragments.MessagesSelectContactOrEnterEmailFragment;
import com.seldelin.messages.fragments.MessagesWriteMessageFragment;

import core.DrawableResources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiManager;

/** The shell around every screen: navigation bar, keys, tag clicks, action bar, orientation, keyboard. */
@RunWith(RobolectricTestRunner.class)
public class ShellTest {

    /**
     * The idle after setup makes sure posted start-up work, including showing the first screen,
     * has run before the test looks.
     */
    static MessagesActivity launch() {
        MessagesActivity activity = Robolectric.buildActivity(MessagesActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static void openWriteScreen(MessagesActivity activity) {
        // Clicks the first screen's write button. Afterwards the current fragment is
        // MessagesSelectContactOrEnterEmailFragment, as the first test asserts.
        activity.findViewById(app.mail.ViewIds.messages_initial_fragment_write_message_linear_layout_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String title(MessagesActivity activity) {
        return activity.navBarTitle.getText().toString().trim();
    }

    static void pressKey(MessagesActivity activity, int keyCode) {
        // Both halves of the key press are dispatched, so the activity sees a complete press
        // whichever half it acts on.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void breadcrumbsAndTheBackKeyWalkTheScreens() {
        MessagesActivity activity = launch();
        openWriteScreen(activity);
        assertTrue(activity.getCurrentFragment() instanceof MessagesSelectContactOrEnterEmailFragment);
        // As these tests use them, navButtons[0] leaves for the Home app, [1] returns to the first
        // screen, and [2] is the breadcrumb shown only for a screen above it.
        assertEquals(View.VISIBLE, activity.navButtons[2].getVisibility());
        assertEquals(activity.getString(StringIds.messages_select_message_receiver_fragment_navbar_title), title(activity));

        // the home screen's breadcrumb takes the screen above it off the stack
        activity.navButtons[1].performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getCurrentFragment() instanceof MessagesInitialFragment);
        // Returning through the breadcrumb leaves the navigation model with two items and hides
        // the third button again.
        assertEquals(2, activity.navigationModel.getItems().size());
        assertEquals(View.INVISIBLE, activity.navButtons[2].getVisibility());
        assertEquals(activity.getString(StringIds.messages_initial_fragment_navbar_title), title(activity));

        openWriteScreen(activity);
        // Back pops the screen above the first one, so the activity stays open. Only on the first
        // screen does back finish it.
        pressKey(activity, KeyEvent.KEYCODE_BACK);
        assertTrue(activity.getCurrentFragment() instanceof MessagesInitialFragment);
        assertFalse(activity.isFinishing());

        // on the first screen, escape acts as back and leaves the app
        pressKey(activity, KeyEvent.KEYCODE_ESCAPE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theHomeButtonLeavesForTheHomeApp() {
        MessagesActivity activity = launch();
        openWriteScreen(activity);
        // Even from a screen above the first, the home button finishes the activity instead of
        // popping a screen.
        activity.navButtons[0].performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theSettingsIconOpensTheCurrentScreensQuickSettings() {
        MessagesActivity activity = launch();
        activity.settingsButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The settings icon hands the request to the current fragment, which then holds a
        // quickSettingsDialog.
        assertNotNull(activity.getCurrentFragment().quickSettingsDialog);
    }

    @Test
    public void theWifiIconFollowsTheWifiState() {
        MessagesActivity activity = launch();
        Context app = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);

        wifi.setWifiEnabled(false);
        // Disabling wifi changes nothing visible until the state-change broadcast reaches the
        // activity.
        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DrawableResources.ic_wifi_off_white_24dp, shadowOf(activity.wifiButton.getDrawable()).getCreatedFromResId());

        wifi.setWifiEnabled(true);
        // Wifi must also be reported as connected before a signal level can choose one of the
        // strength icons.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // the phone rates the signal at half: level 2 of 0..4
        ShadowWifiManager.setSignalLevelInPercent(0.5f);
        app.sendBroadcast(new Intent(WifiManager.RSSI_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NEW_RSSI, -70));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DrawableResources.ic_wifi_2_4_white_24dp, shadowOf(activity.wifiButton.getDrawable()).getCreatedFromResId());

        // At 100% the level reaches the top of the 0..4 range, so the icon switches to the 4_4
        // drawable.
        ShadowWifiManager.setSignalLevelInPercent(1f);
        app.sendBroadcast(new Intent(WifiManager.RSSI_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NEW_RSSI, -50));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DrawableResources.ic_wifi_4_4_white_24dp, shadowOf(activity.wifiButton.getDrawable()).getCreatedFromResId());
    }

    /**
     * Routes the button's click to the activity's own click handler, so its tag is interpreted
     * exactly as a layout view's would be. Adding it to the fragments container attaches it to the
     * window.
     */
    static Button tagged(MessagesActivity activity, String tag) {
        Button button = new Button(activity);
        button.setTag(tag);
        button.setOnClickListener(activity);
        ((FrameLayout) activity.getFragmentsContainer()).addView(button);
        return button;
    }

    @Test
    public void aViewsTagNamesWhatItsClickDoes() {
        MessagesActivity activity = launch();

        // a method of the current screen
        tagged(activity, "displayQuickSettings()").performClick();
        assertNotNull(activity.getCurrentFragment().quickSettingsDialog);

        // a method the screen lacks is the activity's
        openWriteScreen(activity);
        // Clears the last click time so the 200 ms guard does not drop this click, which follows
        // the previous one at once. The same reset precedes each later tagged click here.
        activity.lastClickTime = 0;
        tagged(activity, "showInitialFragment()").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getCurrentFragment() instanceof MessagesInitialFragment);

        activity.lastClickTime = 0;
        // A tag with a package and a class starts that component. The expected component name is
        // the package followed by the simple class name.
        tagged(activity, "startActivity(com.seldelin.home, HomeActivity)").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(new ComponentName(HomeApp.PACKAGE, "com.seldelin.home.HomeActivity"), started.getComponent());

        activity.lastClickTime = 0;
        // navigate(0) does what the home button does, so the activity finishes.
        tagged(activity, "navigate(0)").performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aSecondClickWithin200msIsDropped() throws Exception {
        MessagesActivity activity = launch();
        openWriteScreen(activity);
        // The first click does nothing itself but still opens the 200 ms window, so the click
        // right after it is dropped and the recipient screen stays.
        tagged(activity, "onClickNoOp(View)").performClick();
        tagged(activity, "showInitialFragment()").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getCurrentFragment() instanceof MessagesSelectContactOrEnterEmailFragment);

        // 250 ms is past the 200 ms window, so the same click is handled this time.
        Thread.sleep(250);
        tagged(activity, "showInitialFragment()").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getCurrentFragment() instanceof MessagesInitialFragment);
    }

    @Test
    public void theHomeAppSizesTheActionBarOrHidesIt() {
        MessagesActivity activity = launch();
        ActionBar bar = activity.getSupportActionBar();
        assertTrue(bar.isShowing());
        assertTrue(activity.navButtons[1].isShown());
        // sized from the screen: (470 px - 6 panel paddings) / 5.5 / 2 * 0.85 on the default screen
        int padding = activity.getResources().getDimensionPixelSize(core.Dimens.panel_padding_ten_tenth);
        // The height is computed in float and truncated by the cast. For example, with a 10 px
        // padding, (470 - 60) / 5.5 / 2 * 0.85 = 31.68, giving 31. Both the nav bar and its parent
        // must get exactly this height.
        int height = (int) ((activity.getResources().getDisplayMetrics().heightPixels - 6f * padding) / 5.5f / 2f * 0.85f);
        assertEquals(height, activity.navBarLayout.getLayoutParams().height);
        assertEquals(height, ((View) activity.navBarLayout.getParent()).getLayoutParams().height);

        // the user turns the bar off in the Home app
        HomeApp.values.put("actionbar", 0);
        // The setting is checked on a newly launched activity, not on the one already open.
        MessagesActivity second = launch();
        assertFalse(second.getSupportActionBar().isShowing());
        assertFalse(second.navButtons[1].isShown());
    }

    @Test
    public void theScreenKeepsTheDevicesNaturalOrientation() {
        // The default qualifiers describe a portrait device, and the activity asks to keep
        // portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, launch().getRequestedOrientation());
    }

    @Test
    @Config(qualifiers = "land")
    public void aTabletWideWhenUprightKeepsLandscape() {
        // Landscape qualifiers with rotation 0 describe a device whose natural orientation is
        // landscape, so landscape is requested.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, launch().getRequestedOrientation());
    }

    @Test
    public void theKeyboardShowsForTheFocusedFieldAndHidesWhenTheScreenChanges() {
        MessagesActivity activity = launch();
        openWriteScreen(activity);
        EditText field = new EditText(activity);
        ((FrameLayout) activity.getFragmentsContainer()).addView(field);
        field.requestFocus();
        // Both the view's focus and the shadow's current focus are set, so whichever the activity
        // reads points at the field.
        shadowOf(activity).setCurrentFocus(field);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        activity.showSoftKeyboard();
        // idleFor advances the looper clock by 500 ms so that delayed work runs; a plain idle()
        // runs only tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        assertTrue(shadowOf(imm).isSoftInputVisible());

        activity.navButtons[1].performClick();
        // No idle is needed here: the click that changes screens hides the keyboard before it
        // returns.
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }

    @Test
    public void theWriteScreenGivesItsRoomToTheKeyboardWhileItIsUp() {
        MessagesActivity activity = launch();
        openWriteScreen(activity);
        // The test walks from the recipient screen through typing an address to the write screen,
        // idling after each click so that each fragment swap completes.
        activity.findViewById(app.mail.ViewIds.messages_select_contact_or_enter_email_fragment_type_email_address).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(app.mail.ViewIds.messages_input_email_address_fragment_emailAddress)).setText("friend@example.com");
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(app.mail.ViewIds.messages_input_email_address_fragment_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MessagesWriteMessageFragment write = (MessagesWriteMessageFragment) activity.getCurrentFragment();
        assertEquals(View.VISIBLE, write.headerBar.getVisibility());

        // the keyboard takes the lower half of the window
        View content = activity.findViewById(android.R.id.content);
        // Bottom padding on the content view stands for the keyboard here; half the root view's
        // height counts as the keyboard being up.
        content.setPadding(0, 0, 0, content.getRootView().getHeight() / 2);
        // Advancing 100 ms gives the write screen time to react to the new layout before its
        // header is checked.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        assertEquals(View.GONE, write.headerBar.getVisibility());

        content.setPadding(0, 0, 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        assertEquals(View.VISIBLE, write.headerBar.getVisibility());
    }
}

/*
 * Drives MessagesActivity under Robolectric through its start-up checks, then inspects what it
 * requests, shows and starts. The helpers at the top poll while running the main looper, drain the
 * queue of started intents, and read text from a dialog. Each test sets up one failing condition
 * and asserts on the resulting dialog, toast, intent or finishing state: a denied permission, no
 * account in HomeApp.values, a licence refusal, or a missing Home package. Some checks finish only
 * after a service connection answers, so those tests poll with waitFor instead of a single idle.
 */
package com.seldelin.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.seldelin.host.HomeApp;
import com.seldelin.host.LicenseApp;

import components.PermissionList;

import core.StringResources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The checks every screen starts with: permissions, selected account, licence and trial, Home app. */
@RunWith(RobolectricTestRunner.class)
public class ShellChecksTest {

    /**
     * Polls up to 1000 times, 20 ms apart, so for at most about 20 s. It idles the main looper
     * each round so that posted callbacks run. It returns without failing when time runs out, so
     * the caller's next assertion is what reports a timeout.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Each getNextStartedActivity call removes one intent from the shadow's queue, so this empties
     * the queue and a second call returns an empty list.
     */
    static List<Intent> startedActivities(MessagesActivity activity) {
        List<Intent> started = new ArrayList<>();
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            started.add(next);
        }
        return started;
    }

    static boolean storePageOpened(MessagesActivity activity, String packageName) {
        Uri page = Uri.parse("market://details?id=" + packageName);
        return startedActivities(activity).stream().anyMatch(intent -> page.equals(intent.getData()));
    }

    /**
     * The cast is unchecked, so the id must name a TextView in the dialog's layout.
     */
    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void ungrantedPermissionsAreRequestedAndTheDeniedOnesListed() throws Exception {
        // setup() runs create through resume. The idle then lets posted start-up work issue the
        // permission request.
        MessagesActivity activity = Robolectric.buildActivity(MessagesActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(123, request.requestCode);
        List<String> asked = Arrays.asList(request.requestedPermissions);
        assertTrue(asked.contains("android.permission.READ_CONTACTS"));
        assertFalse(asked.contains("android.permission.FOREGROUND_SERVICE"));
        assertFalse(asked.contains("android.permission.READ_EXTERNAL_STORAGE"));

        // the user denies the contacts and allows the rest
        int[] answers = new int[request.requestedPermissions.length];
        // A new int[] is all zeros, which is PERMISSION_GRANTED, so only the contacts slot needs
        // to be set to denied.
        answers[asked.indexOf("android.permission.READ_CONTACTS")] = PackageManager.PERMISSION_DENIED;
        activity.onRequestPermissionsResult(123, request.requestedPermissions, answers);
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = activity.permissionsDialog;
        assertTrue(dialog.isShowing());
        // The dialog names denied permissions by their group label in single quotes, so the
        // expected label is read from the package manager instead of being written out.
        String contacts = activity.getPackageManager().getPermissionGroupInfo("android.permission-group.CONTACTS", 0)
                .loadLabel(activity.getPackageManager()).toString();
        assertTrue(text(dialog, core.IdResources.shared_dialog_two_buttons_message).contains("'" + contacts + "'"));

        // OK asks again, the other button opens the app's settings page
        dialog.findViewById(core.IdResources.shared_dialog_two_buttons_yes_button).performClick();
        assertFalse(dialog.isShowing());
        // An identity comparison: a different PermissionsRequest object proves that OK issued a
        // fresh request.
        assertTrue(shadowOf(activity).getLastRequestedPermission() != request);
        // OK dismissed the first dialog, so it is reopened directly, with an arbitrary denied
        // list, to reach the other button.
        activity.showPermissionsDialog(new StringBuilder("denied"));
        activity.permissionsDialog.findViewById(core.IdResources.shared_dialog_two_buttons_no_button).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The package: URI aims the details-settings action at this app in particular.
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
    }

    @Test
    public void withNoSelectedAccountTheHomeAppIsAskedForOne() {
        Application app = RuntimeEnvironment.getApplication();
        // Granting every permission up front keeps the permission dialog out of the way. Removing
        // the account key then leaves the account check as the one that fails.
        shadowOf(app).grantPermissions(PermissionList.getAll().toArray(new String[0]));
        HomeApp.values.remove("account");

        MessagesActivity activity = Robolectric.buildActivity(MessagesActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(app.getString(StringResources.shared_activity_account_not_selected), ShadowToast.getTextOfLatestToast());
        // The lambda dereferences getComponent(), so the select-account intent must be explicit
        // and addressed to the Home app's package.
        assertTrue(startedActivities(activity).stream().anyMatch(intent ->
                "com.seldelin.intent.action.account.select".equals(intent.getAction())
                        && HomeApp.PACKAGE.equals(intent.getComponent().getPackageName())));
    }

    @Test
    public void theLicenceAppRefusesSoTheTrialOverDialogShowsAndYesOpensTheStore() throws Exception {
        // The controller is kept so the activity can be paused and stopped at the end.
        ActivityController<MessagesActivity> controller = Robolectric.buildActivity(MessagesActivity.class).setup();
        MessagesActivity activity = controller.get();
        // The refusal arrives over the bound service connection rather than on the first looper
        // idle, hence the polling.
        waitFor(() -> activity.trialOverDialog != null && activity.trialOverDialog.isShowing());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().contains(activity.serviceConnection));
        Dialog dialog = activity.trialOverDialog;
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(StringResources.shared_activity_trial_period_over_title),
                text(dialog, core.IdResources.shared_dialog_two_buttons_title));

        // the back key does not take it away
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());

        // Called only to empty the started-intent queue, so storePageOpened later sees just what
        // the Yes click starts.
        startedActivities(activity);
        dialog.findViewById(core.IdResources.shared_dialog_two_buttons_yes_button).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(storePageOpened(activity, LicenseApp.PACKAGE));

        // Pausing and stopping must release the licence service: the connection shows up among the
        // unbound ones and its bound flag is cleared.
        controller.pause().stop();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().contains(activity.serviceConnection));
        assertFalse(activity.serviceConnection.bound);
    }

    @Test
    public void noOnTheTrialOverDialogClosesTheApp() throws Exception {
        MessagesActivity activity = Robolectric.buildActivity(MessagesActivity.class).setup().get();
        waitFor(() -> activity.trialOverDialog != null && activity.trialOverDialog.isShowing());
        activity.trialOverDialog.findViewById(core.IdResources.shared_dialog_two_buttons_no_button).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutTheHomeAppTheStoreOpensAndTheAppCloses() {
        // Deleting the Home package from the shadow package manager makes the Home check fail; the
        // activity then opens that package's store page and finishes.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).deletePackage(HomeApp.PACKAGE);
        MessagesActivity activity = Robolectric.buildActivity(MessagesActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertTrue(storePageOpened(activity, HomeApp.PACKAGE));
    }
}

/*
 * Runs one of many small activity steps chosen by an integer action code that is fixed when the
 * task is built. run switches on that code and acts on the stored activity: it shows or dismisses
 * dialogs, redraws the wifi icon, restarts the activity, binds or messages its service connection,
 * requests missing permissions, checks account sync and hides the keyboard. Action 11 chains to a
 * second task with code 12 posted through BaseApplication.runOnUiThread. Any code outside 0 to 17
 * runs ActivityInitializer instead.
 */
package app.activity.tasks;

import androidx.core.app.ActivityCompat;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.DeadObjectException;
import android.os.Message;
import android.os.RemoteException;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.util.MailHelper;
import app.util.AndroidHelper;

import com.seldelin.shared.BaseApplication;
import com.seldelin.shared.SeldelinBaseApps;
import com.seldelin.shared.activity.BaseActivity;
import com.seldelin.shared.web.ErrorReporter;
import util.DeviceUtils;

import core.BackgroundRunner;
import core.DrawableResources;
import core.StringResources;

import startup.ActivityInitializer;

import components.ActivityCallback;
import components.BoundServiceConnection;
import components.PermissionList;

import java.util.ArrayList;

/**
 * Each instance keeps one action code and one activity for life, so running the same instance
 * again repeats the same step.
 */
public final class ActivityTask implements Runnable {

    /**
     * Selects the branch in run; values 0 to 17 have their own cases and any other value, negative
     * ones included, reaches the default branch.
     */
    public final int action;
    public final BaseActivity activity;

    public ActivityTask(final BaseActivity activity, final int taskId) {

        action = taskId;
        this.activity = activity;
    }

    @Override
    public final void run() {

        switch (action) {
            case 0:
                // Checking isShowing first means repeated runs of action 0 leave a single visible
                // dialog instead of calling show on one already up.
                if (!activity.getNetworkErrorDialog().isShowing()) {
                    activity.getNetworkErrorDialog().show();
                }
                return;
            case 1:
                // Nothing changes when the activity is no longer alive or has no wifi button, so
                // the task can safely arrive after the view is gone.
                if (AndroidHelper.isActivityAlive(activity) && (activity.wifiButton != null)) {
                    // The icon is chosen in three tiers: radio off gives the off icon, radio on
                    // but not connected gives the not-connected icon, and a connected network
                    // gives a strength icon.
                    if (((WifiManager) BaseApplication.instance.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).isWifiEnabled()) {
                        final NetworkInfo networkInfo = ((ConnectivityManager) BaseApplication.instance.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                        if ((networkInfo != null) && networkInfo.isConnected()) {
                            // The level is read from a static field on BaseActivity rather than
                            // measured here; values 0 to 3 pick their own icon and any other
                            // value, for example 4 or -1, falls to the full-strength icon.
                            switch (BaseActivity.wifiSignalLevel) {
                                case 0:
                                    activity.wifiButton.setImageResource(DrawableResources.ic_wifi_0_4_white_24dp);
                                    break;
                                case 1:
                                    activity.wifiButton.setImageResource(DrawableResources.ic_wifi_1_4_white_24dp);
                                    break;
                                case 2:
                                    activity.wifiButton.setImageResource(DrawableResources.ic_wifi_2_4_white_24dp);
                                    break;
                                case 3:
                                    activity.wifiButton.setImageResource(DrawableResources.ic_wifi_3_4_white_24dp);
                                    break;
                                default:
                                    activity.wifiButton.setImageResource(DrawableResources.ic_wifi_4_4_white_24dp);
                                    break;
                            }
                        } else {
                            activity.wifiButton.setImageResource(DrawableResources.ic_wifi_not_connected_white_24dp);
                        }
                    } else {
                        activity.wifiButton.setImageResource(DrawableResources.ic_wifi_off_white_24dp);
                    }
                }
                return;
            case 2:
                // Reusing the activity's own launching intent lets the restarted instance receive
                // the same action and extras.
                final Intent intent = activity.getIntent();
                // FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TOP | FLAG_ACTIVITY_NO_ANIMATION
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                // Zero transitions are requested around both finish and startActivity so neither
                // the close nor the reopen animates.
                activity.overridePendingTransition(0, 0);
                activity.finish();
                activity.overridePendingTransition(0, 0);
                activity.startActivity(intent);
                activity.overridePendingTransition(0, 0);
                return;
            case 3:
                // Starts binding; the connection object tracks its own bound flag, which action 5
                // reads before sending.
                activity.serviceConnection.bind(activity);
                return;
            case 4:
                // This runs only when fileLoggingEnabled is set. The activity is finished only
                // after DeviceUtils.openStorePage has been called with the home package name.
                if (BaseApplication.instance.fileLoggingEnabled) {
                    final SeldelinBaseApps home = SeldelinBaseApps.HOME;
                    if (!DeviceUtils.isPackageEnabled(home.getPackageName())) {
                        DeviceUtils.openStorePage(activity, home.getPackageName());
                        activity.finish();
                    }
                }
                return;
            case 5:
                try {
                    // Blocks whichever thread runs this task for two seconds before the connection
                    // is checked; an interrupt only ends the wait early.
                    Thread.sleep(2000L);
                } catch (Exception ex) {
                }
                final BoundServiceConnection connector = activity.serviceConnection;
                // sent ends false on every path where the message did not go out, and that value
                // alone decides whether the fallback below runs.
                boolean sent = true;
                if (connector.bound) {
                    // Builds a message with what set to 1, both integer arguments 0 and no target
                    // handler.
                    final Message message = Message.obtain(null, 1, 0, 0);
                    try {
                        connector.messenger.send(message);
                    } catch (DeadObjectException ex) {
                        // The remote side is gone, so it is marked unbound and bound again. Until
                        // it reconnects, runs skip the messenger and go straight to the fallback.
                        connector.bound = false;
                        connector.bind(activity);
                        sent = false;
                    } catch (RemoteException ex) {
                        ex.getLocalizedMessage();
                        sent = false;
                    }
                } else {
                    sent = false;
                }
                // The service could not be reached, so run the service task on a background thread instead.
                if (!sent) {
                    // The thread name and the false flag are handed to BackgroundRunner as given.
                    BackgroundRunner.execute("pool-3-thread-3", activity.serviceRunnable, false);
                }
                return;
            case 6:
                activity.serviceConnection.bind(activity);
                return;
            case 7:
                try {
                    final ArrayList<String> arrayList = new ArrayList<>();
                    // Permissions are gathered only when analyticsEnabled is set; otherwise the
                    // list stays empty and control goes straight to the account check.
                    if (BaseApplication.instance.analyticsEnabled) {
                        for (final String s : PermissionList.getAll()) {
                            // Keeps requested permissions that are not granted yet. It skips the
                            // app's own com.seldelin permissions and FOREGROUND_SERVICE. On API
                            // 31 and later it also skips both external storage permissions.
                            if ((ActivityCompat.checkSelfPermission(activity, s) != PackageManager.PERMISSION_GRANTED) && !s.startsWith("com.seldelin") && !"android.permission.FOREGROUND_SERVICE".equals(s) && !(Build.VERSION.SDK_INT >= 31 && ("android.permission.READ_EXTERNAL_STORAGE".equals(s) || "android.permission.WRITE_EXTERNAL_STORAGE".equals(s)))) {
                                arrayList.add(s);
                            }
                        }
                    }
                    // Request code 123 identifies this request in the activity's permission result
                    // callback. The account check runs only when nothing needed requesting and the
                    // application is active.
                    if (!arrayList.isEmpty()) {
                        ActivityCompat.requestPermissions(activity, arrayList.toArray(new String[arrayList.size()]), 123);
                    } else if (BaseApplication.instance.active) {
                        activity.doCheckAccountIsSelected();
                    }
                } catch (Exception ex) {
                    // Any exception raised while checking or requesting permissions is logged
                    // under this tag rather than leaving run.
                    BaseApplication.logThrowable("BaseActivity.isSelected", ex);
                }
                return;
            case 8:
                // With no selected account the sync check is skipped entirely.
                final Account account = DeviceUtils.getSelectedAccount();
                if (account != null) {
                    boolean contactsSyncable = false;
                    if (ContentResolver.getIsSyncable(account, "com.android.contacts") > 0) {
                        contactsSyncable = true;
                    }
                    // syncable ends true only when both the contacts and calendar authorities
                    // report a value above 0; for example contacts 1 and calendar 0 gives false,
                    // and so does an unknown result of -1 from either.
                    boolean syncable = contactsSyncable;
                    if (contactsSyncable) {
                        syncable = contactsSyncable;
                        if (ContentResolver.getIsSyncable(account, "com.android.calendar") <= 0) {
                            syncable = false;
                        }
                    }
                    if (!syncable) {
                        // The message is formatted with the selected account name, and the dialog
                        // receives an ActivityCallback built with this activity and code 7.
                        MailHelper.showDialog(activity, activity.getString(StringResources.shared_calendar_account_not_syncable, new Object[]{DeviceUtils.getSelectedAccountName()}), new ActivityCallback(activity, 7));
                    }
                }
                return;
            case 9:
                // The keyboard is hidden through the container's window token; with no container
                // or no input service nothing happens.
                final View fragmentsContainer = activity.getFragmentsContainer();
                if (fragmentsContainer != null) {
                    final InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputMethodManager != null) {
                        inputMethodManager.hideSoftInputFromWindow(fragmentsContainer.getWindowToken(), 0);
                    }
                }
                return;
            case 10:
                // Showing needs a living activity and a hidden dialog, while the dismiss branches
                // below test only isShowing.
                if (!AndroidHelper.isActivityDead(activity) && !activity.getTrialOverDialog().isShowing()) {
                    activity.getTrialOverDialog().show();
                }
                return;
            case 11:
                try {
                    // The trial check only decides whether to post action 12, which then shows the
                    // dialog in its own task; if the check throws, nothing is posted and the task
                    // ends.
                    if (ErrorReporter.isTrialOver()) {
                        BaseApplication.runOnUiThread(new ActivityTask(activity, 12));
                    }
                } catch (Exception ex2) {
                }
                return;
            case 12:
                if (!AndroidHelper.isActivityDead(activity) && !activity.getTrialOverDialog().isShowing()) {
                    activity.getTrialOverDialog().show();
                }
                return;
            case 13:
                // Dismissing only when showing makes repeated runs harmless.
                if (activity.getTrialOverDialog().isShowing()) {
                    activity.getTrialOverDialog().dismiss();
                }
                return;
            case 14:
                if (activity.getTrialOverDialog().isShowing()) {
                    activity.getTrialOverDialog().dismiss();
                }
                return;
            case 15:
                if (!AndroidHelper.isActivityDead(activity) && !activity.getTrialOverDialog().isShowing()) {
                    activity.getTrialOverDialog().show();
                }
                return;
            case 16:
                if (!AndroidHelper.isActivityDead(activity) && !activity.getTrialOverDialog().isShowing()) {
                    activity.getTrialOverDialog().show();
                }
                return;
            case 17:
                if (activity.getTrialOverDialog().isShowing()) {
                    activity.getTrialOverDialog().dismiss();
                }
                return;
            default:
                // Every unlisted code, including negative values and values above 17, runs the
                // activity initializer.
                ActivityInitializer.initialize(activity);
                return;
        }
    }
}

/*
 * Runs one fixed background job chosen by taskId. Id 2 waits a second and then rebroadcasts the
 * mail connection status if it is active. Id 3 deletes the contents of the shared folder in the
 * app's files directory. Any other id copies settings from a bound service into app storage when
 * no shared state exists.
 */
package app.mail;

import android.os.RemoteException;

import app.util.AppUtils;
import app.settings.service.SettingsService;
import app.settings.service.SettingsServiceProxy;
import app.util.AndroidHelper;

import com.seldelin.messages.service.GMailService;
import com.seldelin.shared.BaseApplication;
import com.seldelin.shared.activity.BaseActivity;
import com.seldelin.shared.navigation.NavigationItem;

import state.SharedState;

import java.io.File;

/**
 * One Runnable that dispatches on taskId. Both 0 and 1 set ProgressReporter.stopRequested to
 * true, and any id outside 0 to 3 runs the default branch.
 */
public final class BackgroundTask implements Runnable {

    public final int taskId;

    public BackgroundTask(int taskId) {
        this.taskId = taskId;
    }

    @Override
    public final void run() {
        switch (taskId)
        {
          case 0:
            ProgressReporter.stopRequested.set(true);
            break;
          case 1:
            ProgressReporter.stopRequested.set(true);
            break;
          case 2:
            {
                String token = GMailService.oauth2Token;
                try {
                    // The pause runs on whichever thread calls run(); an interrupt ends the wait
                    // early and the status check still follows.
                    Thread.sleep(1000L);
                } catch (InterruptedException _ex) { }
                // Broadcasts only if connectionStatusActive is true at the moment the wait ends.
                if (GMailService.connectionStatusActive.get()) {
                    GMailService.broadcastConnectionStatus();
                }
            }
            break;
          case 3:
            {
                int version = SharedState.version;
                File dir = new File(BaseApplication.instance.getFilesDir(), "shared");
                //noinspection ResultOfMethodCallIgnored
                AndroidHelper.deleteChildren(dir, true);
            }
            break;
          default:
            NavigationItem current = BaseActivity.homeNavigationItem;
            // Settings are fetched only when SharedState has no current value, and a null service
            // from bindSharedService means nothing is saved.
            if (SharedState.getCurrent() == null) {
                SettingsService service = AppUtils.bindSharedService(true, null);
                if (service != null) {
                    try {
                        // A RemoteException from the remote call is caught, so the task ends
                        // without saving anything.
                        BaseApplication.saveAppString(((SettingsServiceProxy) service).getSettingsString());
                    } catch (RemoteException e) {
                        e.getMessage();
                    }
                }
            }
        }
    }
}

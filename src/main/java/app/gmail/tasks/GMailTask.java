/*
 * Runs one of three GMail service jobs chosen by taskType: a backoff loop that waits for the
 * connection and retries it, a token request followed by a reconnect, or closing a mail folder.
 * The loop and the token request use the service object as a shared lock. The loop reads and
 * writes syncState only under that counter's monitor, which ConnectionTimer also uses. A failed
 * wait queues a type 1 task on the network executor. When the loop ends without a connection, it
 * either restarts the service or queues a ServiceTask on the sync executor.
 */
package app.gmail.tasks;

import android.accounts.AccountManager;
import android.content.Context;
import android.os.Looper;
import android.os.PowerManager;

import app.auth.NoAccountFuture;
import app.auth.OAuth2Setup;
import app.net.NetworkUtils;

import com.seldelin.messages.service.GMailService;
import com.seldelin.shared.BaseApplication;

import javax.mail.Folder;

public final class GMailTask implements Runnable {
    /**
     * Selects the branch in run: 0 is the reconnect loop, 1 is the token request, and any other
     * value closes a folder.
     */
    public final int taskType;

    /**
     * For type 0 this becomes the timer's resetState, for type 1 the error notice flag, and
     * otherwise the expunge argument of Folder.close.
     */
    public final boolean flag;
    /**
     * This is a GMailService for types 0 and 1 and a javax.mail Folder otherwise; the cast in run
     * fails for any other pairing.
     */
    public final Object target;

    public GMailTask(Object target, boolean flag, int taskType) {
        this.taskType = taskType;
        this.target = target;
        this.flag = flag;
    }

    /**
     * Task 0 waits with a growing delay until the service is ready or connected and reconnects when it is not,
     * task 1 requests a token and connects, any other task closes a folder.
     */
    @Override
    public final void run() {
        switch (taskType) {
            case 0: {
                GMailService service = (GMailService) this.target;
                boolean flag = this.flag;
                String token = GMailService.oauth2Token;
                try {
                    // Each round lengthens the backoff and waits. The loop repeats only when a
                    // wait ends with the service running, not ready and not connected.
                    while (!service.isStopped() && !GMailService.isConnected()) {
                        boolean ready;
                        synchronized (service.syncState) {
                            ready = service.syncState.ready;
                        }
                        if (ready) {
                            break;
                        }
                        try {
                            service.syncState.increaseBackoff();
                            int delay;
                            synchronized (service.syncState) {
                                delay = service.syncState.delaySeconds;
                            }
                            // A CountDownTimer creates a Handler, which needs a Looper on the
                            // constructing thread, so one is prepared once per thread before the
                            // timer is built.
                            if (Looper.myLooper() == null) {
                                Looper.prepare();
                            }
                            // delaySeconds is multiplied by 1000, so it is treated as seconds. For
                            // example, a delay of 8 gives an 8000 ms timer and wait.
                            long waitMillis = delay * 1000L;
                            // With flag set, the timer's first tick resets syncState and wakes
                            // this thread early.
                            final ConnectionTimer mWaitTimer = new ConnectionTimer(service, flag, waitMillis);
                            service.watchExecutor.submit(new tasks.TargetTask(mWaitTimer, 9));
                            synchronized (mWaitTimer.lock) {
                                try {
                                    // The timed wait is a fallback in case the timer never
                                    // notifies; an interrupt just ends the wait early.
                                    mWaitTimer.lock.wait(waitMillis);
                                } catch (InterruptedException ignored) {
                                }
                            }
                            if (!service.isStopped()) {
                                boolean readyNow;
                                synchronized (service.syncState) {
                                    readyNow = service.syncState.ready;
                                }
                                if (!readyNow && !GMailService.isConnected()) {
                                    service.disconnectFolders();
                                    // The stopped check is repeated under the service monitor, the
                                    // same one type 1 tasks hold while connecting.
                                    synchronized (service) {
                                        if (!service.isStopped()) {
                                            service.networkExecutor.submit(new GMailTask(service, false, 1));
                                        }
                                    }
                                    continue;
                                }
                            }
                            break;
                        } catch (Exception e) {
                            synchronized (service.syncState) {
                            }
                            e.getMessage();
                        }
                    }
                    // This runs only when a network is available; without one, nothing further is
                    // scheduled here.
                    if (!GMailService.isConnected() && NetworkUtils.isNetworkConnected()) {
                        PowerManager powerMgr = (PowerManager) service.getSystemService(Context.POWER_SERVICE);
                        // If the service is stopped, the power service is missing or the screen is
                        // not interactive, the service stops itself and is started again with the
                        // current token and no error display.
                        if (service.isStopped() || powerMgr == null || !powerMgr.isInteractive()) {
                            service.stopSelf();
                            GMailService.startServiceWithToken(GMailService.oauth2Token, false);
                        } else {
                            service.syncExecutor.submit(new ServiceTask(service, 1));
                        }
                    }
                } finally {
                    // active is cleared on every exit, including exceptions; ConnectionTimer sets
                    // it back to true when it resets the state.
                    synchronized (service.syncState) {
                        service.syncState.active = false;
                    }
                }
                return;
            }
            case 1: {
                GMailService service = (GMailService) this.target;
                boolean flag = this.flag;
                String token = GMailService.oauth2Token;
                // Holding the service lock keeps the connected check together with the token
                // request or reconnect that follows it.
                synchronized (service) {
                    if (!GMailService.isConnected()) {
                        // With no shared token, a token with the mail scope is requested from
                        // AccountManager for the selected account. AuthCallback then stores it and
                        // reconnects. Any exception thrown here is ignored.
                        if (GMailService.oauth2Token == null) {
                            AuthCallback callback = new AuthCallback(service, flag);
                            NoAccountFuture authProvider = OAuth2Setup.emptyFuture;
                            try {
                                final AccountManager accountManager = AccountManager.get(BaseApplication.instance);
                                accountManager.getAuthToken(util.DeviceUtils.getSelectedAccount(),
                                        "oauth2:https://mail.google.com/",
                                        null, true,
                                        callback,
                                        null);
                            } catch (Exception e) {
                            }
                        } else {
                            service.reconnect(flag);
                        }
                    }
                }
                return;

            }
            default: {
                // In JavaMail, Folder.close(true) expunges deleted messages; failures while
                // closing are ignored.
                Folder folder = (Folder) this.target;
                boolean flag = this.flag;
                try {
                    folder.close(flag);
                } catch (Exception e) {
                }
            }
        }
    }
}

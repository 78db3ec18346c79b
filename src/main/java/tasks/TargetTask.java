/*
 * Runs one deferred action chosen by kind on its target: registering broadcast receivers, saving a
 * settings string, running a runnable with its errors logged, refreshing an adapter, reporting a
 * refused permission, loading contacts, finishing a token callback or starting a timer. Each case
 * casts target to the type its kind expects, so a mismatched pair throws ClassCastException.
 * Unlike TargetJob, an unknown kind throws IllegalStateException instead of being ignored.
 */
package tasks;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.RemoteException;

import app.settings.service.SettingsServiceProxy;

import com.seldelin.messages.receiver.AccountChangeReceiver;
import com.seldelin.messages.receiver.RequestConnectionStatusReceiver;
import com.seldelin.shared.BaseApplication;

import core.AppLogger;

/**
 * The app's small tasks, one per kind, each on the object it was given.
 */
public final class TargetTask implements Runnable {
    public final Object target;
    public final int kind;

    public TargetTask(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 4: {
                // From Android O on, implicit broadcasts reach only receivers registered at run time.
                // Other Seldelin apps send these, so the receivers are exported.
                Context context = (Context) target;
                // RECEIVER_EXPORTED is defined only from API 33 on, so older versions are given 0,
                // meaning no flag.
                int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Context.RECEIVER_EXPORTED : 0;
                context.registerReceiver(new RequestConnectionStatusReceiver(),
                        new IntentFilter("com.seldelin.intent.action.messages.connection.request_status"), flags);
                context.registerReceiver(new AccountChangeReceiver(),
                        new IntentFilter("com.seldelin.intent.action.account.changed"), flags);
                return;
            }
            case 10: {
                // The settings string of the Home app is saved once it is known.
                try {
                    // If the service call throws RemoteException, it is logged and nothing is
                    // saved.
                    BaseApplication.saveAppString(((SettingsServiceProxy) target).getSettingsString());
                } catch (RemoteException e) {
                    BaseApplication.logException("check Wi up to date", e);
                }
                return;
            }
            case 11: {
                // Catching Throwable means even Errors from the wrapped runnable are logged and
                // swallowed, so the thread running this task keeps going.
                try {
                    ((Runnable) target).run();
                } catch (Throwable t) {
                    AppLogger.getInstance().logError("runAndSendExceptionIfNeeded", t);
                }
                return;
            }
            case 5:
            // Both kinds share one action: the whole list is redrawn.
            case 6:
                // The attachment list or one attachment's state changed.
                ((attachments.AttachmentsAdapter) target).notifyDataSetChanged();
                return;
            case 12:
                // The contacts permission was not granted.
                ((permission.PermissionResultHandler) target).onResult(false);
                return;
            case 15:
                ((com.seldelin.shared.contacts.fragment.SharedContactsSelectorFragment) target).loadContacts();
                return;
            case 7:
                // No account selected: the token callback reads a future that fails, and so
                // reports the error and closes its activity.
                ((app.auth.GMailTokenCallback) target).run(app.auth.OAuth2Setup.emptyFuture);
                return;
            case 8:
                ((app.auth.GMailTokenCallback) target).closeWithError();
                return;
            case 9:
                ((app.gmail.tasks.ConnectionTimer) target).start();
                return;
            default:
                // A kind without a case is rejected loudly rather than skipped.
                throw new IllegalStateException("kind " + kind);
        }
    }
}

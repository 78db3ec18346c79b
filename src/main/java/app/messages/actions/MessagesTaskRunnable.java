/*
 * Runs one of three jobs chosen by kind, casting target to the type that kind needs and reading
 * flag as its option. Kind 0 shows or hides the message fragment's progress view. Kind 1 runs a
 * GMailTask on a folder through MailHelper.runWithTimeout. Any other kind reconnects a
 * GMailService by disconnecting its folders and submitting a GMailTask to its network executor.
 */
package app.messages.actions;

import android.view.View;

import com.seldelin.messages.fragments.MessagesDisplayMessageFragment;
import com.seldelin.messages.service.GMailService;
import app.util.MailHelper;
import app.net.NetworkUtils;
import observers.RunnableCallable;
import app.gmail.tasks.GMailTask;

import javax.mail.Folder;

/**
 * Misc tasks.
 */
public final class MessagesTaskRunnable implements Runnable {

    /**
     * A fragment, a Folder or a GMailService depending on kind; any other type fails in the cast.
     */
    public final Object target;

    public final int kind;

    public final boolean flag;

    public MessagesTaskRunnable(final Object target, final boolean flag, final int kind) {
        super();
        this.kind = kind;
        this.target = target;
        this.flag = flag;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0 -> {
                final MessagesDisplayMessageFragment displayMessageFragment = (MessagesDisplayMessageFragment) target;
                final boolean showControlsWhileLoading = flag;
                if (displayMessageFragment.progressView != null) {
                    // true shows the progress view and false removes it from the layout with GONE.
                    displayMessageFragment.progressView.setVisibility(showControlsWhileLoading ? View.VISIBLE : View.GONE);
                }
            }
            case 1 -> {
                final Folder folder = (Folder) target;
                final boolean backgroundOperation = flag;
                final GMailTask task = new GMailTask(folder, backgroundOperation, 2);
                // Wrapped in a RunnableCallable so that runWithTimeout can run the task with a
                // limit of 5.
                MailHelper.runWithTimeout(new RunnableCallable(task), null, 5);
            }
            default -> {
                final GMailService gMailService = (GMailService) target;
                final boolean background = flag;
                // Reconnects only when the service has not stopped, the network is up and the
                // service reports no connection.
                if (!gMailService.stopped.get() && NetworkUtils.isNetworkConnected()) {
                    if (!GMailService.isConnected()) {
                        gMailService.disconnectFolders();
                        // The stop state is checked again under the service's lock right before
                        // submitting, since it may have changed after the first check.
                        synchronized (gMailService) {
                            if (!gMailService.isStopped()) {
                                gMailService.networkExecutor.submit(new GMailTask(gMailService, background, 1));
                            }
                        }
                    }
                }
            }
        }
    }
}

/*
 * Loads one Gmail message on a background thread and hands its body to a display fragment. run()
 * calls fetchAndDisplay(), which uses the message's cached MIME content when there is some.
 * Otherwise it checks connectivity, gets the message's IMAP folder and calls fetchMessage(), which
 * downloads by UID, stores the result on the message, passes the body to fragment.buildDisplayHtml
 * and schedules a background save. The cancelled flag is checked between steps. finish() marks the
 * message seen, or schedules a cancel-save job, and then nulls fragment, message and callback, so
 * code running after it can find them null.
 */
package app.util;

import android.os.Process;
import android.support.v4.media.TwoArgRunnable;
import android.widget.Toast;

import checks.NullChecks;

import com.seldelin.messages.fragments.MessagesDisplayMessageFragment;
import com.seldelin.messages.gmail.provider.GMailMessageContentProvider;
import com.seldelin.messages.gmail.provider.model.GMailMessage;
import com.seldelin.messages.service.GMailService;
import com.seldelin.shared.BaseApplication;
import com.sun.mail.imap.IMAPFolder;
import com.sun.mail.util.FolderClosedIOException;

import core.BackgroundRunner;
import core.StringResources;

import javax.mail.internet.MimeMessage;

import callbacks.Callback;
import app.mail.StringIds;
import toasts.Toasts;
import logging.AppLog;
import app.net.NetworkUtils;
import gmail.GmailMessageFetcher;
import peldara.GMailMessageTask;
import app.cache.MessageBodyCache;
import app.messages.actions.MessagesTaskRunnable;

/**
 * Displays a message in an available MessagesDisplayMessageFragment.
 */
public final class MessageDisplayTask implements Runnable, AttachmentCallback {
    /**
     * Set at the end of finish(); later calls to finish() then return at once, so finalize() and
     * the repeated calls in run() and fetchAndDisplay() do no further work.
     */
    public volatile boolean finished;
    /**
     * Public and volatile so another thread can set it; each check stops the task at that step,
     * mostly by calling finish().
     */
    public volatile boolean cancelled;
    /**
     * Nulled by finish(); when it is null, finish() takes the cancel-save branch instead of
     * marking the message seen.
     */
    public volatile MessagesDisplayMessageFragment fragment;
    public volatile GMailMessage message;
    public Callback callback;

    public MessageDisplayTask(final MessagesDisplayMessageFragment frag,
                              final GMailMessage message,
                              final Callback callback) {
        this.fragment = frag;
        this.message = message;
        this.callback = callback;
    }

    @Override
    public final boolean isCancelled() {
        return cancelled;
    }

    /**
     * Has three outcomes: null from the fetcher shows an error toast and posts this task to the
     * fragment's main thread; the fetcher's shared placeholder means the server no longer has the
     * message, so its row is deleted from the provider; anything else is displayed. Exceptions are
     * caught here and never reach the caller.
     */
    public final void fetchMessage(IMAPFolder folder) {
        try {
            MimeMessage mimeMessage = GmailMessageFetcher.getMessageByUID(folder, message.getUid());
            if (cancelled) {
                return;
            } else if (mimeMessage == null) {
                Toasts.show(Toast.LENGTH_SHORT, BaseApplication.instance.getString(StringIds.messages_display_message_task_message_error));
                fragment.postOnMainThread(this);
                return; // failure
            } else if (mimeMessage == GmailMessageFetcher.placeholder) {
                Toasts.show(Toast.LENGTH_LONG, BaseApplication.instance.getString(StringIds.messages_display_message_fragment_error_gmail_server_error_deleted_message));
                GMailMessageContentProvider.deleteById(this.message.getId());
                BaseApplication.runOnUiThread(new TwoArgRunnable(11, this, fragment));
                return; // failure
            } else {
                if (cancelled) {
                    return;
                } else {
                    message.mimeMessage = mimeMessage;
                }
                if (cancelled) {
                    return;
                }
                if (cancelled) {
                    return;
                }
                // Read once: the UI thread's finish() may clear the field before the save below.
                final GMailMessage shown = this.message;
                StringBuffer body = MessageBodyCache.getBody(shown);

                if (cancelled) {
                    finish();
                    return;
                } else {
                    this.fragment.buildDisplayHtml(this, this.callback, body);
                }
                // The job gets the local copy, so it still has the message after finish() has
                // nulled the field.
                BackgroundRunner.execute(
                        "saveMessageInFile",
                        new tasks.TargetJob(shown, 15),
                        true);
            }
        } catch (Exception ex) {
            // The fragment may already be null if finish() ran first; then no toast is shown and
            // nothing is posted.
            if (fragment != null) {
                String msg = ex.getMessage();
                if (msg == null) {
                    util.DeviceUtils.describeNetworkState();
                } else {
                    StringBuilder sb = NullChecks.startBuilder(msg, " (");
                    sb.append(util.DeviceUtils.describeNetworkState());
                    sb.append(")");
                }
                Toasts.show(Toast.LENGTH_SHORT, BaseApplication.instance.getString(StringIds.messages_display_message_task_message_error));

                fragment.postOnMainThread(this);
            }
            // Only a cancelled task finishes itself here; otherwise fetchAndDisplay() calls
            // finish() after this method returns.
            if (cancelled) {
                finish();
            }
        }
    }

    /**
     * When cancelled or detached, a job is scheduled to cancel the pending save of the message.
     * Otherwise the progress view is hidden on the UI thread and the message is marked seen. The
     * database update goes to a background job when called on the main thread and runs directly
     * otherwise.
     */
    public final void finish() {
        if (finished) {
            return;
        }
        if (cancelled || fragment == null) {
            if (message != null) {
                BackgroundRunner.execute(
                        "GmailMessage - cancelSaveInFile",
                        new TwoArgRunnable(12, this, this.message),
                        false);
            }
        } else {
            MessagesDisplayMessageFragment displayMessageFragment = fragment;
            if (!cancelled && displayMessageFragment.progressView != null) {
                BaseApplication.runOnUiThread(new MessagesTaskRunnable(displayMessageFragment, false, 0));
            }
            message.setSeen(true);
            GMailMessage gMailMessage = message;
            if (util.DeviceUtils.isMainThread()) {
                GMailMessageTask markMessageAsSeenUpdateTask = new GMailMessageTask(gMailMessage, 0);
                BackgroundRunner.execute("updateInDb", markMessageAsSeenUpdateTask, false);
            } else {
                GMailMessageContentProvider.updateMessage(gMailMessage);
            }
        }
        finished = true;
        fragment = null;
        message = null;
        callback = null;
    }

    /**
     * Raises the thread's priority first. The network is used only when no cached MIME message is
     * available; when offline, a toast is shown, the task is posted to the fragment and then
     * finished.
     */
    public final void fetchAndDisplay() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_MORE_FAVORABLE);
        if (cancelled) {
            finish();
            return;
        }

        MimeMessage mimeMessage = message.isCached() ? message.getMimeMessage(true) : null;
        if (cancelled) {
            finish();
            return;
        }
        if (mimeMessage != null) {
            try {
                StringBuffer body = MessageBodyCache.getBody(this.message);
                this.fragment.buildDisplayHtml(this, this.callback, body);
            } catch (Exception ex) {
                finish();
                BaseApplication.logThrowable("DisplayMessageTask.doRun (gMailMessage null?" + (message == null) + ", finished=" + finished + ", cancelled = " + cancelled + ")", ex);
            }
        } else if (cancelled) {
            finish();
        } else if (!NetworkUtils.isNetworkConnected()) {
            Toasts.show(Toast.LENGTH_SHORT, BaseApplication.instance.getString(StringResources.shared_no_internet_connection_try_later));
            this.fragment.postOnMainThread(this);
            finish();
        } else if (cancelled) {
            finish();
        } else {
            try {
                IMAPFolder folder = GMailService.instance.getFolderForMessage(message);
                // A missing or closed folder becomes a FolderClosedIOException, so it reaches the
                // same catch as a failed fetch and shows the server connection error.
                if (folder == null || !folder.isOpen()) {
                    throw new FolderClosedIOException(folder);
                }
                fetchMessage(folder);
                finish();
            } catch (Exception ex) {
                // A cancelled task fails silently, with no toast and no log.
                if (!cancelled) {
                    Toasts.show(Toast.LENGTH_SHORT, BaseApplication.instance.getString(StringIds.messages_display_message_task_server_connection_error));
                    fragment.postOnMainThread(this);
                    finish();
                    AppLog.logError("DisplayMessageTask.doRun()", "fetchMessage error", ex);
                }
            }
        }
    }

    @Override
    public final void finalize() {
        finish();
    }

    /**
     * Exceptions from fetchAndDisplay() are dropped, and finish() is called afterwards in every
     * case.
     */
    @Override
    public final void run() {
        try {
            fetchAndDisplay();
        } catch (Exception ex) {
            // ignore
        }
        finish();
    }
}

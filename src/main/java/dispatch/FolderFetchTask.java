/*
 * Runs one fetch pass for a folder watcher. It first reconciles the unread inbox messages, then
 * pulls batches until a batch reports no more or the stop signal fires. The finally block always
 * clears the folder's sync flag under the shared watcher lock, so a later fetch may begin. When at
 * least one batch stored messages and nothing asked to stop, it schedules a delayed retry with the
 * same batch size.
 */
package dispatch;

import app.gmail.tasks.DelayedRetryThread;
import app.gmail.tasks.FolderWatcher;
import app.gmail.tasks.StopSignal;

import com.seldelin.messages.gmail.GMailFolder;
import com.seldelin.messages.gmail.provider.GMailMessageContentProvider;

import com.sun.mail.imap.IMAPFolder;

/**
 * A folder watcher's fetch of the messages missing locally (kind 1), in batches of the given
 * size, newest first. For the inbox the unread messages are reconciled first. When the batches
 * end, the watcher's sync flag is cleared so that a later fetch may start; if this run stored
 * something and was not stopped, the fetch is tried again 30 seconds later, to pick up what a
 * failed batch left.
 */
public final class FolderFetchTask implements Runnable {
    public final int batchSize;
    public final int kind;
    public final FolderWatcher watcher;

    public FolderFetchTask(int batchSize, int kind, FolderWatcher watcher) {
        this.batchSize = batchSize;
        this.kind = kind;
        this.watcher = watcher;
    }

    @Override
    public void run() {
        // The watcher's fields are copied once into locals, so the checks and the finally block
        // all work on the same folder and signal.
        final FolderWatcher watcher = this.watcher;
        final GMailFolder folder = watcher.folder;
        final IMAPFolder imapFolder = watcher.imapFolder;
        final StopSignal stopSignal = watcher.stopSignal;
        // This is set after the first batch that returns true, and it alone decides whether the
        // retry is scheduled.
        boolean progressed = false;
        try {
            // Returning early still runs the finally block. With a null folder no flag is cleared,
            // and with a null stopSignal no retry starts.
            if (folder == null || imapFolder == null || stopSignal == null) {
                return;
            }
            final String xListName = folder.getXListName();
            if (folder == GMailFolder.INBOX && !stopSignal.shouldStop()) {
                GMailMessageContentProvider.syncInbox(imapFolder, watcher.accountName, stopSignal);
            }
            // The stop signal is checked before each batch, so a stop ends the loop between
            // batches, not in the middle of one.
            while (!stopSignal.shouldStop()
                    && GMailMessageContentProvider.syncBatch(watcher, imapFolder, watcher.accountName, stopSignal, xListName, batchSize)) {
                progressed = true;
            }
        } finally {
            synchronized (FolderWatcher.lock) {
                // The flag is cleared only while the watcher still points at the folder this run
                // started with.
                if (folder != null && watcher.folder == folder) {
                    FolderWatcher.setFolderSyncEnabled(folder, false);
                }
            }
            // The signal is checked again after the loop, so a stop that came during the last
            // batch suppresses the retry.
            if (progressed && stopSignal != null && !stopSignal.shouldStop()) {
                new DelayedRetryThread(watcher, batchSize).start();
            }
        }
    }
}

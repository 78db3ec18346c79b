/*
 * Long jobs poll shouldStop(), which checks three things in order: a live, uninterrupted watcher,
 * a selected account and an open folder. The first check that fails makes it answer true.
 */
package app.gmail.tasks;

import com.sun.mail.imap.IMAPFolder;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

import util.DeviceUtils;

/**
 * Tells the long jobs of a folder watcher (sync batches, unread reconcile, pending deletes) when
 * to stop: the watcher is gone or closed, its folder is closed, or the account it works for is no
 * longer the selected one.
 */
public final class StopSignal {
    /** The watcher, held weakly; cleared when the watcher closes. */
    public Reference<FolderWatcher> watcher;

    /** The account the events were last handled for, or null. */
    public String account;

    public StopSignal(FolderWatcher watcher) {
        this.watcher = new WeakReference<>(watcher);
    }

    /** Whether the job should stop. */
    public synchronized boolean shouldStop() {
        // A null reference counts the same as a collected watcher, so setting watcher to null
        // stops every job that polls this signal.
        FolderWatcher watcher = this.watcher == null ? null : this.watcher.get();
        if (watcher == null || watcher.isInterrupted()) {
            return true;
        }
        // When no account has been recorded, the watcher's own accountName is the one checked.
        String account = this.account != null ? this.account : watcher.accountName;
        if (!DeviceUtils.isSelectedAccount(account)) {
            return true;
        }
        IMAPFolder folder = watcher.imapFolder;
        return folder == null || !folder.isOpen();
    }
}

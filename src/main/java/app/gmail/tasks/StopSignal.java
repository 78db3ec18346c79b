package app.gmail.tasks;

import com.sun.mail.imap.IMAPFolder;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

import util.DeviceUtils;

/**
 * Tells the long jobs of a folder watcher (sync batches, unread reconcile, pending deletes) when
 * to stop: the watcher is gone or closed, its folder is closed, or the account it works for is no
 * longer the selected one. The names of its members are the ones the watcher code uses.
 */
public final class StopSignal {
    /** The watcher, held weakly; cleared when the watcher closes. */
    public Reference<FolderWatcher> c;

    /** The account the events were last handled for, or null. */
    public String d_3;

    public StopSignal(FolderWatcher watcher) {
        this.c = new WeakReference<>(watcher);
    }

    /** Whether the job should stop. */
    public synchronized boolean x() {
        FolderWatcher watcher = c == null ? null : c.get();
        if (watcher == null || watcher.isInterrupted()) {
            return true;
        }
        String account = d_3 != null ? d_3 : watcher.accountName;
        if (!DeviceUtils.isSelectedAccount(account)) {
            return true;
        }
        IMAPFolder folder = watcher.imapFolder;
        return folder == null || !folder.isOpen();
    }
}

/*
 * One Runnable type covers several jobs. run switches on kind and casts first and second to what
 * that kind expects, so each kind must be built with matching objects or a ClassCastException
 * follows. Kind -1 comes from the PendingResult constructor, and unknown kinds throw
 * IllegalStateException.
 */
package tasks;

import android.content.BroadcastReceiver;
import android.content.Intent;

import com.seldelin.shared.activity.BaseActivity;

/**
 * The app's small tasks, one per kind, on the two objects they were given.
 * The two-argument form runs a receiver's job and then finishes its
 * pending broadcast.
 */
public final class PairTask implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    public PairTask(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    public PairTask(BroadcastReceiver.PendingResult pendingResult, Runnable task) {
        // Kind -1 marks the receiver form: first is the pending result and second is the job.
        this(-1, pendingResult, task);
    }

    @Override
    public void run() {
        switch (kind) {
            // finish is called in finally, so the pending broadcast is completed even when the job
            // throws.
            case -1:
                try {
                    ((Runnable) second).run();
                } finally {
                    ((BroadcastReceiver.PendingResult) first).finish();
                }
                return;
            case 4:
                // A fragment policy violation with the death penalty: logged, then thrown.
                android.util.Log.e("FragmentStrictMode", "Policy violation with PENALTY_DEATH in " + first, (Throwable) second);
                // The violation is rethrown after it is logged, so the thread that runs this task
                // fails.
                throw (androidx.fragment.app.strictmode.Violation) second;
            // Here first is the activity and second is the intent it starts.
            case 11:
                ((BaseActivity) first).startActivity((Intent) second);
                return;
            case 5: {
                // After the attachments of a displayed message are loaded: unless that load was
                // cancelled, the progress gives way to the grid, shown only when it has items.
                com.seldelin.messages.fragments.MessagesDisplayMessageFragment fragment = (com.seldelin.messages.fragments.MessagesDisplayMessageFragment) first;
                if (((app.util.AttachmentCallback) second).isCancelled()) {
                    return;
                }
                fragment.attachmentsProgressView.setVisibility(android.view.View.GONE);
                // When the adapter has zero items, both the progress and the grid end up hidden.
                fragment.attachmentsGridView.setVisibility(fragment.attachmentsAdapter.itemCount() > 0 ? android.view.View.VISIBLE : android.view.View.GONE);
                return;
            }
            case 6:
                // After an attachment download: offer to save or open it.
                ((com.seldelin.messages.fragments.MessagesDisplayMessageFragment) ((android.support.v4.media.ThreeArgRunnable) first).ref)
                        .showAttachmentDialog((com.seldelin.messages.gmail.provider.model.GMailAttachment) second);
                return;
            case 7: {
                // A folder watcher's pass over the messages marked for deletion in its folder.
                app.gmail.tasks.FolderWatcher watcher = (app.gmail.tasks.FolderWatcher) first;
                com.seldelin.messages.gmail.GMailFolder folder = watcher.folder;
                // The pass runs only while the folder, the open IMAP folder and the stop signal
                // are all set; otherwise this kind does nothing.
                if (folder != null && watcher.imapFolder != null && watcher.stopSignal != null) {
                    com.seldelin.messages.gmail.provider.GMailMessageContentProvider.deleteMarkedOnImap(
                            watcher.imapFolder, watcher.accountName, watcher.stopSignal, folder.getXListName());
                }
                return;
            }
            // Kinds 8 and 9 detach a listener from an IMAP folder: first is the listener and
            // second is the folder.
            case 8:
                ((com.sun.mail.imap.IMAPFolder) second).removeMessageCountListener((javax.mail.event.MessageCountListener) first);
                return;
            case 9:
                ((com.sun.mail.imap.IMAPFolder) second).removeMessageChangedListener((javax.mail.event.MessageChangedListener) first);
                return;
            default:
                throw new IllegalStateException("kind " + kind);
        }
    }
}

/*
 * Applies the flag changes the server reports for a message in the watched folder to the locally
 * stored copy. The stored message is looked up by the IMAP message and account, and a message with
 * no stored copy is ignored. As in the other listener, an interrupted watcher returns at once and
 * an unselected account interrupts it.
 */
package app.gmail.tasks;

import app.mail.ProgressReporter;
import com.seldelin.messages.gmail.provider.GMailMessageContentProvider;
import com.seldelin.messages.gmail.provider.model.GMailMessage;
import com.seldelin.shared.BaseApplication;
import com.sun.mail.imap.IMAPFolder;
import com.sun.mail.imap.IMAPMessage;

import javax.mail.event.MessageChangedEvent;
import javax.mail.event.MessageChangedListener;

/**
 * Listens for Message-Changed events in a watched folder and updates the stored message
 */
public final class MessageChangedHandler implements MessageChangedListener {

  public final FolderWatcher watcher;

  public MessageChangedHandler(final FolderWatcher watcherArgument) {
    this.watcher = watcherArgument;
  }

  @Override
  public final void messageChanged(final MessageChangedEvent event) {
    try {
      ProgressReporter.report();
      final FolderWatcher watcher = this.watcher;
      if (watcher.isInterrupted()) {
        return;
      }

      final String accountName = watcher.accountName;
      if (!util.DeviceUtils.isSelectedAccount(accountName)) {
        watcher.interrupt();
        return;
      }

      IMAPMessage message = (IMAPMessage) event.getMessage();
      final IMAPFolder imapFolder = watcher.imapFolder;
      final GMailMessage m = GMailMessageContentProvider.findMessage(message, accountName);
      if (m != null) {
        GMailMessageContentProvider.updateFlags(m, message, imapFolder);
      }
    } catch (final Exception throwable) {
      // After closeWatcher nulls the folder, failures are not logged.
      if (watcher.folder != null) {
        BaseApplication.logThrowable("messageCountListener.messageChanged", throwable);
      }
    }
  }
}

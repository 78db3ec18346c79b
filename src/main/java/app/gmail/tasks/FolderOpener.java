/*
 * Opens one IMAP folder by full name on the connector's current store so it can be run as a
 * retried task. call() walks from the store to its default folder to the named folder, opens that
 * folder with the stored mode and returns it as an IMAPFolder. A null store or folder along the
 * way, or any exception, yields null instead of a thrown error. Only the IllegalStateException
 * case goes unlogged.
 */
package app.gmail.tasks;

import android.net.TrafficStats;

import com.sun.mail.imap.IMAPFolder;
import logging.AppLog;

import java.util.concurrent.Callable;

import javax.mail.Folder;
import javax.mail.FolderNotFoundException;
import javax.mail.MessagingException;
import javax.mail.Store;

/**
 * Callable that opens the folder with the given full name on the connector's store in read-write mode
 * and returns it, or null if that fails
 */
public final class FolderOpener implements Callable {

  public final GMailConnector connector;

  public final String fullName;

  /**
   * Always Folder.READ_WRITE, since the constructor sets it and offers no other choice.
   */
  public final int mode;

  public FolderOpener(final GMailConnector connector, final String fullName) {
    this.connector = connector;
    this.fullName = fullName;
    this.mode = Folder.READ_WRITE;
  }

  @Override
  public final Object call() {
    IMAPFolder folder = null;
    final String _fullName = this.fullName;

    try {
      Store store = this.connector.store;
      if (store != null) {
        final Folder folderRoot = store.getDefaultFolder();
        if (folderRoot != null) {
          final Folder messagesFolder = folderRoot.getFolder(_fullName);
          if (messagesFolder != null) {
            // Tags this thread's socket traffic with the thread id, so Android network statistics
            // attribute the IMAP traffic opened here to this thread.
            TrafficStats.setThreadStatsTag((int) Thread.currentThread().getId());
            messagesFolder.open(mode);
            folder = (IMAPFolder) messagesFolder;
          }
        }
      }
    } catch (IllegalStateException e) {
    } catch (FolderNotFoundException e) {
      AppLog.logError("GMailConnector.openFolderByFullName", "Error opening folder (FolderNotFoundException) -" + _fullName + "-", e);
    } catch (MessagingException e) {
      AppLog.logError("GMailConnector.openFolderByFullName", "Error opening folder (MessagingException) -" + _fullName + "-", e);
    } catch (Exception e) {
      AppLog.logError("GMailConnector.openFolderByFullName", "Error opening folder (Throwable) -" + _fullName + "-", e);
    }

    return folder;
  }
}

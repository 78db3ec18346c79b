/*
 * Keeps one Gmail folder open in IMAP IDLE on its own thread and passes server events to its
 * added, removed and changed listeners. The constructor starts the thread. run() opens the folder
 * through Retrier with a FolderOpener, checks UID validity, registers the listeners, starts a
 * missing-messages fetch and then idles until the network drops, the thread is interrupted or IDLE
 * fails. However run() ends, its finally asks a live service to resync folders. closeWatcher()
 * tears down the listeners, the folder and the static per-folder sync flag, which
 * fetchMissingMessages() tests under the shared lock.
 */
package app.gmail.tasks;

import android.content.Context;
import android.content.SharedPreferences;

import tasks.PairTask;

import app.net.NetworkUtils;
import retry.RetryCallback;
import com.seldelin.messages.gmail.GMailFolder;
import com.seldelin.messages.service.GMailService;
import com.seldelin.shared.BaseApplication;
import com.sun.mail.imap.IMAPFolder;
import core.BackgroundRunner;
import compat.NotificationBuilder;
import dispatch.FolderFetchTask;
import retry.Retrier;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.mail.MessagingException;

/**
 * Thread that keeps an IMAP folder open in IDLE mode, hands message events to its listeners
 * and starts fetching messages that are missing locally.
 */
public final class FolderWatcher extends Thread {

  // Set once a missing-messages fetch was started for the inbox
  volatile
  public static boolean inboxSyncEnabled;

  // Set once a missing-messages fetch was started for the sent folder
  volatile
  public static boolean sentSyncEnabled;

  /**
   * Guards inboxSyncEnabled and sentSyncEnabled, so the test-and-set in fetchMissingMessages and
   * the reset in closeWatcher cannot interleave.
   */
  public final static Object lock = new Object();

  public final int attemptCount;

  public final String accountName;

  /**
   * Weak, so this thread does not keep the service alive. Once the service is collected, run()
   * returns early and the finally skips the resync.
   */
  public final WeakReference serviceRef;

  public GMailFolder folder;

  public IMAPFolder imapFolder;

  public NotificationBuilder notificationBuilder;

  public volatile boolean running = false;

  public StopSignal stopSignal;

  public MessageAddedListener messageAddedListener;

  public final MessageChangedHandler messageChangedListener;

  /**
   * start() is the last step, so the new thread sees every field already assigned.
   */
  public FolderWatcher(final GMailService service, final GMailFolder folder, final String accountName, int attemptCount) {
    super("GMailService - FolderWatcher - " + folder.toString());
    this.messageChangedListener = new MessageChangedHandler(this);
    this.stopSignal = new StopSignal(this);
    this.messageAddedListener = new MessageAddedListener(this);
    this.serviceRef = new WeakReference(service);
    this.folder = folder;
    this.accountName = accountName;
    this.attemptCount = attemptCount;
    this.start();
  }

  public static void setFolderSyncEnabled(final GMailFolder folder, final boolean isEnabled) {
    if (folder == GMailFolder.INBOX) {
      inboxSyncEnabled = isEnabled;
    } else if (folder == GMailFolder.SENT) {
      sentSyncEnabled = isEnabled;
    }
  }

  /**
   * Starts a background task that fetches missing messages, unless one was already started for the inbox or sent folder
   */
  public final void fetchMissingMessages(final int endUid) {
    // Only the first call for the inbox or sent folder gets past this block until closeWatcher
    // clears the flag. Any other folder has no flag and starts a fetch on every call, and a null
    // folder, as after closeWatcher, does nothing.
    synchronized (lock) {
      if (folder == null) {
        return;
      } else if (folder != GMailFolder.INBOX) {
        if (folder == GMailFolder.SENT) {
          if (!sentSyncEnabled) {
            setFolderSyncEnabled(folder, true);
          } else {
            return;
          }
        }
      } else if (!inboxSyncEnabled) {
        setFolderSyncEnabled(folder, true);
      } else {
        return;
      }

      final String s = "GMailService - FolderWatcher - " + this.folder.toString() + " - getMissingMessages";

      // The fetch up to endUid runs on the background runner, so the caller (the IDLE thread or a
      // DelayedRetryThread) is not blocked.
      final FolderFetchTask t = new FolderFetchTask(endUid, 1, this);
      BackgroundRunner.execute(s, t, false);
    }
  }

  public final void checkFolderValidity(final IMAPFolder folder) {
    final String sourceName = "FolderWatcher.checkFolderValidity";
    // One preferences file per account and folder holds the last seen UIDVALIDITY.
    final SharedPreferences pref = GMailService.instance.getSharedPreferences(this.accountName + "_" + this.folder.name() + "_UID_VALIDITY", Context.MODE_PRIVATE);

    // On the first run there is no stored value, so nothing is compared and the current value is
    // only saved below.
    if (pref.contains("FOLDER_UID_VALIDITY")) {
      final long lastValidity = pref.getLong("FOLDER_UID_VALIDITY", (long) -1);
      if (folder != null) {
        try {
          final long currentValidity = folder.getUIDValidity();
          // A changed UIDVALIDITY means the server's old UIDs for this folder no longer apply. It
          // is only logged here, and the new value still overwrites the old one below.
          if (lastValidity != currentValidity) {
            folder.getName();
            BaseApplication.logThrowable(sourceName, new Exception("FolderWatcher: UID validity changed!"));
          }
        } catch (final MessagingException e) {
        }
      }
    }

    try {
      final SharedPreferences.Editor edit = pref.edit();
      edit.putLong("FOLDER_UID_VALIDITY", folder.getUIDValidity());
      edit.commit();
    } catch (final MessagingException e) {
      e.printStackTrace();
    }
  }

  public final void closeWatcher() {
    this.running = false;
    GMailService.notifyConnectionStatus(true);

    try {
      // Interrupting makes the IDLE loop in run() stop at its next isInterrupted() check.
      if (!this.isInterrupted()) {
        this.interrupt();
      }
      IMAPFolder folder = this.imapFolder;
      if (folder != null) {
        // Listeners are removed from the folder in the background
        if (this.messageAddedListener != null) {
          final MessageAddedListener listener = this.messageAddedListener;
          this.messageAddedListener = null;
          final PairTask t = new PairTask(8, listener, folder);
          BackgroundRunner.execute("Remove messageCountListener", t, false);
        }
        if (this.messageChangedListener != null) {
          final MessageChangedHandler listener = this.messageChangedListener;
          final PairTask t = new PairTask(9, listener, folder);
          BackgroundRunner.execute("Remove messageChangedListener", t, false);
        }

        GMailFolder.closeFolder(this.imapFolder, true);
        this.running = false;
        GMailService.notifyConnectionStatus(true);
      }
    } catch (final Exception e) {
    }

    if (this.stopSignal != null) {
      synchronized (this.stopSignal) {
        if (this.stopSignal.watcher != null) {
          this.stopSignal.watcher.clear();
          this.stopSignal.watcher = null;
        }

        this.stopSignal.account = null;
      }

      this.stopSignal = null;
    }

    synchronized (lock) {
      // Resets this folder's static flag, so a later watcher for the same folder may start a
      // missing-messages fetch again.
      setFolderSyncEnabled(this.folder, false);
    }
    // With folder null, the listeners' catch blocks stop logging errors from this watcher while it
    // shuts down.
    this.folder = null;
    this.imapFolder = null;
  }

  public final ArrayList<NumberRange> loadUidRanges() {
    ArrayList<NumberRange> rangeList = null;

    try {
      SharedPreferences pref = BaseApplication.instance.getSharedPreferences(uidRangesKey(), Context.MODE_PRIVATE);
      rangeList = NumberRange.parseRanges(pref.getStringSet("FOLDER_UID_RANGES", null));
    } catch (Exception e) {
    }

    // A missing preference, a parse failure or any exception yields an empty list, never null.
    return rangeList == null ? new ArrayList<>() : rangeList;
  }

  public final String uidRangesKey() {
    return this.accountName + "_" + this.folder.name() + "_MessagesDB27_UID_RANGES";
  }

  public final void saveUidRanges(ArrayList<NumberRange> uidRanges) {
    try {
      SharedPreferences pref = BaseApplication.instance.getSharedPreferences(this.uidRangesKey(), Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = pref.edit();
      Set<String> ranges = new HashSet<>();
      Iterator<NumberRange> it = uidRanges.iterator();

      while (it.hasNext()) {
        NumberRange range = it.next();
        ranges.add(range.toString());
      }

      editor.putStringSet("FOLDER_UID_RANGES", ranges);
      editor.commit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public final void addUidRange(final long numberRangeStart, final long numberRangeEnd) {
    // Rejects non-positive bounds and reversed ranges. For example, (5, 3) and (0, 4) return at
    // once, while (7, 7) is accepted as a one-UID range.
    if (numberRangeStart < 1 || numberRangeEnd < 1 || numberRangeStart > numberRangeEnd) {
      return;
    }

    try {
      // The new range joins the stored list and mergeRanges runs on the whole list before it is
      // written back. A failure before the commit leaves the stored ranges unchanged.
      ArrayList<NumberRange> uidRanges = this.loadUidRanges();
      uidRanges.add(new NumberRange(numberRangeStart, numberRangeEnd));
      NumberRange.mergeRanges(uidRanges);
      this.saveUidRanges(uidRanges);
    } catch (Exception e) {
    }

  }

  @Override
  public final void run() {
    Reference serviceRef = this.serviceRef;
    // One step below background priority
    android.os.Process.setThreadPriority(11);

    try {
      GMailService service = (GMailService) serviceRef.get();
      if (service == null || service.isStopped()) {
        return;
      }

      final GMailConnector connector = service.connector;
      final String fullName = this.folder.getFullName();
      final int attempts = this.attemptCount;
      // With no store, or when the retried opener gives null, imapFolder stays null. The null
      // folder then throws in the steps below, and the outer catch calls closeWatcher.
      this.imapFolder = connector.store == null ? null
          : (IMAPFolder) Retrier.attempt(new FolderOpener(connector, fullName),
              new RetryCallback(connector, fullName, attempts, 6), attempts);
      this.running = true;
      GMailService.notifyConnectionStatus(true);

      String s = "GMailService - FolderWatcher - " + this.folder.toString() + " - delete";
      PairTask t = new PairTask(7, this, service);
      BackgroundRunner.execute(s, t, false);
      this.checkFolderValidity(this.imapFolder);

      // Listeners are registered before IDLE starts, since idle() is what reads the server's
      // responses and fires the message events to them.
      this.imapFolder.addMessageCountListener(this.messageAddedListener);
      this.imapFolder.addMessageChangedListener(this.messageChangedListener);

      // Get any unloaded mails from before
      this.fetchMissingMessages(100);

      // Each idle() call blocks until the server sends something. The loop re-enters IDLE while
      // the network is up and the thread is not interrupted.
      do {
        try {
          this.imapFolder.idle();
        } catch (MessagingException e) {
          // After a messaging error the folder is closed and marked not running, and the loop
          // ends, so that the finally starts the folders anew.
          GMailFolder.closeFolder(this.imapFolder, true);
          this.running = false;
          GMailService.notifyConnectionStatus(true);
          break;
        }
      } while (NetworkUtils.isNetworkConnected() && !isInterrupted());

    } catch (Exception e) {
      // Any other failure, including a null folder, tears the watcher down before the finally
      // runs.
      this.closeWatcher();
    } finally {
      // Runs on every exit path, so a live, unstopped service resyncs its folders after this
      // watcher ends, whether normally or by failure.
      GMailService service = (GMailService) serviceRef.get();
      if (service != null && !service.isStopped()) {
        service.resyncFolders(false);
      }
    }

  }
}

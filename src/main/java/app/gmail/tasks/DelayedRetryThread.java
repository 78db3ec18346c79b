package app.gmail.tasks;

/**
 * A thread which waits 30 seconds and then asks a {@link FolderWatcher} to fetch missing messages
 */
public final class DelayedRetryThread extends Thread {

  public final FolderWatcher watcher;

  public final int startUid;

  public DelayedRetryThread(FolderWatcher watcher, int startUid) {
    this.watcher = watcher;
    this.startUid = startUid;
  }

  @Override
  public final void run() {
    try {
      // An interrupt cuts the wait short, but the fetch below still runs.
      Thread.sleep(30000L);
    } catch (final InterruptedException e) {
    }
    watcher.fetchMissingMessages(startUid);
  }
}

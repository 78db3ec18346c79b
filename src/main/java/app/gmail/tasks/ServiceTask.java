/*
 * Runnable wrapper for GMailService: code 0 disconnects the service's folders, and any other code
 * resyncs them, passing true.
 */
package app.gmail.tasks;

import com.seldelin.messages.service.GMailService;

/**
 * Runs one of two GMailService actions, chosen by the task code
 */
public final class ServiceTask implements Runnable {

  public final int taskCode;

  public final GMailService service;

  public ServiceTask(final GMailService service, final int taskCode) {
    this.taskCode = taskCode;
    this.service = service;
  }

  @Override
  public final void run() {
    GMailService service;
    switch (this.taskCode) {
      case 0:
        service = this.service;
        service.disconnectFolders();
        break;
      // Every non-zero code takes this branch, not just one particular value.
      default:
        String token = GMailService.oauth2Token;

        service = this.service;
        service.resyncFolders(true);
    }

  }
}

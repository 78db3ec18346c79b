/*
 * Connects to the Gmail IMAP server with an OAuth2 token and tracks whether that connection is
 * open. connectWithOAuth2() returns early when the current store is already connected. Otherwise
 * it drops the old store, builds session properties, opens and connects a new store, and reads the
 * full names of Gmail's special folders from their XLIST attributes. As the store's connection
 * listener, the class records the open store in connectedStore on opened and drops it on closed or
 * disconnected. isStoreConnected() compares that field with store without contacting the server.
 */
package app.gmail.tasks;

import android.net.TrafficStats;

import callbacks.Callback;
import com.seldelin.messages.gmail.GMailFolder;
import com.seldelin.messages.service.GMailService;
import com.seldelin.messages.util.IgnoredException;
import com.sun.mail.imap.IMAPFolder;
import core.BackgroundRunner;
import logging.AppLog;

import java.util.Properties;
import java.util.zip.Deflater;

import javax.mail.Folder;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.event.ConnectionEvent;
import javax.mail.event.ConnectionListener;

/**
 * Handles connection tasks to the IMAP host
 *
 * @property store The store used by this connector
 */
public final class GMailConnector implements ConnectionListener {

  public static final int defaultFlag = 0;

  public Store store;

  /**
   * The store whose connection is open, as the connection events tell; reading it asks nothing of
   * the server, unlike Store.isConnected().
   */
  public volatile Store connectedStore;

  public final void connectWithOAuth2(final String userName, final String oauth2Token) throws Exception {
    boolean connected;
    // Each stage wraps its failure in a distinct numbered message, so logs show which stage
    // failed.
    try {
      connected = this.isStoreConnected();
    } catch (Exception e) {
      throw new Exception("connectOauth2 error 1", e);
    }
    if (connected) {
      return;
    }

    try {
      // The old store is handed to a background disconnect and the field cleared before a new
      // store is created.
      this.disconnectStore();
    } catch (Exception e) {
      throw new Exception("connectOauth2 error 2", e);
    }
    Properties props;
    try {
      props = new Properties();
      props.put("mail.mime.contentdisposition.strict", false);

      props.put("mail.imaps.ssl.enable", "true");

      props.put("mail.imaps.sasl.enable", "true");
      // Password-style logins are disabled, so only SASL XOAUTH2 with the token is used.
      props.put("mail.imaps.sasl.mechanisms", "XOAUTH2");
      props.put("mail.imaps.auth.login.disable", "true");
      props.put("mail.imaps.auth.plain.disable", "true");
      props.put("mail.imaps.socketFactory.port", 993);
      props.put("mail.imaps.port", 993);
      props.put("mail.imaps.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
      props.put("mail.imaps.sasl.mechanisms.oauth2.oauthToken", oauth2Token);
      props.put("mail.imaps.partialfetch", false);

      // Requests COMPRESS=DEFLATE with the Deflater defaults when the server offers it.
      props.put("mail.imaps.compress.enable", true);
      props.put("mail.imaps.compress.level", Deflater.DEFAULT_COMPRESSION);
      props.put("mail.imaps.compress.strategy", Deflater.DEFAULT_STRATEGY);

      props.put("mail.debug", false);
      MailServerSettings.forGimaps(props);
    } catch (Exception e) {
      throw new Exception("connectOauth2 error 3", e);
    }
    Session session;

    try {

      session = Session.getInstance(props, null);
      session.setDebug(false);
    } catch (Exception e) {
      throw new Exception("connectOauth2 error 4", e);
    }
    try {
      this.store = session.getStore("gimaps");
    } catch (Exception e) {
      throw new Exception("connectOauth2 error 5", e);
    }
    if (this.store == null) {
      throw new IgnoredException("connectOauth2 error: null store 1 !!!");
    } else {
      // Registered before connect(), so the opened event reaches this listener and sets
      // connectedStore.
      store.addConnectionListener(this);
      TrafficStats.setThreadStatsTag((int) Thread.currentThread().getId());

      // The token is passed as the password; with XOAUTH2 as the only allowed mechanism, it is
      // sent as the OAuth2 bearer token.
      this.store.connect(MailServerSettings.imapHost(), userName, oauth2Token);
    }
    Folder rootFolder;

    try {
      final Store currentStore = this.store;
      if (currentStore == null) {
        throw new IgnoredException("connectOauth2 error: null store 2 !!!");
      } else {
        rootFolder = currentStore.getDefaultFolder();
      }
    } catch (Exception e) {
      throw new IgnoredException("connectOauth2 error null store!", e);
    }

    if (rootFolder == null) {
      throw new Exception("connectOauth2 error null root folder!");
    } else {
      try {
        // Lists every folder in the account; the pattern "*" matches all levels of the hierarchy.
        Folder[] folders = rootFolder.list("*");
        int folderIndex = 0;
        // Assigns each special-use folder its full name from the XLIST attributes
        for (int folderCount = folders.length; folderIndex < folderCount; ++folderIndex) {
          Folder folder = folders[folderIndex];

          String[] attributes = ((IMAPFolder) folder).getAttributes();
          int attributeIndex = 0;
          for (int attributeCount = attributes.length; attributeIndex < attributeCount; ++attributeIndex) {
            // Only the first attribute matching a special folder counts for each listed folder. A
            // special folder that no listed folder claims keeps whatever full name it had before.
            String attr = attributes[attributeIndex];
            if (GMailFolder.ALL_MAIL.getXListName().equals(attr)) {
              GMailFolder.ALL_MAIL.setFullName(folder.getFullName());
              break;
            }

            if (GMailFolder.DRAFTS.getXListName().equals(attr)) {
              GMailFolder.DRAFTS.setFullName(folder.getFullName());
              break;
            }

            if (GMailFolder.IMPORTANT.getXListName().equals(attr)) {
              GMailFolder.IMPORTANT.setFullName(folder.getFullName());
              break;
            }

            if (GMailFolder.SENT.getXListName().equals(attr)) {
              GMailFolder.SENT.setFullName(folder.getFullName());
              break;
            }

            if (GMailFolder.JUNK.getXListName().equals(attr)) {
              GMailFolder.JUNK.setFullName(folder.getFullName());
              break;
            }

            if (GMailFolder.FLAGGED.getXListName().equals(attr)) {
              GMailFolder.FLAGGED.setFullName(folder.getFullName());
              break;
            }

            if (GMailFolder.TRASH.getXListName().equals(attr)) {
              GMailFolder.TRASH.setFullName(folder.getFullName());
              break;
            }
          }
        }
      } catch (Exception e) {
        // Listing errors are rethrown only when AppLog.isReportable accepts them. Otherwise the
        // connection stays up and the earlier folder names are kept.
        if (AppLog.isReportable(e)) {
          throw new Exception("connectOauth2 error 7", e);
        }
      }
    }
  }

  /** Disconnects the IMAP session in the background */
  public final void disconnectStore() {
    final Store store = this.store;
    if (store != null) {
      final Callback callback = new Callback("g");
      final android.support.v4.media.ThreeArgRunnable t = new android.support.v4.media.ThreeArgRunnable(this, store, callback, 8);
      BackgroundRunner.execute("disconnect", t, false);
    }

    // Cleared at once, so isStoreConnected() is false even while the background disconnect is
    // still running.
    this.store = null;
  }

  /** Checks whether the IMAP session is established */
  public final boolean isStoreConnected() {
    final Store store = this.store;
    // Comparing with connectedStore means a replaced store, or one that has not yet reported
    // opened, counts as not connected.
    return store != null && store == this.connectedStore;
  }

  /**
   * Reports connection state changes to the service
   */
  @Override
  public final void opened(ConnectionEvent event) {
    // The event source is the store that opened. The service is told false here, and true on every
    // loss below.
    this.connectedStore = (Store) event.getSource();
    GMailService.notifyConnectionStatus(false);
  }

  @Override
  public final void disconnected(ConnectionEvent event) {
    dropConnectedStore(event);
    GMailService.notifyConnectionStatus(true);
  }

  @Override
  public final void closed(ConnectionEvent event) {
    dropConnectedStore(event);
    GMailService.notifyConnectionStatus(true);
  }

  /** A closed or lost store is no longer the connected one. */
  private void dropConnectedStore(ConnectionEvent event) {
    // Only the store currently recorded is cleared, so a late close event from a replaced store
    // leaves the new connection marked open.
    if (this.connectedStore == event.getSource()) {
      this.connectedStore = null;
    }
  }
}

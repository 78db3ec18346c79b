/*
 * Handles new and expunged messages in the folder its FolderWatcher watches. messagesAdded()
 * fetches each new message's envelope and stores it through the content provider. For the inbox
 * only, it then posts a notification for the stored message with the latest sent date.
 * messagesRemoved() deletes the expunged messages from the store. Both return at once if the
 * watcher thread is interrupted, and interrupt it when its account is no longer the selected one,
 * so the watcher's IDLE loop stops at its next check. The notification builder lives on the
 * watcher and is reused across events.
 */
package app.gmail.tasks;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import app.mail.DrawableIds;
import app.mail.ProgressReporter;
import app.mail.StringIds;
import com.seldelin.messages.MessagesActivity;
import com.seldelin.messages.MessagesApplication;
import com.seldelin.messages.gmail.GMailFolder;
import com.seldelin.messages.gmail.provider.GMailMessageContentProvider;
import com.seldelin.messages.gmail.provider.model.GMailMessage;
import com.seldelin.messages.receiver.NotificationDeletedReceiver;
import com.seldelin.shared.BaseApplication;
import com.sun.mail.imap.IMAPFolder;
import core.AppLogger;
import core.StringResources;
import compat.NotificationBuilder;
import gmail.GmailMessageFetcher;
import toasts.Toasts;

import java.util.Calendar;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.event.MessageCountEvent;
import javax.mail.event.MessageCountListener;

public final class MessageAddedListener implements MessageCountListener {

  public final FolderWatcher watcher;

  public MessageAddedListener(FolderWatcher watcherArgument) {
    this.watcher = watcherArgument;
  }

  @Override
  public final void messagesAdded(final MessageCountEvent event) {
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

      // Records the account on the shared stop signal, which is consulted for each message below.
      watcher.stopSignal.account = accountName;

      final IMAPFolder imapFolder = watcher.imapFolder;
      final Message[] messages = event.getMessages();
      final StopSignal stopSignal = watcher.stopSignal;
      final String xListName = watcher.folder.getXListName();
      final boolean isInbox = watcher.folder == GMailFolder.INBOX;
      final int messagesDb = GMailMessageContentProvider.DEFAULT_VALUE;
      GMailMessage notificationMessage = null;
      if (accountName != null && messages != null) {
        for (final Message message : messages) {
          // Checked before each message, so a long batch can be cut short between messages.
          if (stopSignal.shouldStop()) {
            break;
          }

          try {
            // Fetches the envelope items for this one message before syncMessage stores it.
            imapFolder.fetch(new Message[]{message}, GmailMessageFetcher.envelopeProfile);
            if (isInbox) {
              final GMailMessage mm = GMailMessageContentProvider.syncMessage(message, accountName, xListName);
              // Keeps the message with the latest sent date; sent dates 100, 300, 200 leave the
              // 300 one. A null result never replaces a found message, but a null first result is
              // replaced by the next one.
              if (notificationMessage != null) {
                if (mm != null && mm.getSentDate() > notificationMessage.getSentDate()) {
                  notificationMessage = mm;
                }
              } else {
                notificationMessage = mm;
              }
            } else {
              GMailMessageContentProvider.syncMessage(message, accountName, xListName);
            }
          } catch (final MessagingException messagingException) {
            // A messaging error ends the batch. Messages already stored stay stored, and a
            // notification may still follow for them.
            break;
          }
        }
      }

      // Only an inbox batch that stored at least one message goes on to notify.
      if (watcher.folder != GMailFolder.INBOX || notificationMessage == null) {
        return;
      }

      final Intent openIntent = new Intent(BaseApplication.instance, MessagesActivity.class);
      openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
      final NotificationManager notificationManager = (NotificationManager) BaseApplication.instance.getSystemService(Context.NOTIFICATION_SERVICE);
      if (notificationManager == null) {
        return;
      }

      // Built once per watcher; later events only update its content, time and intents.
      if (watcher.notificationBuilder == null) {
        final NotificationBuilder builder = new NotificationBuilder(BaseApplication.instance, "MESSAGES_CHANNEL_ID");
        // 0 is Notification.PRIORITY_DEFAULT, and "email" matches Notification.CATEGORY_EMAIL.
        builder.priority = 0;
        builder.category = "email";
        builder.setFlag(Notification.FLAG_ONLY_ALERT_ONCE);
        builder.setFlag(Notification.FLAG_AUTO_CANCEL);
        watcher.notificationBuilder = builder;
        // Notification channels exist from API 26, so only there is the channel id used.
        if (Build.VERSION.SDK_INT >= 26) {
          builder.useChannel = true;
        }
      }

      final NotificationBuilder builder = watcher.notificationBuilder;
      final long timeInMillis = Calendar.getInstance().getTimeInMillis();
      builder.notification.when = timeInMillis;
      // When the flag is set, the notification shows the sender and subject of the newest message
      // and the flag is cleared. Later batches then get the generic count text of the else branch.
      if (MessagesApplication.destroyed) {
        watcher.notificationBuilder.notification.icon = DrawableIds.ic_drawer_unread_24dp;
        watcher.notificationBuilder.contentTitle = NotificationBuilder.asText(notificationMessage.getExpeditor());
        watcher.notificationBuilder.contentText = NotificationBuilder.asText(notificationMessage.getSubject());
        final Intent deleteIntent = new Intent(BaseApplication.instance, NotificationDeletedReceiver.class);
        deleteIntent.setAction("com.seldelin.intent.action.messages.notification.deleted");
        // Request code 0 with the same action means every notification shares one delete
        // PendingIntent.
        final PendingIntent deletePendingIntent = PendingIntent.getBroadcast(BaseApplication.instance, 0, deleteIntent, PendingIntent.FLAG_IMMUTABLE);
        watcher.notificationBuilder.notification.deleteIntent = deletePendingIntent;
        // FLAG_UPDATE_CURRENT refreshes the extras of an existing matching PendingIntent, and
        // FLAG_IMMUTABLE keeps the receiving side from changing it.
        final PendingIntent pendingIntent = PendingIntent.getActivity(BaseApplication.instance, 0, openIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        watcher.notificationBuilder.contentIntent = pendingIntent;
        MessagesApplication.destroyed = false;
      } else {
        watcher.notificationBuilder.notification.icon = DrawableIds.ic_drawer_allmail_24dp;
        watcher.notificationBuilder.contentTitle = NotificationBuilder.asText(BaseApplication.instance.getString(StringIds.messages_new_messages_notification_text, Toasts.getNewMessageCount()));
        watcher.notificationBuilder.contentText = NotificationBuilder.asText(BaseApplication.instance.getString(StringResources.shared_open));
        watcher.notificationBuilder.setFlag(Notification.FLAG_AUTO_CANCEL);
        final Intent deleteIntent = new Intent(BaseApplication.instance, NotificationDeletedReceiver.class);
        deleteIntent.setAction("com.seldelin.intent.action.messages.notification.deleted");
        final PendingIntent deletePendingIntent = PendingIntent.getBroadcast(BaseApplication.instance, 0, deleteIntent, PendingIntent.FLAG_IMMUTABLE);
        watcher.notificationBuilder.notification.deleteIntent = deletePendingIntent;
        final PendingIntent pendingIntent = PendingIntent.getActivity(BaseApplication.instance, 0, openIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        watcher.notificationBuilder.contentIntent = pendingIntent;
      }

      // The fixed id 1 makes each new notification replace the previous one instead of stacking.
      notificationManager.notify(1, watcher.notificationBuilder.build());
    } catch (final Exception throwable) {
      AppLogger.getInstance();
      AppLogger.getInstance().logErrorDetails(throwable, "messageCountListener.messagesAdded", "Notification error?", true);
    }
  }

  @Override
  public final void messagesRemoved(final MessageCountEvent event) {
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
      GMailMessageContentProvider.deleteMessages(event.getMessages(), accountName, watcher.folder.getXListName());
    } catch (final Exception throwable) {
      // A null folder means closeWatcher already ran, so errors raised during shutdown are dropped
      // unlogged.
      if (watcher.folder == null) {
        return;
      }

      AppLogger.getInstance();
      AppLogger.getInstance().logErrorDetails(throwable, "messageCountListener.messagesRemoved", "Delete error?", true);
    }
  }
}

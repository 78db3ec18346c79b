package app.util;

import android.accounts.AccountManager;
import android.util.Pair;

import app.gmail.tasks.MailServerSettings;

import com.seldelin.messages.gmail.GMailFolder;
import com.seldelin.messages.gmail.provider.model.OutboxMessage;
import com.seldelin.messages.service.GMailService;
import com.seldelin.messages.util.NeedNewTokenException;
import com.seldelin.shared.BaseApplication;
import com.sun.mail.smtp.SMTPTransport;

import core.BackgroundRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.mail.Folder;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.internet.MimeMessage;

import android.support.v4.media.TwoArgRunnable;
import logging.AppLog;
import app.mail.ProgressReporter;

public final class OutboxSendTask implements Runnable {
    /**
     * Guarded by synchronizing on itself. The single-thread executor sends batches one at a time,
     * in the order they were submitted.
     */
    public final static ArrayList<Future<?>> sendFutures = new ArrayList<Future<?>>();
    public final static ExecutorService executor = Executors.newSingleThreadExecutor();

    public final List<OutboxMessage> messages;

    public static SMTPTransport openTransport(String username, String oAuthToken) throws MessagingException {
        Properties props = new Properties();
        // STARTTLS is required, so the connection fails rather than going on unencrypted.
        props.put("mail.smtp.starttls.enable", "true");
        props.put("mail.smtp.starttls.required", "true");
        props.put("mail.smtp.sasl.enable", "true");
        props.put("mail.smtp.sasl.mechanisms", "XOAUTH2");
        props.put("mail.imaps.sasl.mechanisms.oauth2.oauthToken", oAuthToken);
        MailServerSettings.forSmtp(props);
        Session session = Session.getInstance(props);
        session.setDebug(false);
        SMTPTransport transport = new SmtpSessionTransport(session);
        transport.connect(MailServerSettings.smtpHost(), MailServerSettings.smtpPort(), username, oAuthToken);
        return transport;
    }

    public static void sendOne(SMTPTransport transport,
                               OutboxMessage outboxMessage)
        throws NeedNewTokenException {
        boolean success = false;

        Pair<MimeMessage, Folder> container = null;
        // The SENDING status is saved before the MIME message is built, so the provider shows the
        // message as in progress during the send.
        try {
            outboxMessage.setStatus(OutboxMessage.Status.IN_SEND_QUEUE_SENDING);
            outboxMessage.saveToProvider();
            container = outboxMessage.buildMimeMessage(transport);
            transport.sendMessage(container.first, container.first.getAllRecipients());
            ProgressReporter.report();
            // Set right after the send succeeds. A later failure, while saving SENT or deleting
            // attachments, then does not reset the message to TO_SEND, so it is not sent twice.
            success = true;
            outboxMessage.setStatus(OutboxMessage.Status.SENT);
            outboxMessage.saveToProvider();
            outboxMessage.deleteAttachmentFiles();
        } catch (Exception ex) {
            if (!success) {
                requeue(outboxMessage);
            }
            checkAuthError(ex);
        } finally {
            // The folder returned with the MIME message is closed whether or not the send worked.
            if (container != null) {
                GMailFolder.closeFolder(container.second, false);
            }
        }
    }


    /** A message that was not sent goes back to TO_SEND with one more failure. */
    static void requeue(OutboxMessage outboxMessage) {
        outboxMessage.setStatus(OutboxMessage.Status.TO_SEND);
        outboxMessage.incrementSentFailureCount();
        outboxMessage.saveToProvider();
    }

    /**
     * On an auth error the cached token is invalidated and cleared, and the exception ends the
     * loop in run(). Later messages in the batch are not attempted and go back to TO_SEND.
     */
    static void checkAuthError(Exception ex) throws NeedNewTokenException {
        if (AppLog.isAuthError(ex)) {
            String lastToken = GMailService.oauth2Token;
            if (lastToken != null) {
                AccountManager.get(BaseApplication.instance.getApplicationContext()).invalidateAuthToken("com.google", lastToken);
            }
            GMailService.oauth2Token = null;
            GMailService.instance.resyncFolders(true);
            throw new NeedNewTokenException();
        }
    }

    /**
     * @param r Runnable to submit
     */
    public static void submit(Runnable r) {
        // Finished futures are pruned on every submit, so the list only holds pending or running
        // sends.
        synchronized (sendFutures) {
            for (ListIterator<Future<?>> iter = sendFutures.listIterator(); iter.hasNext();) {
                Future<?> f = iter.next();
                if (f.isDone()) {
                    iter.remove();
                }
            }
            sendFutures.add(executor.submit(r));
        }
    }

    public OutboxSendTask(ArrayList<OutboxMessage> outboxMessages) {
        this.messages = outboxMessages;
    }

    /**
     * Requires a non-empty list: get(0) supplies the account and token for the whole batch. If
     * connecting throws MessagingException, nothing is sent: every message goes back to TO_SEND
     * with a failure, and an auth error invalidates the token, as sendOne does for one message.
     * After an auth error during the batch, the messages not tried yet go back to TO_SEND too.
     */
    @Override public final void run() {
        int nbMessages = this.messages.size();
        SMTPTransport transport = null;
        int i = 0;
        try {
            transport = openTransport(this.messages.get(0).getAccount(), this.messages.get(0).getOauthToken());
            for (; i < nbMessages; i++) {
                sendOne(transport, this.messages.get(i));
            }
        } catch (MessagingException msEx) {
            if (transport == null) {
                for (OutboxMessage outboxMessage : this.messages) {
                    requeue(outboxMessage);
                }
                try {
                    checkAuthError(msEx);
                } catch (NeedNewTokenException newTokenEx) {
                    // The token is cleared; the service asks the account for a fresh one.
                }
            } else {
                // An auth error stopped the batch at message i, which sendOne has put back; the
                // messages after it were not tried.
                for (int j = i + 1; j < nbMessages; j++) {
                    requeue(this.messages.get(j));
                }
            }
        } finally {
            if (transport != null) {
                final SMTPTransport t = transport;
                // Closing is handed to BackgroundRunner so this executor thread is not held up by
                // it.
                BackgroundRunner.execute("Close transport", new TwoArgRunnable(13, this, t), false);
            }
        }
    }
}

/*
 * Moves the selected account's TO_SEND outbox messages, oldest first by DATE_ADDED, into the send
 * queue. It reads them through the content resolver and gives the whole batch one OAuth token.
 * Each message is then marked IN_SEND_QUEUE_WAITING and saved. A single OutboxSendTask is then
 * submitted for the batch.
 */
package app.util;

import android.content.Context;
import android.database.Cursor;

import com.seldelin.messages.gmail.provider.model.OutboxMessage;
import com.seldelin.messages.service.GMailService;
import com.seldelin.shared.BaseApplication;

import java.util.ArrayList;

import provider.contract.OutboxContract;

public final class OutboxQueueTask implements Runnable {
    @Override public final void run() {
        Context context = BaseApplication.instance;
        ArrayList<OutboxMessage> outboxMessages = null;
        try (Cursor cursor = context.getContentResolver()
            .query(
                OutboxContract.CONTENT_URI,
                OutboxContract.PROJECTION,
                "ACCOUNT= ? AND STATUS= ?",
                new String[]{
                    util.DeviceUtils.getSelectedAccountName(),
                    OutboxMessage.Status.TO_SEND.name()
                },
                "DATE_ADDED")) {
            // The service's current token wins. If it is null, the first message in query order
            // that carries a token supplies it: tokens null, "a", "b" all become "a". The batch
            // shares one token because the send task connects once, using the first message's
            // token.
            String lastToken = GMailService.oauth2Token;
            if (cursor != null) {
                outboxMessages = new ArrayList<>();
                while (cursor.moveToNext()) {
                    OutboxMessage m = OutboxMessage.fromCursor(cursor, true);
                    if (lastToken == null && m.getOauthToken() != null) {
                        lastToken = m.getOauthToken();
                    }
                    outboxMessages.add(m);
                }
                for (OutboxMessage m : outboxMessages) {
                    m.setOauthToken(lastToken);
                }
                outboxMessages.size();
            }
        }
        // A null cursor or zero rows submits nothing, so the send task never gets an empty list.
        if (outboxMessages != null && outboxMessages.size() > 0) {
            for (OutboxMessage m : outboxMessages) {
                m.setStatus(OutboxMessage.Status.IN_SEND_QUEUE_WAITING);
                m.saveToProvider();
            }
            OutboxSendTask.submit(new OutboxSendTask(outboxMessages));
        }
    }
}

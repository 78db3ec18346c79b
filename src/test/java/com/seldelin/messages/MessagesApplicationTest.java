/*
 * Checks what MessagesApplication does at start. After Robolectric has created the app, it
 * verifies the crash handler, Fresco and the AppPrefs string. It then plants an outbox row in the
 * middle of sending and a file in the shared folder, and calls onCreate again. It expects the row
 * requeued as TO_SEND and the file deleted in the background.
 */
package com.seldelin.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;

import core.CrashHandler;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.seldelin.host.Phone;
import com.seldelin.messages.gmail.provider.model.OutboxMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import prefs.AppPrefs;

import provider.contract.OutboxContract;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MessagesApplicationTest {

    @Test
    public void startInstallsTheCrashHandlerFrescoAndTheHomeSettingsThenRequeuesTheOutboxAndEmptiesTheSharedFolder() throws Exception {
        MessagesApplication app = (MessagesApplication) RuntimeEnvironment.getApplication();
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        assertTrue(Fresco.hasBeenInitialized());
        // the Home app's settings service is bound, and the settings string it holds is saved
        for (int i = 0; i < 500 && AppPrefs.getAppString() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull(AppPrefs.getAppString());

        // what an earlier run left behind
        OutboxMessage queued = new OutboxMessage(OutboxMessage.Type.WRITE);
        queued.setSubject("queued");
        queued.setOauthToken(Phone.TOKEN);
        // Imitates a message that was still being sent when the earlier process ended.
        queued.setStatus(OutboxMessage.Status.IN_SEND_QUEUE_SENDING);
        queued.saveToProvider();
        File shared = new File(app.getFilesDir(), "shared");
        File leftOver = new File(shared, "left-over.txt");
        // mkdirs returns false when the directory already exists, hence the isDirectory fallback.
        assertTrue(shared.mkdirs() || shared.isDirectory());
        assertTrue(leftOver.createNewFile());

        // A second onCreate on the same instance runs the startup steps against the planted state.
        app.onCreate();

        try (Cursor cursor = app.getContentResolver().query(OutboxContract.CONTENT_URI, OutboxContract.PROJECTION,
                "SUBJECT=?", new String[]{"queued"}, null)) {
            assertTrue(cursor.moveToFirst());
            // Column 2 of OutboxContract.PROJECTION holds the status name, which must have gone
            // from IN_SEND_QUEUE_SENDING back to TO_SEND.
            assertEquals(OutboxMessage.Status.TO_SEND.name(), cursor.getString(2));
        }
        // This loop only sleeps and never runs the looper, so the test expects the deletion to
        // happen on another thread.
        for (int i = 0; i < 500 && leftOver.exists(); i++) {
            Thread.sleep(20);
        }
        assertFalse(leftOver.exists());
    }
}

/*
 * Two tests. The first inserts a message row and plants 55 cached-body files with chosen
 * modification times. It caches the message body in the background, checks that only 50 cache
 * files remain, then rereads the row and checks that MessageBodyCache builds the body once. The
 * second copies a file into a draft on OutboxMessage.executor and opens it through the exported
 * AttachmentProvider from another package's resolver. It then copies the provider Uri back into
 * the draft as an image attachment.
 */
package com.seldelin.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import app.cache.MessageBodyCache;

import com.seldelin.host.HomeApp;
import com.seldelin.messages.gmail.provider.model.GMailAttachment;
import com.seldelin.messages.gmail.provider.model.GMailMessage;
import com.seldelin.messages.gmail.provider.model.OutboxMessage;
import com.seldelin.messages.provider.AttachmentProvider;
import com.seldelin.messages.service.GMailService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import provider.contract.MessagesContract;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import javax.mail.internet.MimeMessage;

@RunWith(RobolectricTestRunner.class)
public class MessageCacheTest {

    @Test
    public void aBodyCachedOnceIsFoundAgainByItsMessageAndOnlyTheFiftyNewestCachedMessagesStay() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The row is inserted through the resolver so that fromCursor gets a real row with an id.
        Uri uri = app.getContentResolver().insert(MessagesContract.CONTENT_URI, MessagesProviderTest.message(5, "\\Inbox").toContentValues(false));
        GMailMessage message;
        try (Cursor cursor = app.getContentResolver().query(uri, MessagesContract.PROJECTION, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            message = GMailMessage.fromCursor(cursor);
        }
        // cached bodies of earlier messages: five old ones, then fifty written in the same second
        File dir = app.getFilesDir();
        // Rounded down to a whole second, so the fifty newer files all share exactly one
        // timestamp.
        long now = System.currentTimeMillis() / 1000 * 1000;
        for (int i = 1; i <= 55; i++) {
            File old = new File(dir, "MessagesDB27_" + (1000 + i) + ".msg");
            assertTrue(old.createNewFile());
            // Files 1001 to 1005 get now minus 5, 4, 3, 2 and 1 minutes (i=1 gives 60000*5 =
            // 300000 ms), so 1001 is the oldest. The other fifty all get now minus 10 s.
            assertTrue(old.setLastModified(i <= 5 ? now - 60_000 * (6 - i) : now - 10_000));
        }

        // the display fetched it from the server and saves it in the background
        message.mimeMessage = new MimeMessage((javax.mail.Session) null);
        message.mimeMessage.setSubject("cached");
        message.mimeMessage.setText("the body text");
        message.mimeMessage.saveChanges();
        // The body is written on message.loadThread. join waits at most ten seconds and does not
        // fail on a timeout; isCached is what fails.
        message.cacheMessageAsync();
        message.loadThread.join(10_000);
        assertTrue(message.isCached());

        String[] left = dir.list((d, name) -> name.matches("MessagesDB27_[0-9]+\\.msg"));
        // The 55 planted files plus the new body make 56, and pruning to 50 removes six. The loop
        // below expects those six to be the five old files and 1006, the lowest-numbered of the
        // tied ones.
        assertEquals(50, left.length);
        for (int i = 1; i <= 6; i++) {
            assertFalse(new File(dir, "MessagesDB27_" + (1000 + i) + ".msg").exists());
        }

        // the same row read again finds its body on disk, and the body is built once
        GMailMessage again = GMailMessage.fromCursor(queryById(app.getContentResolver(), message.getId()));
        assertEquals("cached", again.getMimeMessage(false).getSubject());
        // Gives GMailService.instance a value before getBody is called. buildService(...).get()
        // only constructs the service and runs none of its lifecycle.
        GMailService.instance = Robolectric.buildService(GMailService.class).get();
        StringBuffer body = MessageBodyCache.getBody(again);
        assertTrue(body.toString().contains("the body text"));
        // assertSame shows that the second call returns the same buffer instead of building a new
        // one.
        assertSame(body, MessageBodyCache.getBody(again));
    }

    /**
     * Returns the cursor still open and positioned on the row. The caller owns it.
     */
    static Cursor queryById(ContentResolver resolver, long id) {
        Cursor cursor = resolver.query(MessagesContract.CONTENT_URI, MessagesContract.PROJECTION, "_id=?", new String[]{String.valueOf(id)}, null);
        assertTrue(cursor.moveToFirst());
        return cursor;
    }

    @Test
    public void anAttachmentCopiedIntoADraftOpensFromAnotherAppThroughTheAttachmentProvider() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File picked = new File(app.getCacheDir(), "report.txt");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            out.write("report".getBytes(StandardCharsets.UTF_8));
        }
        OutboxMessage draft = new OutboxMessage(OutboxMessage.Type.WRITE);
        draft.setSubject("with a file");
        draft.setOauthToken("token");
        // A one-element array, so that the lambda can increment a counter from the enclosing
        // method.
        int[] refreshed = {0};
        draft.addFileAttachment(picked, () -> refreshed[0]++);
        GMailAttachment attachment = draft.getAttachments().get(0);
        // Each round waits for an empty task on OutboxMessage.executor, then drains the main
        // looper. The loop stops once the refresh callback has run, or after 500 rounds.
        for (int i = 0; i < 500 && refreshed[0] == 0; i++) {
            OutboxMessage.executor.submit(() -> { }).get(1, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exactly one refresh for the one attachment.
        assertEquals(1, refreshed[0]);
        assertFalse(attachment.flagged);
        // The copy goes under the draft's file name plus ".attachments.<index>", and keeps the
        // original file name.
        assertEquals(new File(app.getFilesDir(), draft.getMessageFileName() + ".attachments.0/report.txt"), attachment.file);

        // another app is handed the Uri and opens it with its own resolver
        Uri uri = AttachmentProvider.getUriForFile(attachment.file);
        assertEquals("com.seldelin.messages.AttachmentProvider", uri.getAuthority());
        // exported must be true for another package to resolve this authority.
        ProviderInfo info = app.getPackageManager().resolveContentProvider(uri.getAuthority(), 0);
        assertTrue(info.exported);
        // A context created for HomeApp.PACKAGE gives a resolver that acts as that other app.
        ContentResolver other = app.createPackageContext(HomeApp.PACKAGE, 0).getContentResolver();
        try (Cursor cursor = other.query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            // The provider's cursor exposes a local_filename column that holds the bare file name.
            assertEquals("report.txt", cursor.getString(cursor.getColumnIndexOrThrow("local_filename")));
        }
        try (InputStream in = other.openInputStream(uri)) {
            assertEquals("report", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        // and the same Uri, picked as an image, is copied into the draft in the background
        draft.addImageAttachment(uri, () -> refreshed[0]++, "report.png", "image/png");
        GMailAttachment image = draft.getAttachments().get(1);
        // This loop sleeps instead of waiting on the executor, and polls for up to about ten
        // seconds until the second refresh arrives.
        for (int i = 0; i < 500 && refreshed[0] == 1; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(image.flagged);
        assertEquals(new File(app.getFilesDir(), draft.getMessageFileName() + ".attachments.1/report.png"), image.file);
        // Six bytes is the length of "report", so the copy read the whole stream through the
        // provider.
        assertEquals(6, image.file.length());
        // A Uri for a file that does not exist yields a null cursor rather than an exception.
        assertNull(other.query(AttachmentProvider.getUriForFile(picked.getParentFile().toPath().resolve("gone.txt").toFile()), null, null, null, null));
    }
}

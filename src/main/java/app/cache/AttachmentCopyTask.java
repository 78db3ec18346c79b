/*
 * Copies attachment data into a file in the background and points the attachment at the result.
 * The int mode picks the path: mode 0 reads a content Uri through the application's
 * ContentResolver, and any other mode copies one local file to another. Both constructors store
 * their arguments in Object fields that run casts back, so each argument must have the type its
 * mode expects. After the copy, run clears the attachment's flagged bit, closes both streams and
 * posts the callback through BaseApplication.runOnUiThread.
 */
package app.cache;

import android.net.Uri;

import com.seldelin.messages.gmail.provider.model.GMailAttachment;
import com.seldelin.messages.gmail.provider.model.OutboxMessage;
import com.seldelin.shared.BaseApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Objects;
import java.util.concurrent.ScheduledExecutorService;

import io.StreamUtils;

public final class AttachmentCopyTask implements Runnable {

    public final int mode;

    public final Object callback;

    public final Object attachment;

    public final Object source;

    public final Object destination;




    /**
     * Mode 0: the File argument is the copy target and is kept in source, while destination holds
     * the Uri to read. callback must be a Runnable, because run casts it before copying starts.
     */
    public AttachmentCopyTask(Object destination, File file, GMailAttachment attachment, Object callback) {
        mode = 0;
        this.destination = destination;
        this.callback = callback;
        this.source = file;
        this.attachment = attachment;

    }


    /**
     * Mode 1: copies file to destinationFile, and falls back to file when the copy does not
     * succeed.
     */
    public AttachmentCopyTask(File file, File destinationFile, GMailAttachment attachment, Runnable callback) {
        mode = 1;
        this.source = file;
        this.destination = destinationFile;
        this.attachment = attachment;
        this.callback = callback;
    }


    @Override
    public final void run() {
        int mode = this.mode;
        Object source = this.source;
        Object attachment = this.attachment;
        Object callback = this.callback;
        Object destination = this.destination;
        switch (mode) {
            case 0: {
                // Here source is written to and the Uri in destination is read. A wrong type
                // throws ClassCastException before the try, so flagged is not cleared and the
                // callback never runs.
                File destFile = (File) source;
                Uri uri = (Uri) destination;
                GMailAttachment attach = (GMailAttachment) attachment;
                Runnable callbacks = (Runnable) callback;
                // Loads OutboxMessage's static state
                ScheduledExecutorService e = OutboxMessage.executor;
                InputStream in = null;
                FileOutputStream out = null;
                try {
                    in = BaseApplication.instance.getContentResolver().
                            openInputStream(uri);
                    out = new FileOutputStream(destFile);

                    boolean copyOut = StreamUtils.copyStream(in, out);
                    if (copyOut) {
                        attach.file = destFile;
                        attach.toString();
                    } else {
                        // When copyStream returns false or an exception is caught, file keeps its
                        // earlier value.
                        Objects.toString(attach);
                    }
                } catch (Exception exception) {
                } finally {
                    // Runs after success, failure or a caught exception, so the UI callback sees
                    // flagged cleared.
                    attach.flagged = false;
                    // The input stays open when the destination cannot be opened.
                    StreamUtils.closeQuietly(in);
                    StreamUtils.closeQuietly(out);
                    BaseApplication.runOnUiThread(callbacks);
                }

                return;
            }
            default: {
                File src = (File) source;
                File dest = (File) destination;
                GMailAttachment attach = (GMailAttachment) attachment;
                Runnable callbacks = (Runnable) callback;
                // Loads OutboxMessage's static state
                ScheduledExecutorService e = OutboxMessage.executor;
                FileInputStream in = null;
                FileOutputStream out = null;
                try {
                    in = new FileInputStream(src);
                    out = new FileOutputStream(dest);

                    // True means dest now holds the data; false leaves the attachment on src.
                    boolean copyOut = StreamUtils.copyStream(in, out);
                    if (copyOut) {
                        attach.file = dest;
                        attach.toString();
                    } else {
                        attach.file = src;
                        attach.toString();
                    }

                } catch (Exception exception) {
                    // On failure the attachment keeps pointing to the source file
                    attach.file = src;
                    attach.toString();
                } finally {
                    attach.flagged = false;
                    StreamUtils.closeQuietly(in);
                    StreamUtils.closeQuietly(out);
                    BaseApplication.runOnUiThread(callbacks);
                }
            }
        }

    }
}

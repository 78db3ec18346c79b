/*
 * Runs one background job for a message, chosen by action. Action 0 passes the message to
 * GMailMessageContentProvider.updateMessage. Any other action writes its mimeMessage into the
 * message's cache file and then trims old database files through DbFileCache. On the writing path,
 * a failed write deletes the partial file, and message.loadThread is reset to null under
 * message.lock whether the write succeeds, fails with an Exception or throws anything else; the
 * update path leaves loadThread alone.
 */
package peldara;

import com.seldelin.messages.gmail.provider.GMailMessageContentProvider;
import com.seldelin.messages.gmail.provider.model.GMailMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import app.cache.DbFileCache;
import app.util.AndroidHelper;

import io.StreamUtils;

/**
 * Background work on a message: handing it to the content provider, or writing it to its cache
 * file.
 */
public final class GMailMessageTask implements Runnable {
/** 0 hands the message to the content provider, any other value writes its cache file. */
public final int action;
public final GMailMessage message;

public GMailMessageTask(GMailMessage gMailMessage, int action) {
 this.action=action;
 this.message=gMailMessage;
}

        @Override
        public final void run() {
            switch (this.action) {
                case 0:
                    GMailMessageContentProvider.updateMessage(this.message);
                    return;
                default: {
                    System.currentTimeMillis();
                    FileOutputStream fileOutputStream = null;
                    // The inner catch turns any Exception into cleanup and a normal finish, while
                    // the outer catch takes Errors and anything thrown by that cleanup, clearing
                    // loadThread before rethrowing.
                    try {
                        try {
                            fileOutputStream = new FileOutputStream(AndroidHelper.getFilesFile(this.message.getCacheFileName()));
                            this.message.mimeMessage.writeTo(fileOutputStream);
                            this.message.getCacheFileName();
                            AndroidHelper.getFilesFile(this.message.getCacheFileName()).length();
                            // Trimming runs only after writeTo has returned, so a failed write
                            // skips it.
                            DbFileCache.trimOldDbs();
                            StreamUtils.closeQuietly(fileOutputStream);
                        } catch (Exception unused) {
                            // Drop the partly written cache file
                            if (fileOutputStream != null) {
                                StreamUtils.closeQuietly(fileOutputStream);
                                fileOutputStream = null;
                            }
                            // The cache file is found again by name, since the stream gives no
                            // handle on it.
                            File filesFile = AndroidHelper.getFilesFile(this.message.getCacheFileName());
                            if (filesFile.exists()) {
                                filesFile.delete();
                            }
                            if (fileOutputStream != null) {
                                StreamUtils.closeQuietly(fileOutputStream);
                            }
                        }
                    } catch (Throwable th) {
                        if (fileOutputStream != null) {
                            StreamUtils.closeQuietly(fileOutputStream);
                        }
                        synchronized (this.message.lock) {
                            this.message.loadThread = null;
                        }
                        throw th;
                    }
                    synchronized (this.message.lock) {
                        this.message.loadThread = null;
                    }
                    return;
                }
            }
        }
}

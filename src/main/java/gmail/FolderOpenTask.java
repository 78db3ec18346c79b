/*
 * Opens a message's IMAP folder read-only on a background thread and hands the open folder back as
 * the task result. doInBackground routes every mode to openFolder, which reuses the folder if it
 * is already open and yields null when getFolder, the cast or open throws. Callers receive the
 * folder through AsyncTask.get, as fetchBodyText does with a 10-second limit.
 */
package gmail;

import android.os.AsyncTask;

import com.sun.mail.imap.IMAPFolder;

import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.internet.MimeMessage;

public final class FolderOpenTask extends AsyncTask {
    public final int mode;
    public final Message message;

    public FolderOpenTask(MimeMessage message, int mode) {
        this.mode = mode;
        this.message = message;
    }

    /** Opens the message's folder read-only if needed; returns null on failure. */
    public final IMAPFolder openFolder() {
        IMAPFolder folder = null;
        Message message = this.message;
        switch (this.mode) {
            case 0:
                try {
                    IMAPFolder messageFolder = (IMAPFolder) message.getFolder();
                    // Opening only a closed folder matters because javax.mail rejects open on an
                    // already open folder with IllegalStateException.
                    if (!messageFolder.isOpen())
                        messageFolder.open(Folder.READ_ONLY);
                    folder = messageFolder;
                } catch (Exception e) { }
                return folder;
            default:
                try {
                    IMAPFolder messageFolder = (IMAPFolder) message.getFolder();
                    if (!messageFolder.isOpen())
                        messageFolder.open(Folder.READ_ONLY);
                    folder = messageFolder;
                } catch (Exception e) { }
                return folder;
        }
    }

    @Override // android.os.AsyncTask
    public final Object doInBackground(Object[] params) {
        switch (this.mode) {
            default: return openFolder();
        }
    }

}

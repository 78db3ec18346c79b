/*
 * An AsyncTask that turns a special-use folder name into a full name through GMailFolder, then
 * opens that folder from the running GMailService's store, off the UI thread. Every failure, from
 * a missing service to an open that throws, ends as a null result. Whoever receives the result
 * must check it for null and close any folder it gets.
 */
package common;

import android.os.AsyncTask;

import com.seldelin.messages.gmail.GMailFolder;
import com.seldelin.messages.service.GMailService;

import javax.mail.Folder;
import javax.mail.Store;

import logging.AppLog;

/**
 * Opens, read-only, the server folder of the message a forward is made from, named by its
 * special-use name. The folder is an instance of its own, not the one a folder watcher keeps in
 * IDLE, since the sender closes it once the forward is sent. The result is null when the service
 * is not connected or the folder cannot be opened.
 */
public final class FolderLookupTask extends AsyncTask<Void, Void, Folder> {
    public final String xListName;

    public FolderLookupTask(String xListName) {
        this.xListName = xListName;
    }

    @Override
    protected Folder doInBackground(Void... params) {
        try {
            // The static instance is null when the service is not running; that case and an
            // unknown name both return null below without logging.
            GMailService service = GMailService.instance;
            Store store = service == null ? null : service.connector.store;
            String fullName = GMailFolder.getFullName(xListName);
            if (store == null || fullName == null) {
                return null;
            }
            Folder folder = store.getFolder(fullName);
            folder.open(Folder.READ_ONLY);
            return folder;
        } catch (Exception e) {
            AppLog.logException("FolderLookupTask", "Could not open " + xListName, e);
            return null;
        }
    }
}

/*
 * Maps Gmail's special-use folder attributes, such as \\Inbox and \\Trash, to the full names those
 * folders have on the server. Only INBOX knows its full name from the start. The other constants
 * hold null until setFullName fills them in. The static lookups translate between the two kinds of
 * name and log an exception when none matches.
 */
package com.seldelin.messages.gmail;

import com.seldelin.messages.gmail.provider.model.GMailMessage;
import com.seldelin.shared.BaseApplication;

import core.BackgroundRunner;

import javax.mail.Folder;

import app.messages.actions.MessagesTaskRunnable;

public enum GMailFolder {
	INBOX			("INBOX", 			"\\Inbox"), 
	ALL_MAIL		(null, 				"\\All"), 
	DRAFTS			(null, 				"\\Drafts"), 
	IMPORTANT		(null, 				"\\Important"), 
	SENT			(null, 				"\\Sent"), 
	JUNK			(null, 				"\\Junk"), 
	FLAGGED			(null, 				"\\Flagged"), 
	TRASH			(null, 				"\\Trash");
    
	/**
	 * This is mutable state on a shared enum constant, so a value set through setFullName is seen
	 * by every caller in the process.
	 */
	private String fullName;
	private final String xListName;
	
    private GMailFolder(String fullName, String xListName) {
        this.fullName = fullName;
        this.xListName = xListName;
    }
    
    /**
     * Closing runs on the background runner under the task name closeFolder rather than on the
     * calling thread, and a null folder is ignored.
     */
    public static void closeFolder(Folder folder, boolean expunge) {
        if (folder == null) {
            return;
        }
        BackgroundRunner.execute("closeFolder", new MessagesTaskRunnable(folder, expunge, 1), false);
    }

    /**
     * Matches on the message's stored attribute name. Returns null for a null message or for a
     * name that no constant carries.
     */
    public static GMailFolder getGMailFolder(GMailMessage gMailMessage) {
        if (gMailMessage == null) {
            return null;
        }
        String folderXlistName = gMailMessage.getFolderXlistName();
    	GMailFolder folders[] = values();
    	for (GMailFolder folder : folders) {
    		if (folder.xListName.equals(folderXlistName)) {
    			return folder;
    		}
    	}
    	return null;
    }
    
	public String getFullName() {
		return fullName;
	}

	public String getXListName() {
		return xListName;
	}
	
	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	@Override
	public String toString() {
		// xListName is final and non-null for every constant, so this returns the attribute name
		// and never the full name.
		return xListName != null ? xListName : fullName;
	}
	
	public static String getFullName(String folderXlistName) {
	    if (folderXlistName == null) return null;
	    GMailFolder folders[] = GMailFolder.values();
	    // A matched constant whose full name is still unset yields null here without reaching the
	    // log entry below.
	    for (GMailFolder folder: folders) if (folder.xListName.equals(folderXlistName)) return folder.fullName;
	    BaseApplication.logThrowable("GMailFolder.getFullName", new Exception("GMailFolder.getFullName returns null! (folderXlistName was -"+folderXlistName+"-)"));
	    return null;
	}
	
	public static String getXListName(String folderFullName) {
        if (folderFullName == null) return null;
        GMailFolder folders[] = GMailFolder.values();
        // Constants whose full name is not known yet (the server did not list them) match nothing.
        for (GMailFolder folder: folders) if (folderFullName.equals(folder.fullName)) return folder.xListName;
        BaseApplication.logThrowable("GMailFolder.getXListName", new Exception("GMailFolder.getXListName returns null! (folderFullName was -"+folderFullName+"-)"));
        return null;
    }
}

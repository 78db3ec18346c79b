/*
 * Links Gmail messages read over IMAP to their rows in a local content-provider table.
 * fromImapMessage builds a row object from a server message. findMessage locates a row by UID,
 * folder UID validity, folder attribute name and account, and syncMessage combines the two to
 * insert new rows or copy SEEN and ANSWERED flags onto existing ones. Deletion has two phases:
 * deleteMessage first marks the row TO_DELETE_ON_IMAP, then asks the server to copy the message to
 * Trash, and removes the row only after that succeeds. syncInbox and syncBatch drive these passes
 * per folder and check a stop signal between messages.
 */
package com.seldelin.messages.gmail.provider;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import app.gmail.tasks.StopSignal;

import app.gmail.tasks.FolderWatcher;

import com.seldelin.messages.gmail.GMailFolder;
import com.seldelin.messages.gmail.provider.model.GMailMessage;
import com.seldelin.messages.gmail.provider.model.GMailReceiver;
import com.seldelin.messages.gmail.provider.model.OutboxMessage;
import com.seldelin.messages.service.GMailService;
import com.seldelin.shared.BaseApplication;
import util.DeviceUtils;
import com.sun.mail.imap.IMAPFolder;
import com.sun.mail.imap.IMAPMessage;
import com.sun.mail.gimap.protocol.GmailProtocol;
import com.tojc.ormlite.android.OrmLiteSimpleContentProvider;
import com.tojc.ormlite.android.framework.MatcherController;
import com.tojc.ormlite.android.framework.MimeTypeVnd;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import javax.mail.Flags;
import javax.mail.FolderClosedException;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

import gmail.GmailBodyUtils;
import gmail.GmailMessageFetcher;
import gmail.MessageStatus;

import logging.AppLog;

import app.cache.DbFileCache;

import provider.contract.MessagesContract;

import io.StreamUtils;

import text.TextHelpers;

public class GMailMessageContentProvider extends OrmLiteSimpleContentProvider<GMailMessageOpenHelper> {
	
	public static final int DEFAULT_VALUE = 		0;

	/** The matcher code of the OUTBOX directory Uri. */
	public static final int OUTBOX_CODE = 3;
	
	@Override
	public final Class<GMailMessageOpenHelper> getHelperClass() {
		return GMailMessageOpenHelper.class;
	}
	
	@Override
	public final boolean onCreate() {
		// Registers a directory pattern (empty path) and an item pattern (# for a numeric id) for
		// the message table with codes 1 and 2, and for the outbox table with codes 3 and 4.
		setMatcherController(
			new MatcherController()
		 		.add(GMailMessage.class, MimeTypeVnd.SubType.DIRECTORY, 	"", 1)
		 		.add(GMailMessage.class, MimeTypeVnd.SubType.ITEM, 			"#", 2)
		 		.initialize()
		 		.add(OutboxMessage.class, MimeTypeVnd.SubType.DIRECTORY, 	"", OUTBOX_CODE)
		 		.add(OutboxMessage.class, MimeTypeVnd.SubType.ITEM, 		"#", 4)
	 		.initialize()
		 );
		return true;
	}
	
	
	
	/**
     * Create a new GMailMessage object from an IMAPMessage
     */
    public static GMailMessage fromImapMessage(IMAPMessage imapMessage, String folderXlistName) {
    	try {
	    	GMailMessage gmailMessage = new GMailMessage();
	    	// The selected account is read once and used both as the row's owner and for the
	    	// fallback receiver below.
	    	String currentAccount = DeviceUtils.getSelectedAccountName();
	    	
	    	// Create db object
	    	gmailMessage.setSeldelinUser(currentAccount);
	    	gmailMessage.setExpeditorAddress(GmailBodyUtils.getSenderAddress(imapMessage));
	    	gmailMessage.setExpeditorPersonal(GmailBodyUtils.getSenderName(imapMessage));
	    	gmailMessage.setSubject(imapMessage.getSubject());
	    	
	    	Date date = imapMessage.getSentDate();	// May return null
	    	if (date != null) {
	    		gmailMessage.setSentDate(date.getTime());
	    	}
	    	else {
	    		date = imapMessage.getReceivedDate();
	    		// If the received date is also missing, getTime throws, and the outer catch turns
	    		// the whole conversion into null.
	    		gmailMessage.setSentDate(date.getTime());
	    	}
	    	
	    	gmailMessage.setSeen(imapMessage.getFlags().contains(Flags.Flag.SEEN));
	    	gmailMessage.setAnswered(imapMessage.getFlags().contains(Flags.Flag.ANSWERED));
	    	
	    	gmailMessage.setUid(GmailBodyUtils.getMessageUID(imapMessage));
	    	gmailMessage.setFolderUidValidity(GmailBodyUtils.getFolderUIDValidity(imapMessage));
	    	gmailMessage.setFolderXlistName(folderXlistName);
	    	
	    	// The Gmail message and thread ids are Gmail-specific fetch items. When an item is
	    	// absent or is not a Long, the exception is swallowed and that setter is skipped.
	    	try {
	    		gmailMessage.setGmailMessageId((Long)imapMessage.getItem(GmailProtocol.MSGID_ITEM));
	    	} catch (Exception me) {
	    	}
	    	try {
	    		gmailMessage.setGmailThreadId((Long)imapMessage.getItem(GmailProtocol.THRID_ITEM));
	    	} catch (Exception me) {
	    	}
	    	
	    	gmailMessage.setToReceivers(GmailBodyUtils.getRecipients(imapMessage, Message.RecipientType.TO));
        	gmailMessage.setCcReceivers(GmailBodyUtils.getRecipients(imapMessage, Message.RecipientType.CC));
        	gmailMessage.setBccReceivers(GmailBodyUtils.getRecipients(imapMessage, Message.RecipientType.BCC));
	    	if (gmailMessage.countReceivers() <= 0) {
	    		// Fall back to the account itself, named after the local part of its address
	    		String personal = currentAccount;
	    		try {
		        	// An account without @ keeps its full text as the name. A local part such as
		        	// first.last becomes the display form of "first last".
		        	int atChar = personal.indexOf('@');
		        	if (atChar != -1) {
		        		personal = TextHelpers.toDisplayName(personal.substring(0, atChar).replace('.', ' '));
		        	}
	    		} catch (Exception e) {
	    			personal = currentAccount;
	    		}
	        	ArrayList<GMailReceiver> receivers = new ArrayList<GMailReceiver>();
	        	receivers.add(new GMailReceiver(personal, currentAccount));
	        	gmailMessage.setToReceivers(receivers);
	    	}
	    	
	    	gmailMessage.setFolderFullName(imapMessage.getFolder().getFullName());
	    	
	    	// Keeps a reference to the live server message on the returned object alongside the
	    	// copied fields.
	    	gmailMessage.mimeMessage = imapMessage;
	    	
	    	gmailMessage.setAttachmentCount(GmailBodyUtils.countAttachments(imapMessage, new MessageStatus()));
	    												
	        return gmailMessage;
        } catch (Exception e) {
        	e.getMessage();
        	return null;
        }
    }
    
    /**
     * Removes local rows for server messages, one query per message, using the same four keys as
     * findMessage. Messages whose UID or validity reads as -1 are skipped, and for each message
     * only the first matching row is deleted.
     */
    public static void deleteMessages(final Message messages[], final String currentAccount, final String folderXListName) {
    	for (int i = 0; i < messages.length; i++) {
    		Cursor cursor = null;
    		try {
				long uid = GmailBodyUtils.getMessageUID((IMAPMessage)messages[i]);
				long uidValidity = GmailBodyUtils.getFolderUIDValidity(messages[i]);
				if (uid == -1 || uidValidity == -1) {
					continue;
				}
				
				// UID and validity are numbers concatenated into the SQL text, while folder name
				// and account go in as bound arguments.
				String query = "UID=" + uid + " AND FOLDER_UID_VALIDITY=" + uidValidity + " AND FOLDER_X_LIST_NAME=? AND SELDELIN_USER=?";
				cursor = BaseApplication.instance.getContentResolver().query(MessagesContract.CONTENT_URI, MessagesContract.ID_COLUMNS, query,
						new String[] { String.valueOf(folderXListName), String.valueOf(currentAccount) }, null);
		    	if (cursor != null && cursor.moveToFirst()) {
		    		GMailMessageContentProvider.deleteById(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
		    	}
			} finally {
				StreamUtils.closeQuietly(cursor);
			}
    	}
    }
	
	public static boolean deleteMessage(GMailMessage message, IMAPFolder imapFolder, boolean throwExceptions) throws MessagingException {
		if (message == null) return false;
	       
		// The mark is saved before any server work. If the move then fails, the row stays marked
		// and a later deleteMarkedOnImap pass tries again.
		if (!message.isToDeleteOnImap()) {
			 message.setToDeleteOnImap();
			 updateMessage(message);
		}
		
		MessagingException me = null;
		boolean moved = false;
		try {
			// Without a folder argument the running service supplies one. If the service is
			// absent, nothing is moved and the method returns false.
			if (imapFolder == null) {
				GMailService service = GMailService.instance;
	    		if (service != null) imapFolder = service.getFolderForMessage(message);
	    	}
			if (imapFolder != null) moved = moveToTrash(message, imapFolder);
		} catch (MessagingException e) {
			me = e;
		} catch (Exception e) {
			// Other exceptions are logged but never rethrown, even when throwExceptions is true.
			AppLog.error("GMailMessageContentProvider.delete (with boolean)", e.getMessage(), e);
		} 
		
		if (moved) {
			deleteById(message.getId());
			return true;
		} else {
			// Only a MessagingException is rethrown, and only on request. deleteMarkedOnImap
			// depends on this to notice a FolderClosedException.
			if (throwExceptions && me != null) throw me;
			return false;
		}
	}
	
	/**
	 * Deletes the row by id, clears cached data filed under that id even when no row was deleted,
	 * and notifies observers of the directory URI only when a row was actually removed.
	 */
	public static void deleteById(long id) {
		ContentResolver resolver = BaseApplication.instance.getContentResolver();
		Uri contentUri = MessagesContract.CONTENT_URI;
		String where = "_id=?";
		int result = resolver.delete(contentUri, where, new String[] { String.valueOf(id) });
		DbFileCache.deleteDb(id);
		if (result > 0) {
			BaseApplication.instance.getContentResolver().notifyChange(contentUri, null);
		}
	}
    
	/**
	 * Returns false without touching the server when the folder's attribute name, its current UID
	 * validity or the account differ from the stored values. A changed UID validity means the
	 * stored UID no longer identifies the same message. Returns true after the copy and also when
	 * the message is missing or already expunged, which lets the caller drop the row.
	 */
	public static boolean moveToTrash(GMailMessage message, IMAPFolder imapFolder) throws MessagingException {
		if (!GMailFolder.getXListName(imapFolder.getFullName()).equals(message.getFolderXlistName())) return false;
		
		if (imapFolder.getUIDValidity() != message.getFolderUidValidity()) return false;
		
		if (!DeviceUtils.isSelectedAccount(message.getSeldelinUser())) return false;
		
		Message imapMessage = imapFolder.getMessageByUID(message.getUid());
        
        if (imapMessage != null) {
        	if (imapMessage.isExpunged()) {
        		return true;
        	} else {
        		// The account check is repeated right before the copy, after the server round trip
        		// of getMessageByUID.
        		if (!DeviceUtils.isSelectedAccount(message.getSeldelinUser())) return false;
        		// The Trash folder is looked up by its full name, which GMailFolder only has once
        		// setFullName has been called for TRASH. The source message is not flagged or
        		// expunged here.
        		imapFolder.copyMessages(new Message[] { imapMessage }, imapFolder.getStore().getFolder(GMailFolder.TRASH.getFullName()));
        	}
        } else {
        	return true;
        }
        return true;
	}
    
    /*
     * ======== APP METHODS ========
     */
    
	/**
	 * Looks up the same Gmail message stored under the other folder (Inbox for Sent, Sent for Inbox).
	 */
	public static GMailMessage findCounterpart(Message imapMessage, String currentAccount, long gmailMessageId) {
		if (gmailMessageId == 0) return null;
		
		IMAPFolder inboxFolder = GMailService.instance.getFolderByXListName(GMailFolder.INBOX.getXListName());
		IMAPFolder sentFolder = GMailService.instance.getFolderByXListName(GMailFolder.SENT.getXListName());
		
		long inboxValidity;
		try {
			inboxValidity = inboxFolder != null ? inboxFolder.getUIDValidity() : -1;
		} catch (Exception e) {
			inboxValidity = -1;
		}
		long sentValidity;
		try {
			sentValidity = sentFolder != null ? sentFolder.getUIDValidity() : -1;
		} catch (Exception e) {
			sentValidity = -1;
		}
		
		if (inboxValidity == -1 || sentValidity == -1) return null;
		
		long messageFolderValidity = GmailBodyUtils.getFolderUIDValidity((IMAPMessage)imapMessage);
		if (messageFolderValidity == -1) return null;
		String folderXlistName = GMailFolder.getXListName(imapMessage.getFolder().getFullName());
		if (folderXlistName == null) return null;
		
		// A message in Inbox is looked up among rows carrying Sent's validity, and the reverse.
		// queryByGMailId has no folder-name condition, so the other folder is selected only
		// through its UID validity.
		if (folderXlistName.equals(GMailFolder.INBOX.getXListName())) {
			if (messageFolderValidity == inboxValidity) {
				return queryByGMailId(gmailMessageId, sentValidity, currentAccount);
			}
		} else if (folderXlistName.equals(GMailFolder.SENT.getXListName())) {
			if (messageFolderValidity == sentValidity) {
				return queryByGMailId(gmailMessageId, inboxValidity, currentAccount);
			}
		}
		
		return null;
	}
	
	/**
	 * Returns the first matching row only. Any exception, including a failing query, yields null.
	 */
	public static GMailMessage queryByGMailId(long gmailId, long folderUIDValidity, String currentAccount) {
		Cursor cursor = null;
		try {
			String query = "GMAIL_MESSAGE_ID=" + gmailId
							+ " AND FOLDER_UID_VALIDITY=" + folderUIDValidity
							+ " AND SELDELIN_USER=?";
	    	cursor = BaseApplication.instance.getContentResolver().query(
	    			MessagesContract.CONTENT_URI, 
	    			MessagesContract.PROJECTION,
	    			query, new String[] { String.valueOf(currentAccount) }, null);
	    	if (cursor != null) {
		    	while (cursor.moveToNext()) {
					return GMailMessage.fromCursor(cursor);
		    	}
	    	}
	    	return null;
		} catch (Exception e) {
			return null;
		} finally {
			StreamUtils.closeQuietly(cursor);
		}
	}
	
    /**
     * The folder attribute name is derived from the message's own folder rather than passed in.
     * Returns null when UID or validity is -1, when the folder's full name is unknown to
     * GMailFolder, or when anything throws.
     */
    public static GMailMessage findMessage(Message imapMessage, String currentAccount) {
    	Cursor cursor = null;
		try {
	    	long uid = GmailBodyUtils.getMessageUID((IMAPMessage)imapMessage);
	    	long uidValidity = GmailBodyUtils.getFolderUIDValidity((IMAPMessage)imapMessage);
	    	if (uid == -1 || uidValidity == -1) return null;
	    	
	    	String folderXlistName = GMailFolder.getXListName(imapMessage.getFolder().getFullName());
	    	if (folderXlistName == null) return null;
	    	String query = "UID=" + uid + " AND FOLDER_UID_VALIDITY=" + uidValidity
	    			+ " AND FOLDER_X_LIST_NAME=?"
	    			+ " AND SELDELIN_USER=?";
	    	cursor = BaseApplication.instance.getContentResolver().query(
	    			MessagesContract.CONTENT_URI, 
	    			MessagesContract.PROJECTION,
	    			query, new String[] { folderXlistName, String.valueOf(currentAccount) }, null);
	    	if (cursor != null) {
		    	while (cursor.moveToNext()) {
					return GMailMessage.fromCursor(cursor);
		    	}
	    	}
	    	return null;
		} catch (Exception e) {
			return null;
		} finally {
			StreamUtils.closeQuietly(cursor);
		}
    }
    
    /**
     * @return Null if no message has been inserted in the Database. The created GMailMessage otherwise.
     */
    public static GMailMessage syncMessage(Message imapMessage, String currentAccount, String folderXlistName) {
    	if (imapMessage == null) return null;
    	
    	try {
    		Flags flags = imapMessage.getFlags();
			boolean deletedOnImap = flags.contains(Flags.Flag.DELETED);
			GMailMessage gmailMessage = findMessage(imapMessage, currentAccount);
	    	
	    	if (gmailMessage == null) {
	    		// A message the server already flags as deleted is never inserted.
	    		if (deletedOnImap) return null;
	    		gmailMessage = fromImapMessage((IMAPMessage)imapMessage, folderXlistName);
	    		
	    		// The account is checked again after the conversion, so a change of account during
	    		// it leaves the database untouched.
	    		if (!DeviceUtils.isSelectedAccount(currentAccount)) return null;
	    		Uri uri = BaseApplication.instance.getContentResolver().insert(MessagesContract.CONTENT_URI, gmailMessage.toContentValues(false));
	    		
	    		if (uri != null) {
	    			List<String> segments = uri.getPathSegments();
	    			// The id is taken from the path segment at index 1 of the returned URI, so
	    			// that segment must be the numeric row id.
	    			long id = Long.parseLong(segments.get(1));
	    			
	    			gmailMessage.setId(id);
	    			// Clears any cached data already filed under this id before the new row uses
	    			// it.
	    			DbFileCache.deleteDb(id);
	    			
	    			// When the same Gmail message is stored for both Inbox and Sent, the Sent copy
	    			// is hidden. A new Inbox row hides the stored Sent row, and a new Sent row
	    			// hides itself.
	    			GMailMessage counterpart = findCounterpart(imapMessage, currentAccount, gmailMessage.getGmailMessageId());
	    			if (counterpart != null) {
	    				if (folderXlistName.equals(GMailFolder.INBOX.getXListName())) {
	    					counterpart.setHidden();
	    					updateMessage(counterpart);
	    				} else if (folderXlistName.equals(GMailFolder.SENT.getXListName())) {
	    					gmailMessage.setHidden();
	    					updateMessage(gmailMessage);
	    				}
	    			}
	    			
	        		return gmailMessage;
	    		} else {
	    			return null;
	    		}
	    	} else {
	        	// An existing row whose message is flagged deleted is only removed locally, and
	        	// nothing is sent to the server.
	        	if (deletedOnImap) {
	        		deleteById(gmailMessage.getId());
	        	} else {
	        		// Only SEEN and ANSWERED are compared, and the row is written only when at
	        		// least one of them differs.
	        		boolean somethingChanged = false;
		        	boolean seen = flags.contains(Flags.Flag.SEEN);
		        	if (gmailMessage.isSeen() != seen) {
		        		gmailMessage.setSeen(seen);
		        		somethingChanged = true;
		        	}
		        	
		        	boolean answered = flags.contains(Flags.Flag.ANSWERED);
		        	if (gmailMessage.isAnswered() != answered) {
		        		gmailMessage.setAnswered(answered);
		        		somethingChanged = true;
		        	}
		        	
		        	if (somethingChanged) {
		        		updateMessage(gmailMessage);
		        	}
	        	}
	        	return null;
	    	}
    	} catch (Exception e) {
    		return null;
    	}
    }
    
    public static void deleteMarkedOnImap(IMAPFolder imapFolder, String currentAccount, StopSignal stopSignal, String folderXListName) {
    	ArrayList<GMailMessage> messages = new ArrayList<GMailMessage>();
    	Cursor cursor = null;
    	try {
			String query = "FOLDER_X_LIST_NAME=? "
					+ "AND SELDELIN_USER=? "
					+ "AND TO_DELETE_ON_IMAP=1";
	    	cursor = BaseApplication.instance.getContentResolver().query(
	    			MessagesContract.CONTENT_URI, 
	    			MessagesContract.PROJECTION,
	    			query, new String[] { String.valueOf(folderXListName), String.valueOf(currentAccount) }, null);
	    	
	    	// When reading throws, the loop prints the error and resumes from the cursor's current
	    	// position, keeping the rows already collected. It ends only at the break or when the
	    	// cursor is null.
	    	while (true)
		    	try {
		    		if (cursor == null) return;
					while (cursor.moveToNext()) {
						messages.add(GMailMessage.fromCursor(cursor));
			    	}
					break;
		    	} catch (Exception e) {
					e.printStackTrace();
				}
    	} finally {
			StreamUtils.closeQuietly(cursor);
		}
    	
    	// All marked rows are read and the cursor is closed before any server call, so no query
    	// stays open during the IMAP work.
    	for (GMailMessage message : messages) {
    		if (stopSignal.shouldStop()) return;
    		try {
    			// throwExceptions is true here. A closed folder ends the whole pass, while other
    			// messaging errors only skip that message.
    			deleteMessage(message, imapFolder, true);
    		} catch (FolderClosedException fce) {
        		return;
        	} catch (MessagingException me) {
        		me.printStackTrace();
        	}
    	}
    }
    
    /**
     * Reconciles unread Inbox rows with the server in two passes. First, every message the server
     * lists as unread is inserted or updated and crossed off unreadDbMessages. Then the rows left
     * over, unread locally but not listed as unread, are fetched by UID, and either their flags
     * are copied or the row is deleted.
     */
    public static void syncInbox(IMAPFolder imapFolder, String currentAccount, StopSignal stopSignal) {
    	Cursor cursor = null;
    	try {
    		String query = "FOLDER_X_LIST_NAME=? "
    				+ "AND SELDELIN_USER=? "
    				+ "AND READ=0";
	    	cursor = BaseApplication.instance.getContentResolver().query(
	    			MessagesContract.CONTENT_URI, 
	    			MessagesContract.PROJECTION,
	    			query, new String[] { String.valueOf(GMailFolder.INBOX.getXListName()), String.valueOf(currentAccount) }, null);
	    	
	    	// Keyed by row id. For example, rows 10, 11 and 12 unread locally with only 11 listed
	    	// as unread on the server leave rows 10 and 12 for the second pass.
	    	HashMap<Long, GMailMessage> unreadDbMessages = new HashMap<Long, GMailMessage>();
	    	if (cursor != null) {
	    		while (cursor.moveToNext()) {
	    			GMailMessage gMailMessage = GMailMessage.fromCursor(cursor);
	    			unreadDbMessages.put(gMailMessage.getId(), gMailMessage);
		    	}
	    	}
	    		    	
			Message[] unreadImapMessages = GmailMessageFetcher.getUnreadMessages(imapFolder);
			
			for (Message imapMessage : unreadImapMessages) {
				if (stopSignal.shouldStop()) return;
				
				GMailMessage gmailMessage = findMessage(imapMessage, currentAccount);
		    	if (gmailMessage == null) {
		    		syncMessage(imapMessage, currentAccount, GMailFolder.INBOX.getXListName());
		    	} else {
		    		boolean somethingChanged = false;
		    		if (unreadDbMessages.containsKey(gmailMessage.getId())) {
		    			unreadDbMessages.remove(gmailMessage.getId());
		    		}
		    		Flags flags = imapMessage.getFlags();
		    		if (flags.contains(Flags.Flag.DELETED)) {
		    			deleteById(gmailMessage.getId());
		    		} else {
		    			if (flags.contains(Flags.Flag.SEEN) != gmailMessage.isSeen()) {
				    		gmailMessage.setSeen(flags.contains(Flags.Flag.SEEN));
				    		somethingChanged = true;
			    		}
		    			if (flags.contains(Flags.Flag.ANSWERED) != gmailMessage.isAnswered()) {
		    				gmailMessage.setAnswered(flags.contains(Flags.Flag.ANSWERED));
				    		somethingChanged = true;
		    			}
			    		if (somethingChanged) {
			    			updateMessage(gmailMessage);
			    		}
		    		}
		    	}
			}
			
			if (stopSignal.shouldStop()) return;
			
			// Unread messages in the database that were not listed as unread on IMAP: fetch them by UID
			Hashtable<Long, MimeMessage> unreadImapMessagesTable = new Hashtable<Long, MimeMessage>();
			GMailMessage[] remainingDbMessages = unreadDbMessages.values().toArray(new GMailMessage[0]);
			if (remainingDbMessages.length > 0) {
				long uids[] = new long[remainingDbMessages.length];
				for (int i = 0; i < remainingDbMessages.length; i++) {
					uids[i] = remainingDbMessages[i].getUid();
				}
				
				// Results are paired with uids by position. An entry that is the fetcher's
				// placeholder object deletes the row, a null entry leaves it untouched, and any
				// other entry has its flags compared.
				MimeMessage[] messages = GmailMessageFetcher.getMessagesByUIDs(imapFolder, uids);
				if (messages != null) {
					for (int i = 0; i < uids.length; i++) {
						unreadImapMessagesTable.put(uids[i], messages[i]);
					}
				}
			}
		
			for (GMailMessage gMailMessage : unreadDbMessages.values()) {
				if (stopSignal.shouldStop()) return;
				
				MimeMessage serverMessage = unreadImapMessagesTable.get(gMailMessage.getUid());
				if (serverMessage == null) {
					continue;
				} else if (serverMessage == GmailMessageFetcher.placeholder) {
					deleteById(gMailMessage.getId());
				} else {
					boolean somethingChanged = false;
					Flags flags = serverMessage.getFlags();
					if (flags.contains(Flags.Flag.SEEN) != gMailMessage.isSeen()) {
			    		gMailMessage.setSeen(flags.contains(Flags.Flag.SEEN));
			    		somethingChanged = true;
		    		}
	    			if (flags.contains(Flags.Flag.ANSWERED) != gMailMessage.isAnswered()) {
	    				gMailMessage.setAnswered(flags.contains(Flags.Flag.ANSWERED));
			    		somethingChanged = true;
	    			}
		    		if (somethingChanged) {
		    			updateMessage(gMailMessage);
		    		}
				}
			}
    	} catch (Exception e) {
    	} finally {
    		StreamUtils.closeQuietly(cursor);
    	}
    }
    
	/**
	 * Processes one batch of recent messages chosen by the folder watcher and records the
	 * processed UIDs as ranges on it. Returns true only when the whole batch was processed without
	 * an exception.
	 */
	public static boolean syncBatch(FolderWatcher folderWatcher, IMAPFolder imapFolder, String currentAccount, StopSignal stopSignal, String folderXListName, int batchSize) {
		int count = 0;
		long startUid = -1;
		try {
			Message[] messages = GmailMessageFetcher.getRecentMessages(imapFolder, folderWatcher, batchSize);
			if (messages == null) {return false;}
			if (messages.length == 0) {return false;}
			startUid = GmailBodyUtils.getMessageUID((IMAPMessage)messages[0]);
			
			for (Message message : messages) {
				GMailMessage gmailMessage = findMessage(message, currentAccount);
				if (gmailMessage == null) {
					syncMessage(message, currentAccount, folderXListName);
				} else {
					// Rows marked for deletion get another move attempt instead of a flag update.
					// Errors are ignored so that the batch continues.
					if (gmailMessage.isToDeleteOnImap()) {
						try {
							deleteMessage(gmailMessage, imapFolder, false);
						} catch (MessagingException me) {
						}
					} else {
						updateFlags(gmailMessage, message, imapFolder);
					}
				}
				
				if (stopSignal.shouldStop()) {
					// On stop, the range from the last checkpoint up to the current message is
					// recorded before returning, so the work already done is kept.
					if (startUid != -1) folderWatcher.addUidRange(GmailBodyUtils.getMessageUID((IMAPMessage)message), startUid);
					return false;
				}
				
				count++;
				// Record progress every tenth of the batch (every message below 10), then pause
				if (count % Math.max(1, batchSize / 10) == 0) {
					long endUid = GmailBodyUtils.getMessageUID((IMAPMessage)message);
					folderWatcher.addUidRange(endUid, startUid);
					startUid = endUid;
					Thread.yield();
					Thread.sleep(1000);
				}
			}
			
			if (startUid != -1) {
				// Records the tail since the last checkpoint. If the batch ended exactly on a
				// checkpoint, this range is the single UID where start equals end.
				long endUid = GmailBodyUtils.getMessageUID((IMAPMessage)messages[messages.length - 1]);
				folderWatcher.addUidRange(endUid, startUid);
			}
			
			// The batch is non-empty here, so count is positive whenever the loop finishes.
			if (count > 0) return true;
		} catch (Exception e) {
		}
		return false;
	}

    /**
     * Update the flags of a message with the stored imapMessage. 
     * If the message is flagged as deleted on IMAP, the message will be deleted.
     */
    public static void updateFlags(GMailMessage gmailMessage, Message imapMessage, IMAPFolder imapFolder) {
    	try {
    		Flags flags = imapMessage.getFlags();
    		// Delete
			if (flags.contains(Flags.Flag.DELETED)) {
				try {
					// Unlike syncMessage, which only drops the row, this path marks the row and
					// asks for a move to Trash before removing it.
					deleteMessage(gmailMessage, imapFolder, false);
				} catch (MessagingException me) {
				}
				return;
			}
			
			// Update
			boolean somethingChanged = false;
    		if (flags.contains(Flags.Flag.SEEN) != gmailMessage.isSeen()) {
	    		gmailMessage.setSeen(flags.contains(Flags.Flag.SEEN));
	    		somethingChanged = true;
    		}
			if (flags.contains(Flags.Flag.ANSWERED) != gmailMessage.isAnswered()) {
				gmailMessage.setAnswered(flags.contains(Flags.Flag.ANSWERED));
	    		somethingChanged = true;
			}
			
    		if (somethingChanged) {
    			updateMessage(gmailMessage);
    		}
    	} catch (MessagingException me) {
    		me.printStackTrace();
    	}
    }
    
    /**
     * Writes the object's values to its row by id. Reports success only when exactly one row
     * changed, and does not call notifyChange itself, unlike deleteById.
     */
    public static boolean updateMessage(GMailMessage message) {
    	return BaseApplication.instance.getContentResolver().update(
    			MessagesContract.CONTENT_URI, 
    			message.toContentValues(true), 
    			"_id=?", 
    			new String[] { String.valueOf(message.getId()) }) == 1;
    }
}

/*
 * Maps one row of the MESSAGES table through ORMLite annotations, and also builds rows by hand in
 * fromCursor and toContentValues, which must both agree with the column constants. Receiver lists
 * exist twice: as parsed GMailReceiver lists in memory and as joined strings in the TO_LIST,
 * CC_LIST and BCC_LIST columns. The setters keep them in step through joinReceivers, and
 * fromCursor does the same through parseReceivers. The raw message is cached in a file named from
 * the row id: cacheMessageAsync starts a background task to fill it, isCached reports it ready
 * only while no load thread is set, and getMimeMessage parses it on demand.
 */
package com.seldelin.messages.gmail.provider.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.seldelin.messages.gmail.GMailFolder;
import com.seldelin.shared.BaseApplication;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.tojc.ormlite.android.annotation.AdditionalAnnotation;

import app.util.AttachmentCallback;
import app.util.MailHelper;

import app.util.AndroidHelper;

import peldara.GMailMessageTask;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Date;

import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeUtility;

/**
 * ORMLite entity for MESSAGES. UID, FOLDER_UID_VALIDITY, FOLDER_X_LIST_NAME and SELDELIN_USER
 * together form the unique index, so the same UID may appear once per folder validity, folder and
 * user.
 */
@DatabaseTable(tableName = "MESSAGES")
@AdditionalAnnotation.DefaultContentMimeTypeVnd(name = "com.seldelin.messages.provider", type = "MESSAGES")
@AdditionalAnnotation.DefaultContentUri(authority = "com.seldelin.messages", path = "MESSAGES")
public class GMailMessage {

	public static final String COLUMN_NAME_ID = "_id";

	public static final String COLUMN_NAME_UID = "UID";

	public static final String COLUMN_NAME_FOLDER_UIDVALIDITY = "FOLDER_UID_VALIDITY";

	public static final String COLUMN_NAME_FOLDER_XLIST_NAME = "FOLDER_X_LIST_NAME";

	public static final String COLUMN_NAME_FOLDER_NAME = "FOLDER_NAME";

	public static final String COLUMN_NAME_SELDELIN_USER = "SELDELIN_USER";

	public static final String COLUMN_NAME_SUBJECT = "SUBJECT";

	public static final String COLUMN_NAME_EXPEDITOR_PERSONAL = "EXPEDITOR_PERSONAL";

	public static final String COLUMN_NAME_EXPEDITOR_ADDRESS = "EXPEDITOR_ADDRESS";

	public static final String COLUMN_NAME_TO_LIST = "TO_LIST";

	public static final String COLUMN_NAME_CC_LIST = "CC_LIST";

	public static final String COLUMN_NAME_BCC_LIST = "BCC_LIST";

	public static final String COLUMN_NAME_SENT_DATE = "SENT_DATE";

	public static final String COLUMN_NAME_ANSWERED = "ANSWERED";

	public static final String COLUMN_NAME_SEEN = "READ";

	public static final String COLUMN_NAME_ATTACHMENT_COUNT = "ATTACHMENT_COUNT";

	public static final String COLUMN_NAME_TO_DELETE_ON_IMAP = "TO_DELETE_ON_IMAP";

	public static final String COLUMN_NAME_FORWARDED = "IS_FORWARDED";

	public static final String COLUMN_NAME_GMAIL_MESSAGE_ID = "GMAIL_MESSAGE_ID";

	public static final String COLUMN_NAME_GMAIL_THREAD_ID = "GMAIL_THREAD_ID";

	public static final String COLUMN_NAME_HIDDEN = "IS_HIDDEN";

	private static final String UNIQUE_INDEX_NAME = "MESSAGE_UNIQUE_INDEX";

	/**
	 * -1 marks an instance not yet stored; the database assigns the real value, and
	 * getCacheFileName and cacheMessageAsync depend on it.
	 */
	@DatabaseField(columnName = COLUMN_NAME_ID, generatedId = true)
	private long id = -1;

	@DatabaseField(columnName = COLUMN_NAME_UID, index = true, uniqueIndexName = UNIQUE_INDEX_NAME, canBeNull = false)
	private long uid;

	@DatabaseField(columnName = COLUMN_NAME_FOLDER_UIDVALIDITY, uniqueIndexName = UNIQUE_INDEX_NAME, canBeNull = false)
	private long folderUidValidity;

	@DatabaseField(columnName = COLUMN_NAME_FOLDER_XLIST_NAME, uniqueIndexName = UNIQUE_INDEX_NAME, canBeNull = false)
	private String folderXlistName;

	@DatabaseField(columnName = COLUMN_NAME_FOLDER_NAME, canBeNull = false)
	private String folderFullName;

	@DatabaseField(columnName = COLUMN_NAME_SELDELIN_USER, index = true, uniqueIndexName = UNIQUE_INDEX_NAME, canBeNull = false)
	private String seldelinUser;

	@DatabaseField(columnName = COLUMN_NAME_SUBJECT, canBeNull = true)
	private String subject;

	@DatabaseField(columnName = COLUMN_NAME_EXPEDITOR_PERSONAL, canBeNull = true, index = true)
	private String expeditorPersonal;

	@DatabaseField(columnName = COLUMN_NAME_EXPEDITOR_ADDRESS, canBeNull = false, index = true)
	private String expeditorAddress;

	@DatabaseField(columnName = COLUMN_NAME_TO_LIST, dataType = DataType.LONG_STRING, canBeNull = false, index = true)
	private String toList;

	@DatabaseField(columnName = COLUMN_NAME_CC_LIST, dataType = DataType.LONG_STRING, canBeNull = true, index = true)
	private String ccList;

	@DatabaseField(columnName = COLUMN_NAME_BCC_LIST, dataType = DataType.LONG_STRING, canBeNull = true, index = true)
	private String bccList;

	@DatabaseField(columnName = COLUMN_NAME_SENT_DATE, dataType = DataType.LONG, canBeNull = true)
	private long sentDate;

	@DatabaseField(columnName = COLUMN_NAME_ANSWERED, defaultValue = "false", canBeNull = false)
	private boolean answered;

	@DatabaseField(columnName = COLUMN_NAME_SEEN, defaultValue = "false", canBeNull = false)
	private boolean seen;

	@DatabaseField(columnName = COLUMN_NAME_ATTACHMENT_COUNT, dataType = DataType.INTEGER, canBeNull = false)
	private int attachmentCount;

	@DatabaseField(columnName = COLUMN_NAME_TO_DELETE_ON_IMAP, defaultValue = "false", canBeNull = false)
	private boolean toDeleteOnImap;

	@DatabaseField(columnName = COLUMN_NAME_FORWARDED, defaultValue = "false", canBeNull = false)
	private boolean forwarded;

	@DatabaseField(columnName = COLUMN_NAME_HIDDEN, defaultValue = "false", canBeNull = false)
	private boolean hidden;

	@DatabaseField(columnName = COLUMN_NAME_GMAIL_MESSAGE_ID, canBeNull = true)
	private long gmailMessageId;

	@DatabaseField(columnName = COLUMN_NAME_GMAIL_THREAD_ID, canBeNull = true)
	private long gmailThreadId;

	/**
	 * These receiver lists, the attachment list and the fields below carry no DatabaseField
	 * annotation, so ORMLite does not store them; only the joined list strings reach the table.
	 */
	public ArrayList<GMailReceiver> toReceivers;

	public ArrayList<GMailReceiver> ccReceivers;

	public ArrayList<GMailReceiver> bccReceivers;

	public ArrayList<GMailAttachment> attachments;

	/**
	 * Shared by every message with no attachments, so callers of getAttachments must not add to
	 * the list they get back.
	 */
	public static final ArrayList<GMailAttachment> EMPTY_ATTACHMENTS = new ArrayList<GMailAttachment>();

	/**
	 * Guards the creation of loadThread so concurrent callers of cacheMessageAsync start at most
	 * one task for this instance.
	 */
	public final Object lock = new Object();

	public volatile Thread loadThread;

	/**
	 * Parsed message cached by getMimeMessage; it stays null until the cache file exists and
	 * parses.
	 */
	public MimeMessage mimeMessage;

	/**
	 * Refuses an unsaved instance, because the cache file name is built from the id. The unlocked
	 * check skips the lock in the common case, and the second check inside the lock stops two
	 * threads that both saw null from starting two tasks. If the cache file already exists, no
	 * task starts; any exception here is swallowed.
	 */
	public final void cacheMessageAsync() {
		if (id == -1) {
			throw new RuntimeException("Instance not saved in DB!");
		}

		try {
			if ((loadThread == null) && (!AndroidHelper.getFilesFile(getCacheFileName()).exists())) {
				synchronized (lock) {
					if (loadThread == null) {
						loadThread = new Thread(new GMailMessageTask(this, 1));
						loadThread.start();
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Null lists count as zero, so a message with 2 To, no Cc list and 1 Bcc gives 3.
	 */
	public final int countReceivers() {
		int total = 0;

		if (toReceivers != null) {
			total += toReceivers.size();
		}

		if ((ccReceivers != null) && (ccReceivers.size() > 0)) {
			total += ccReceivers.size();
		}

		if ((bccReceivers != null) && (bccReceivers.size() > 0)) {
			total += bccReceivers.size();
		}

		return total;
	}

	/**
	 * Decodes MIME encoded words such as those in a subject header; on null input it returns null,
	 * and if decoding fails it returns the text unchanged.
	 */
	public static String decodeText(String text) {
		if (text != null) {
			try {
				text = MimeUtility.decodeText(text);
			} catch (Exception e) {
			}
		}

		return text;
	}

	/**
	 * Relies on column positions, not names. 0 is _id, then UID, FOLDER_UID_VALIDITY,
	 * FOLDER_X_LIST_NAME, FOLDER_NAME, SELDELIN_USER, SUBJECT, EXPEDITOR_PERSONAL,
	 * EXPEDITOR_ADDRESS, TO_LIST, CC_LIST, BCC_LIST, SENT_DATE, ANSWERED, READ, ATTACHMENT_COUNT.
	 * 16 to 20 are TO_DELETE_ON_IMAP, IS_FORWARDED, GMAIL_MESSAGE_ID, GMAIL_THREAD_ID, IS_HIDDEN.
	 * Booleans are true only when stored as 1.
	 */
	public static GMailMessage fromCursor(Cursor cursor) {
		GMailMessage mail = new GMailMessage();

		mail.id = cursor.getInt(0);
		mail.setUid(cursor.getLong(1));
		mail.setFolderUidValidity(cursor.getLong(2));
		mail.setFolderXlistName(cursor.getString(3));
		mail.setFolderFullName(cursor.getString(4));
		mail.setSeldelinUser(cursor.getString(5));
		mail.setSubject(cursor.getString(6));
		mail.setExpeditorPersonal(cursor.getString(7));
		mail.setExpeditorAddress(cursor.getString(8));
		mail.toList = cursor.getString(9);
		// Storing both the raw column string and its parsed list here keeps them matched, just as
		// the setters do for objects built in memory.
		mail.toReceivers = parseReceivers(mail.toList);
		mail.ccList = cursor.getString(10);
		mail.ccReceivers = parseReceivers(mail.ccList);
		mail.bccList = cursor.getString(11);
		mail.bccReceivers = parseReceivers(mail.bccList);
		mail.setSentDate(cursor.getLong(12));
		mail.setAnswered(cursor.getInt(13) == 1);
		mail.setSeen(cursor.getInt(14) == 1);
		mail.setAttachmentCount(cursor.getInt(15));

		mail.toDeleteOnImap = (cursor.getInt(16) == 1);
		mail.forwarded = (cursor.getInt(17) == 1);
		mail.gmailMessageId = cursor.getLong(18);
		mail.gmailThreadId = cursor.getLong(19);
		mail.hidden = (cursor.getInt(20) == 1);

		return mail;
	}

	public final int getAttachmentCount() {
		return attachmentCount;
	}

	/**
	 * With attachmentCount 3 and only 2 cached entries, the list is rebuilt through MailHelper; a
	 * count of 0 returns the shared empty list without loading anything.
	 */
	public final ArrayList<GMailAttachment> getAttachments(AttachmentCallback callback) {
		if (attachmentCount == 0) {
			return EMPTY_ATTACHMENTS;
		}
		if ((attachments == null) || (attachments.size() < attachmentCount)) {
			attachments = MailHelper.getAttachments(this, callback);
		}

		return attachments;
	}

	public final String getSeldelinUser() {
		return seldelinUser;
	}

	/**
	 * Falls back in order: decoded personal name, then bare address, then the selected account
	 * name for a message in the Sent folder, else null.
	 */
	public final String getExpeditor() {
		if (expeditorPersonal != null) {
			return getDecodedExpeditorPersonal();
		}
		if (expeditorAddress != null) {
			return expeditorAddress;
		}
		if (isSent()) {
			return util.DeviceUtils.getSelectedAccountName();
		}

		return null;
	}

	public final String getExpeditorAddress() {
		return expeditorAddress;
	}

	public final String getExpeditorPersonal() {
		return expeditorPersonal;
	}

	public final String getDecodedExpeditorPersonal() {
		return decodeText(expeditorPersonal);
	}

	/**
	 * Looks in To, then Cc, then Bcc, and takes the first entry of the first non-empty list;
	 * getFirstReceiverPersonal follows the same order, so both describe the same receiver.
	 */
	public final String getFirstReceiverAddress() {
		if ((toReceivers != null) && (toReceivers.size() > 0)) {
			return toReceivers.get(0).address;
		}
		if ((ccReceivers != null) && (ccReceivers.size() > 0)) {
			return ccReceivers.get(0).address;
		}
		if ((bccReceivers != null) && (bccReceivers.size() > 0)) {
			return bccReceivers.get(0).address;
		}
		return null;
	}

	public final String getFirstReceiverPersonal() {
		if ((toReceivers != null) && (toReceivers.size() > 0)) {
			return toReceivers.get(0).personal;
		}
		if ((ccReceivers != null) && (ccReceivers.size() > 0)) {
			return ccReceivers.get(0).personal;
		}
		if ((bccReceivers != null) && (bccReceivers.size() > 0)) {
			return bccReceivers.get(0).personal;
		}
		return null;
	}

	public final long getFolderUidValidity() {
		return folderUidValidity;
	}

	/**
	 * A null name is logged with the folder's full name but still returned, so callers such as
	 * toContentValues get null and a log entry rather than an exception.
	 */
	public final String getFolderXlistName() {
		if (folderXlistName == null) {
			BaseApplication.logThrowable("GmailMessage.getFolderXlistName", new Exception("returns null for " + folderFullName + "!!"));
		}
		return folderXlistName;
	}

	public final long getGmailMessageId() {
		return gmailMessageId;
	}

	public final long getId() {
		return id;
	}

	/**
	 * Parses the cache file only when asked to reload or when nothing is parsed yet, and only once
	 * isCached is true. On any failure the previous value, possibly null, is returned.
	 */
	public final MimeMessage getMimeMessage(boolean reload) {
		if ((reload) || (mimeMessage == null)) {
			try {
				if (isCached()) {
					mimeMessage = new MimeMessage(null, new ByteArrayInputStream(AndroidHelper.readFileBytes(getCacheFileName())));
					// Sets the cache file's modification time to now each time it is read.
					AndroidHelper.getFilesFile(getCacheFileName()).setLastModified(new Date().getTime());
				}
			} catch (Exception e) {
			}
		}
		return mimeMessage;
	}

	/**
	 * The id is part of the name, so the same file belongs to the same row; with the unsaved id it
	 * would read "MessagesDB27_-1.msg".
	 */
	public final String getCacheFileName() {
		return "MessagesDB27_" + id + ".msg";
	}

	public final long getSentDate() {
		return sentDate;
	}

	public final String getSubject() {
		return subject;
	}

	public final String getDecodedSubject() {
		return decodeText(subject);
	}

	public final long getUid() {
		return uid;
	}

	public final boolean hasAttachments() {
		return attachmentCount > 0;
	}

	public final boolean isAnswered() {
		return answered;
	}

	/**
	 * Compares against the constant's name rather than the field, so a null folder name gives
	 * false rather than an exception; isSent does the same.
	 */
	public final boolean isInbox() {
		return GMailFolder.INBOX.getXListName().equals(folderXlistName);
	}

	/**
	 * While a load thread is set, the file may still be incomplete, so it does not count as cached
	 * even if it exists.
	 */
	public final boolean isCached() {
		return (loadThread == null) && AndroidHelper.getFilesFile(getCacheFileName()).exists();
	}

	public final boolean isSeen() {
		return seen;
	}

	public final boolean isSent() {
		return GMailFolder.SENT.getXListName().equals(folderXlistName);
	}

	public final boolean isToDeleteOnImap() {
		return toDeleteOnImap;
	}

	/** Entries are separated by ",\0"; an address and its personal name by ";\0". */
	public static String joinReceivers(ArrayList<GMailReceiver> receivers) {
		if (receivers == null) {
			return null;
		}
		StringBuilder joined = new StringBuilder();
		int count = receivers.size();

		for (int i = 0; i < count; i++) {
			GMailReceiver receiver = receivers.get(i);
			joined.append(receiver.address);

			if (receiver.personal != null) {
				joined.append(";\0");
				joined.append(receiver.personal.replaceAll("\"", "\\\""));
			}
			if (i < count - 1) {
				joined.append(",\0");
			}
		}
		return joined.toString();
	}

	/** Reverse of joinReceivers. */
	public static ArrayList<GMailReceiver> parseReceivers(String list) {
		if (list == null) {
			return new ArrayList();
		}

		ArrayList<GMailReceiver> parsed = new ArrayList();
		int length = list.length();

		// After each entry pos is moved to its end, and the loop step of 2 skips the two-character
		// separator. For "a@x;\0Ann,\0b@y" the first pass ends at 8 and reads a@x and Ann, the
		// second starts at 10 and reads b@y.
		for (int pos = 0; pos < length; pos += 2) {
			int end = list.indexOf(",\0", pos);

			if (end == -1) {
				end = length;
			}
			int personalStart = list.indexOf(";\0", pos);
			String address;
			String personal;
			// A ";\0" found beyond this entry's end belongs to a later receiver, so it is ignored
			// here and this entry gets no personal name.
			if ((personalStart != -1) && (personalStart <= end)) {
				address = list.substring(pos, personalStart);
				personal = list.substring(personalStart + 2, end);
			} else {
				address = list.substring(pos, end);
				personal = null;
			}
			parsed.add(new GMailReceiver(personal, address));
			pos = end;
		}

		return parsed;
	}

	public final void setAnswered(boolean answered) {
		this.answered = answered;
	}

	public final void setAttachmentCount(int attachmentCount) {
		this.attachmentCount = attachmentCount;
	}

	/**
	 * Setting a list also rewrites its stored string; the Cc and To setters below do the same, so
	 * assigning the public field directly leaves the column value out of step.
	 */
	public final void setBccReceivers(ArrayList<GMailReceiver> bccReceivers) {
		this.bccReceivers = bccReceivers;
		bccList = joinReceivers(bccReceivers);
	}

	public final void setCcReceivers(ArrayList<GMailReceiver> ccReceivers) {
		this.ccReceivers = ccReceivers;
		ccList = joinReceivers(ccReceivers);
	}

	public final void setSeldelinUser(String seldelinUser) {
		this.seldelinUser = seldelinUser;
	}

	public final void setExpeditorAddress(String expeditorAddress) {
		this.expeditorAddress = expeditorAddress;
	}

	public final void setExpeditorPersonal(String expeditorPersonal) {
		this.expeditorPersonal = expeditorPersonal;
	}

	public final void setFolderFullName(String folderFullName) {
		this.folderFullName = folderFullName;
	}

	public final void setFolderUidValidity(long folderUidValidity) {
		this.folderUidValidity = folderUidValidity;
	}

	public final void setFolderXlistName(String folderXlistName) {
		this.folderXlistName = folderXlistName;
	}

	public final void setGmailMessageId(long gmailMessageId) {
		this.gmailMessageId = gmailMessageId;
	}

	public final void setGmailThreadId(long gmailThreadId) {
		this.gmailThreadId = gmailThreadId;
	}

	/**
	 * Only sets the flag; nothing in this class clears it, and setToDeleteOnImap behaves the same
	 * way.
	 */
	public final void setHidden() {
		hidden = true;
	}

	public final void setId(long id) {
		this.id = id;
	}

	public final void setSeen(boolean seen) {
		this.seen = seen;
	}

	public final void setSentDate(long sentDate) {
		this.sentDate = sentDate;
	}

	public final void setSubject(String subject) {
		this.subject = subject;
	}

	public final void setToDeleteOnImap() {
		toDeleteOnImap = true;
	}

	public final void setToReceivers(ArrayList<GMailReceiver> toReceivers) {
		this.toReceivers = toReceivers;
		toList = joinReceivers(toReceivers);
	}

	public final void setUid(long uid) {
		this.uid = uid;
	}

	/**
	 * Keys are the column constants used by the table. With includeId false, _id is left out so
	 * the database assigns one on insert.
	 */
	public final ContentValues toContentValues(boolean includeId) {
		ContentValues values = new ContentValues();

		if (includeId) {
			values.put(COLUMN_NAME_ID, id);
		}

		values.put(COLUMN_NAME_UID, uid);
		values.put(COLUMN_NAME_FOLDER_UIDVALIDITY, folderUidValidity);
		// Goes through the getter, so a null folder name is logged here before being stored.
		values.put(COLUMN_NAME_FOLDER_XLIST_NAME, getFolderXlistName());
		values.put(COLUMN_NAME_FOLDER_NAME, folderFullName);
		values.put(COLUMN_NAME_SELDELIN_USER, seldelinUser);
		values.put(COLUMN_NAME_SUBJECT, subject);
		values.put(COLUMN_NAME_EXPEDITOR_PERSONAL, expeditorPersonal);
		values.put(COLUMN_NAME_EXPEDITOR_ADDRESS, expeditorAddress);
		values.put(COLUMN_NAME_TO_LIST, toList);
		values.put(COLUMN_NAME_CC_LIST, ccList);
		values.put(COLUMN_NAME_BCC_LIST, bccList);
		values.put(COLUMN_NAME_SENT_DATE, sentDate);
		values.put(COLUMN_NAME_ANSWERED, answered);
		values.put(COLUMN_NAME_SEEN, seen);
		values.put(COLUMN_NAME_ATTACHMENT_COUNT, attachmentCount);
		values.put(COLUMN_NAME_TO_DELETE_ON_IMAP, toDeleteOnImap);
		values.put(COLUMN_NAME_FORWARDED, forwarded);
		values.put(COLUMN_NAME_GMAIL_MESSAGE_ID, gmailMessageId);
		values.put(COLUMN_NAME_GMAIL_THREAD_ID, gmailThreadId);
		values.put(COLUMN_NAME_HIDDEN, hidden);

		return values;
	}

}

/*
 * Represents one outgoing mail draft that lives in three places: a row in the OUTBOX table reached
 * through the content resolver, a copied .msg file holding the original message for replies and
 * forwards, and a JSON attachment index plus one folder per attachment in the app files directory.
 * Every file name is built from the row id, so getMessageFileName inserts the row first while the
 * message is still unsaved (id -1). Any call that touches a file can therefore create a row. At
 * send time buildMimeMessage turns the stored subject, text, receivers and attachments into a
 * JavaMail message, quoting the original for REPLY and FORWARD. Snapshot fields let an editor
 * compare the draft with an earlier state, and the whole object, snapshot included, moves between
 * components as a Parcelable.
 */
package com.seldelin.messages.gmail.provider.model;

import common.FolderLookupTask;
import checks.NullChecks;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.media.ParcelCreator;
import android.text.TextUtils;
import android.util.Pair;

import app.cache.AttachmentCopyTask;
import app.cache.PrefixFilter;
import app.mail.StringIds;
import app.util.SmtpSessionTransport;
import app.util.AndroidHelper;

import com.seldelin.messages.service.GMailService;
import com.seldelin.shared.BaseApplication;
import com.seldelin.shared.web.TextLinkifier;
import util.DeviceUtils;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.sun.mail.smtp.SMTPTransport;
import com.tojc.ormlite.android.annotation.AdditionalAnnotation;

import logging.AppLog;

import core.BackgroundRunner;

import gmail.GmailBodyUtils;
import gmail.GmailMessageHelper;

import text.HtmlFormatter;

import provider.contract.OutboxContract;

import io.StreamUtils;

import text.TextHelpers;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only the annotated fields are table columns. The receiver lists are stored through their joined
 * strings TO_LIST, CC_LIST and BCC_LIST, and attachments are kept in files named after the .msg
 * file.
 */
@DatabaseTable(tableName = "OUTBOX")
@AdditionalAnnotation.DefaultContentMimeTypeVnd(name = "com.seldelin.messages.provider", type = "OUTBOX")
@AdditionalAnnotation.DefaultContentUri(authority = "com.seldelin.messages", path = "OUTBOX")
public class OutboxMessage implements Parcelable {

	/**
	 * A single thread shared by the whole process, so file attachments added through
	 * addFileAttachment are copied one at a time, in the order they were submitted, across all
	 * messages.
	 */
	public static final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

	/**
	 * -1 marks a message with no row yet. saveToProvider replaces it with the id taken from the
	 * insert URI, and deleteFromProvider leaves it unchanged.
	 */
	@DatabaseField(columnName = "_id", generatedId = true, index = true)
	private long id = -1;

	@DatabaseField(columnName = "TYPE", canBeNull = false)
	private Type type;

	@DatabaseField(columnName = "STATUS", canBeNull = false)
	private Status status;

	@DatabaseField(columnName = "ACCOUNT", canBeNull = false)
	private String account;

	// A message written before the service has a token is kept without one; OutboxQueueTask gives
	// every message the current token when it is sent.
	@DatabaseField(columnName = "OAUTHTOKEN", canBeNull = true)
	private String oauthToken;

	@DatabaseField(columnName = "SUBJECT", canBeNull = false)
	private String subject;

	/**
	 * addToRecipient and addToRecipientWithName keep this string in step with toReceivers. It is
	 * the string, not the list, that reaches the database.
	 */
	@DatabaseField(columnName = "TO_LIST", canBeNull = true, dataType = DataType.LONG_STRING, index = true)
	private String toList;

	public ArrayList<GMailReceiver> toReceivers;

	@DatabaseField(columnName = "CC_LIST", canBeNull = true, dataType = DataType.LONG_STRING, index = true)
	private String ccList;

	public ArrayList<GMailReceiver> ccReceivers;

	@DatabaseField(columnName = "BCC_LIST", canBeNull = true, dataType = DataType.LONG_STRING, index = true)
	private String bccList;

	public ArrayList<GMailReceiver> bccReceivers;

	/**
	 * Milliseconds since the epoch, set once when saveToProvider inserts the row.
	 */
	@DatabaseField(columnName = "DATE_ADDED", canBeNull = false, dataType = DataType.LONG)
	private long dateAdded;

	@DatabaseField(columnName = "MESSAGE_TEXT", canBeNull = true, dataType = DataType.LONG_STRING)
	private String messageText;

	/**
	 * Changed only by incrementSentFailureCount, and written to the row on the next
	 * saveToProvider.
	 */
	@DatabaseField(columnName = "SEND_FAILURE_COUNT", canBeNull = false, dataType = DataType.INTEGER)
	private int sentFailureCount;

	/**
	 * Passed to GMailService.getFolderByXListName to find the folder of the message being answered
	 * or forwarded, both to read its body and for the folder that a forward returns.
	 */
	@DatabaseField(columnName = "ORIGINAL_MESSAGE_FOLDER_X_LIST_NAME", canBeNull = true)
	private String originalMessageFolderXListName;

	/**
	 * The cursor must hold the OUTBOX columns in the order _id, TYPE, STATUS, ACCOUNT, OAUTHTOKEN,
	 * SUBJECT, TO_LIST, CC_LIST, BCC_LIST, DATE_ADDED, MESSAGE_TEXT, SEND_FAILURE_COUNT,
	 * ORIGINAL_MESSAGE_FOLDER_X_LIST_NAME. A name in TYPE or STATUS that is not an enum constant
	 * makes valueOf throw IllegalArgumentException. Attachments are read only on request, because
	 * that needs a file read.
	 */
	public static final OutboxMessage fromCursor(final Cursor cursor, final boolean withAttachments) {
		final OutboxMessage message = new OutboxMessage();
		message.id = cursor.getInt(0);
		message.type = Type.valueOf(cursor.getString(1));
		message.status = Status.valueOf(cursor.getString(2));
		message.account = cursor.getString(3);
		message.oauthToken = cursor.getString(4);
		message.subject = cursor.getString(5);
		// Both the stored string and its parsed list are set, so they start out equal.
		message.toReceivers = GMailMessage.parseReceivers(message.toList = cursor.getString(6));
		message.ccReceivers = GMailMessage.parseReceivers(message.ccList = cursor.getString(7));
		message.bccReceivers = GMailMessage.parseReceivers(message.bccList = cursor.getString(8));
		message.dateAdded = cursor.getLong(9);
		message.messageText = cursor.getString(10);
		message.sentFailureCount = cursor.getInt(11);
		message.originalMessageFolderXListName = cursor.getString(12);
		if (withAttachments) {
			message.loadAttachments();
		}
		return message;
	}

	/**
	 * For id 42 this gives "Outbox_42.msg". If the insert fails, the id stays -1 and the name
	 * becomes "Outbox_-1.msg".
	 */
	public final String getMessageFileName() {
		if (this.id == -1) {
			saveToProvider();
		}
		return "Outbox_" + this.id + ".msg";
	}

	/**
	 * Selects the branch taken in buildMimeMessage. It is stored by name in the TYPE column and by
	 * ordinal in a Parcel.
	 */
	public enum Type {

		WRITE,
		REPLY,
		FORWARD

		;

	}

	/**
	 * Stored by name in the STATUS column, so renaming a constant breaks rows that already exist.
	 * Parcels carry the ordinal, so reordering the constants changes what a parceled value means.
	 */
	public enum Status {

		DRAFT,
		TO_SEND,
		IN_SEND_QUEUE_WAITING,
		IN_SEND_QUEUE_SENDING,
		SENT

		;

	}

	public static final Parcelable.Creator<OutboxMessage> CREATOR = new ParcelCreator(15);
	@Override public final int describeContents() {
		return 0;
	}
	/**
	 * The write order must match the read order in the Parcel constructor exactly. A null enum is
	 * written as -1.
	 */
	@Override
	public final void writeToParcel(final Parcel dest, final int flags) {
		dest.writeLong(this.id);
		dest.writeInt(this.type == null ? -1 : this.type.ordinal());
		dest.writeInt(this.status == null ? -1 : this.status.ordinal());
		dest.writeString(this.account);
		dest.writeString(this.oauthToken);
		dest.writeString(this.subject);
		dest.writeString(this.toList);
		dest.writeString(this.ccList);
		dest.writeString(this.bccList);
		dest.writeLong(this.dateAdded);
		dest.writeString(this.messageText);
		dest.writeInt(this.sentFailureCount);
		dest.writeString(this.originalMessageFolderXListName);
		dest.writeTypedList(this.toReceivers);
		dest.writeTypedList(this.ccReceivers);
		dest.writeTypedList(this.bccReceivers);
		dest.writeTypedList(this.attachments);
		dest.writeByte((byte) (this.hasSnapshot ? 1 : 0));
		dest.writeString(this.snapshotText);
		dest.writeString(this.snapshotSubject);
		dest.writeTypedList(this.snapshotAttachments);
	}


	/**
	 * Reads fields in the order writeToParcel wrote them. An ordinal of -1 becomes null, and any
	 * other value indexes values().
	 */
	public OutboxMessage(final Parcel in) {
		this.id = in.readLong();
		final int tmpType = in.readInt();
		this.type = tmpType == -1 ? null : Type.values()[tmpType];
		final int tmpStatus = in.readInt();
		this.status = tmpStatus == -1 ? null : Status.values()[tmpStatus];
		this.account = in.readString();
		this.oauthToken = in.readString();
		this.subject = in.readString();
		this.toList = in.readString();
		this.ccList = in.readString();
		this.bccList = in.readString();
		this.dateAdded = in.readLong();
		this.messageText = in.readString();
		this.sentFailureCount = in.readInt();
		this.originalMessageFolderXListName = in.readString();
		this.toReceivers = in.createTypedArrayList(GMailReceiver.CREATOR);
		this.ccReceivers = in.createTypedArrayList(GMailReceiver.CREATOR);
		this.bccReceivers = in.createTypedArrayList(GMailReceiver.CREATOR);
		this.attachments = in.createTypedArrayList(GMailAttachment.CREATOR);
		this.hasSnapshot = in.readByte() != 0;
		this.snapshotText = in.readString();
		this.snapshotSubject = in.readString();
		this.snapshotAttachments = in.createTypedArrayList(GMailAttachment.CREATOR);
	}

	public final String getMessageText() {
		return this.messageText;
	}

	public final String getOauthToken() {
		return this.oauthToken;
	}

	public MimeMessage mimeMessage;

	/**
	 * Parses the .msg file on the first call and caches the result. A missing file or a parse
	 * error returns null, and since null is not cached, the next call tries again. The message is
	 * built without a mail Session.
	 */
	public final MimeMessage getMimeMessage() {
		if (this.mimeMessage == null) {
			final File f = AndroidHelper.getFilesFile(getMessageFileName());
			if (f.exists()) {
				try {
					this.mimeMessage = new MimeMessage(null, new ByteArrayInputStream(AndroidHelper.readFileBytes(getMessageFileName())));
				}
				catch (Exception e) {
				}
			}
		}
		return this.mimeMessage;
	}

	public final String getSubject() {
		return this.subject;
	}

	/**
	 * Changes only the in-memory count.
	 */
	public final void incrementSentFailureCount() {
		this.sentFailureCount++;
	}

	public ArrayList<GMailAttachment> attachments;

	public OutboxMessage() {
	}

	/**
	 * The list is replaced before reading. After a failed or partial read it holds the entries
	 * parsed before the error, never the old ones, and a missing index file leaves it empty.
	 * contentID and doNotListInUI are optional and default to "" and false, so an index written
	 * without them still loads.
	 */
	public final void loadAttachments() {
		final ArrayList<GMailAttachment> loaded = new ArrayList<>();
		this.attachments = loaded;
		final File f = AndroidHelper.getFilesFile(getMessageFileName() + ".attachments");
		if (f.exists()) {
			try {
				final JSONArray arr = new JSONArray(AndroidHelper.readFileAsString(f));
				for (int i = 0; arr.length() > i; ++i) {
					final JSONObject obj = arr.getJSONObject(i);
					final GMailAttachment a = new GMailAttachment();
					a.file = new File(obj.getString("file"));
					a.fileName = obj.getString("fileName");
					a.mimeType = obj.getString("mimeType");
					a.index = obj.getInt("index");
					if (obj.has("contentID")) {
						a.contentId = obj.getString("contentID");
					}
					else {
						a.contentId = "";
					}
					if (obj.has("doNotListInUI")) {
						a.doNotListInUI = obj.getBoolean("doNotListInUI");
					}
					else {
						a.doNotListInUI = false;
					}
					loaded.add(a);
				}
			}
			catch (Exception e) {
			}
		}
	}

	/**
	 * Builds the outgoing message for the draft's type and pairs it with a Folder. Only FORWARD
	 * can return a non-null folder. WRITE casts the transport to SmtpSessionTransport to get its
	 * session, so any other transport throws ClassCastException there.
	 */
	public final Pair<MimeMessage, Folder> buildMimeMessage(final SMTPTransport transport) throws IOException, MessagingException {
		final MimeMessage m;
		switch (this.type) {
			case WRITE: {
				m = new MimeMessage(((SmtpSessionTransport) transport).getMailSession());
				m.setFrom(new InternetAddress(this.account));
				// The content is set to a mixed multipart with one empty HTML part before setBody
				// is called with the formatted text.
				final MimeMultipart mp = new MimeMultipart("mixed");
				final MimeBodyPart part = new MimeBodyPart();
				part.setText("", "UTF-8", "html");
				mp.addBodyPart(part);
				m.setContent(mp);

				m.setSubject(this.subject);
				// Needs at least one receiver in TO, CC or BCC, because getFirstReceiver returns
				// null when all three are empty.
				GmailMessageHelper.setRecipient(m, getFirstReceiver().address);

				// The plain draft text has its links marked first and is then formatted as HTML.
				final CharSequence body = TextLinkifier.linkify(getMessageText());
				final String bodyHtml = HtmlFormatter.format(body, 0);
				GmailMessageHelper.setBody(m, bodyHtml);

				// The index file is read only when the attachments were never loaded. An existing
				// empty list is used as it is.
				if (this.attachments == null) {
					loadAttachments();
				}
				if (this.attachments != null) {
					for (GMailAttachment attachment : this.attachments) {
						GmailMessageHelper.addAttachment(m, attachment);
					}
				}

				return new Pair<MimeMessage, Folder>(m, null);
			}
			case REPLY: {
				final MimeMessage parentMessage = getMimeMessage();
				MimeMessage message;
				// build the reply from the original message
				try {

					// With false, JavaMail builds a reply addressed to the original sender only,
					// with reply headers taken from the original.
					message = (MimeMessage)parentMessage.reply(false);

					// Called inside the try so that an error reading the new message's headers
					// also leads to the fallback message.
					message.getContentType();
				}
				// create a fake message on parsing failure
				catch (MessagingException e) {
					message = AppLog.createFallbackMessage(parentMessage);
				}
				catch (Exception e) {
					message = AppLog.createFallbackMessage(parentMessage);
				}

				if (message != null) {
					m = message;
					final MimeMultipart mp = new MimeMultipart("mixed");
					final MimeBodyPart part = new MimeBodyPart();
					part.setText("", "UTF-8", "html");
					mp.addBodyPart(part);
					m.setContent(mp);
				}
				else {
					m = null;
				}

				// The draft's own recipient, subject and sender replace the values that reply
				// filled in.
				GmailMessageHelper.setRecipient(m, getFirstReceiver().address);
				m.setSubject(this.subject);
				m.setFrom(new InternetAddress(this.account));

				final String senderEmail = GmailBodyUtils.getSenderAddress(getMimeMessage());
				String senderName = GMailMessage.decodeText(GmailBodyUtils.getSenderName(this.mimeMessage));
				final String senderLabel = "<span>&lt;<a href=\"mailto:" + escapeHtml(senderEmail) + "\" target=\"_blank\">" + escapeHtml(senderEmail) + "</a>&gt;</span>";
				String senderHtml;
				if (TextHelpers.isEmpty(senderName)) {
					senderHtml = senderLabel;
				}
				else {
					senderName = GMailMessage.decodeText(senderName);
					senderHtml = escapeHtml(senderName) + " " + senderLabel;
				}

				// reply text followed by the quoted original message
				final StringBuilder html = new StringBuilder();
				html.append("<div>");
				html.append(HtmlFormatter.format(TextLinkifier.linkify(getMessageText()), 0));

				html.append("<div>");
				html.append("<div class=\"gmail_extra\"><br>");
				html.append("<div class=\"gmail_quote\">");

				html.append(DateFormat.getDateTimeInstance().format(this.mimeMessage.getSentDate()))
						.append(", ").append(senderHtml).append(":<br>");

				html.append("<blockquote class=\"gmail_quote\" style=\"margin:0 0 0 .8ex;border-left:1px #ccc solid;padding-left:1ex\">");
				// The original body is read with the folder it was filed in, looked up by its
				// X-LIST name.
				final String body = GmailBodyUtils.getBodyText(this.mimeMessage, GMailService.instance.getFolderByXListName(this.originalMessageFolderXListName));
				html.append(body);
				html.append("</blockquote>");
				html.append("</div>");
				html.append("<br>");
				html.append("</div>");
				html.append("</div>");
				html.append("</div>");

				final String htmlText = html.toString();
				GmailMessageHelper.setBody(m, htmlText);

				if (this.attachments == null) {
					loadAttachments();
				}
				if (this.attachments != null) {
					for (GMailAttachment attachment : this.attachments) {
						GmailMessageHelper.addAttachment(m, attachment);
					}
				}

				return new Pair<MimeMessage, Folder>(m, null);
			}
			case FORWARD: {
				final MimeMessage parentMessage = getMimeMessage();
				MimeMessage message;
				// build the forward from the original message
				try {
					// reply(false) only provides a base message here. Its recipients are cleared
					// and its subject and sender set below.
					message = (MimeMessage)parentMessage.reply(false);
				}
				// create a fake message on parsing failure
				catch (MessagingException e) {
					message = AppLog.createFallbackMessage(parentMessage);
				}
				catch (Exception e) {
					message = AppLog.createFallbackMessage(parentMessage);
				}

				if (message != null) {
					m = message;

					// This sender and the "Fwd: " subject are later replaced by the draft's
					// account and subject.
					m.setFrom(new InternetAddress(DeviceUtils.getSelectedAccountName()));
					final InternetAddress[] noRecipients = {};
					m.setRecipients(Message.RecipientType.TO, noRecipients);
					m.setSubject("Fwd: " + GMailMessage.decodeText(parentMessage.getSubject()));

					final Multipart mp;
					{
						mp = new MimeMultipart("mixed");
						final MimeBodyPart part = new MimeBodyPart();
						part.setText("", "UTF-8", "html");
						mp.addBodyPart(part);

						// Each original attachment is copied into a new part that shares the
						// original's DataHandler, so no content bytes are copied at this point.
						// Disposition, description and content ID are kept, so inline parts keep
						// their references.
						ArrayList<MimeBodyPart> originalParts = new ArrayList<MimeBodyPart>();

						try {
							GmailBodyUtils.collectAttachments(parentMessage, originalParts);
						}
						catch (Exception e) {
							// If collecting fails, no original parts are forwarded and only the
							// empty HTML part remains.
							originalParts = GmailBodyUtils.NO_PARTS;
						}

						for (MimeBodyPart originalPart : originalParts) {
							final MimeBodyPart partCopy = new MimeBodyPart();
							partCopy.setDisposition(originalPart.getDisposition());
							partCopy.setDataHandler(originalPart.getDataHandler());
							partCopy.setDescription(originalPart.getDescription());
							partCopy.setContentID(originalPart.getContentID());
							mp.addBodyPart(partCopy);
						}

						m.setContent(mp);
					}
				}
				else {
					m = null;
				}

				m.setSubject(this.subject);
				m.setFrom(new InternetAddress(this.account));
				GmailMessageHelper.setRecipient(m, getFirstReceiver().address);

				String senderName = GMailMessage.decodeText(GmailBodyUtils.getSenderName(this.mimeMessage));
				final String senderEmail = GmailBodyUtils.getSenderAddress(getMimeMessage());
				String senderHtml = "<span>&lt;<a href=\"mailto:" + escapeHtml(senderEmail) + "\">" + escapeHtml(senderEmail) + "</a>&gt;</span>";
				if (TextHelpers.isNotEmpty(senderName)) {
					// When the original sender has a name, it is shown in bold before the escaped
					// address.
					senderHtml = "<b class=\"gmail_sendername\">" + escapeHtml(senderName) + "</b> " + senderHtml;
				}

				// The "to" text of the attribution comes from the first recipient of the original,
				// searched through TO, then CC, then BCC. Any error, including get(0) on an empty
				// list, leaves the value empty. Name and address are read in separate blocks, so a
				// failure reading one does not lose the other.
				senderName = "";
				String email = "";
				final MimeMessage forwardedMessage = getMimeMessage();
				try {
					final ArrayList<GMailReceiver> gmailReceivers = GmailBodyUtils.getRecipients(forwardedMessage, Message.RecipientType.TO);
					gmailReceivers.addAll(GmailBodyUtils.getRecipients(forwardedMessage, Message.RecipientType.CC));
					gmailReceivers.addAll(GmailBodyUtils.getRecipients(forwardedMessage, Message.RecipientType.BCC));
					final GMailReceiver receiver = gmailReceivers.get(0);
					senderName = GMailMessage.decodeText(receiver.personal);
				}
				catch (Exception e1) {
					e1.getMessage();
				}
				try {
					final ArrayList<GMailReceiver> gmailReceivers = GmailBodyUtils.getRecipients(forwardedMessage, Message.RecipientType.TO);
					gmailReceivers.addAll(GmailBodyUtils.getRecipients(forwardedMessage, Message.RecipientType.CC));
					gmailReceivers.addAll(GmailBodyUtils.getRecipients(forwardedMessage, Message.RecipientType.BCC));
					final GMailReceiver receiver = gmailReceivers.get(0);
					email = receiver.address;
				}
				catch (Exception e1) {
					e1.getMessage();
				}
				email = NullChecks.wrap("&lt;", escapeHtml(email), "&gt;");
				// The result is the escaped name followed by the wrapped address, or the wrapped
				// address alone when there is no name.
				if (TextHelpers.isNotEmpty(senderName)) {
					senderName = escapeHtml(senderName) + " " + email;
				}
				else {
					senderName = email;
				}

				final StringBuilder html = new StringBuilder();
				html.append(HtmlFormatter.format(TextLinkifier.linkify(getMessageText()), 0));

				html.append("\n<div><br><div class=\"gmail_quote\">");

				final String sentDate = DateFormat.getDateTimeInstance().format(this.mimeMessage.getSentDate());
				String originalSubject = "";
				try {
					originalSubject = this.mimeMessage.getSubject();
				}
				catch (MessagingException e) {
				}
				// The forward_attribution resource receives four arguments: sender HTML, sent
				// date, escaped original subject and recipient text. The resource decides how they
				// are laid out.
				html.append(BaseApplication.instance.getString(StringIds.forward_attribution, senderHtml,
						sentDate,
						escapeHtml(GMailMessage.decodeText(originalSubject)), senderName));
				html.append("<br><br>");
				html.append(GmailBodyUtils.getBodyText(this.mimeMessage, GMailService.instance.getFolderByXListName(this.originalMessageFolderXListName)));
				html.append("</div><br></div>");

				final String htmlText = html.toString();
				GmailMessageHelper.setBody(m, htmlText);

				// A folder is looked up only when the content has more than one part. The lookup
				// runs on the AsyncTask thread pool and this thread waits at most 10 seconds. A
				// timeout or any other error falls through to a null folder.
				if (((Multipart)m.getContent()).getCount() > 1) {
					try {
						final FolderLookupTask task = new FolderLookupTask(this.originalMessageFolderXListName);
						final Folder f = (Folder) task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get(10, TimeUnit.SECONDS);

						return new Pair<MimeMessage, Folder>(m, f);
					}
					catch (Exception e) {
					}
				}
				return new Pair<MimeMessage, Folder>(m, null);
			}
			default:
				throw new IllegalStateException("Unknown type!");
		}
	}


	/**
	 * Null passes through unchanged. Other text has <, >, &, " and ' replaced by entities.
	 */
	private static String escapeHtml(final String s) {
		return s == null ? null : TextUtils.htmlEncode(s);
	}

	/**
	 * The row is deleted before the files. The filter is given the message file name as prefix,
	 * which covers ".msg", ".attachments" and the ".attachments.N" directories. An unsaved message
	 * has neither, and naming its files would insert a row. All errors are swallowed.
	 */
	public final void deleteAttachmentFiles() {
		try {
			deleteFromProvider();
			if (this.id == -1) {
				return;
			}
			final String prefix = getMessageFileName();
			final File[] files = AndroidHelper.getFilesDir().listFiles(new PrefixFilter(this, prefix, 1));
			if (files != null) {
				for (File f : files) {
					if (f.isDirectory()) {
						AndroidHelper.deleteRecursively(f);
					}
					else {
						f.toString();
						f.delete();
					}
				}
			}
		}
		catch (Exception e) {
		}
	}

	/**
	 * An unsaved message returns false without calling the resolver. Otherwise the result is true
	 * only when at least one row was removed.
	 */
	public final boolean deleteFromProvider() {
		if (this.id == -1) {
			return false;
		}
		final ContentResolver cr = BaseApplication.instance.getContentResolver();
		final int deletedRows = cr.delete(OutboxContract.CONTENT_URI, "_id=?", new String[] {String.valueOf(this.id)});
		return deletedRows > 0;
	}

	public final String getAccount() {
		return this.account;
	}

	/**
	 * For message 42, attachment index 2 and name photo.jpg, this gives
	 * Outbox_42.msg.attachments.2/photo.jpg. With one folder per index, two attachments with the
	 * same file name do not collide. The mkdir result is ignored, so a folder that already exists
	 * is simply reused.
	 */
	public final File getAttachmentFile(final GMailAttachment attachment) {
		final File f = AndroidHelper.getFilesFile(getMessageFileName() + ".attachments." + attachment.index);
		f.mkdir();
		return new File(f, attachment.getFileName());
	}

	/**
	 * With updating true, _id is included as well. type and status must be non-null, since name()
	 * is called on both. Only the joined receiver strings are written, not the receiver lists.
	 */
	public static ContentValues toContentValues(final OutboxMessage message, final boolean updating) {
		final ContentValues v = new ContentValues();
		if (updating) {
			v.put("_id", message.id);
		}
		v.put("TYPE", message.type.name());
		v.put("STATUS", message.status.name());
		v.put("ACCOUNT", message.account);
		v.put("OAUTHTOKEN", message.oauthToken);
		v.put("SUBJECT", message.subject);
		v.put("TO_LIST", message.toList);
		v.put("CC_LIST", message.ccList);
		v.put("BCC_LIST", message.bccList);
		v.put("DATE_ADDED", message.dateAdded);
		v.put("MESSAGE_TEXT", message.messageText);
		v.put("SEND_FAILURE_COUNT", message.sentFailureCount);
		v.put("ORIGINAL_MESSAGE_FOLDER_X_LIST_NAME", message.originalMessageFolderXListName);
		return v;
	}

	/**
	 * Never returns null. An unloaded list becomes an empty one, and it is not read from disk
	 * here.
	 */
	public final ArrayList<GMailAttachment> getAttachments() {
		if (this.attachments == null) {
			this.attachments = new ArrayList<>();
		}
		return this.attachments;
	}

	/**
	 * The row is saved first so that the id, and with it the file name, exists. The original is
	 * copied only for REPLY or FORWARD when no .msg file exists yet, so a second call keeps the
	 * earlier copy. The result is true only when the attachment index was written.
	 */
	public final boolean prepareDraftFile(final GMailMessage replyOrForwardOrNull) {
		saveToProvider();

		final File f = AndroidHelper.getFilesFile(getMessageFileName());

		if (!f.exists() && (Type.REPLY == this.type || Type.FORWARD == this.type) && replyOrForwardOrNull != null) {
			System.currentTimeMillis();
			try {
				final File inputFile = AndroidHelper.getFilesFile(replyOrForwardOrNull.getCacheFileName());
				final FileInputStream is = new FileInputStream(inputFile);
				final FileOutputStream output = new FileOutputStream(f);
				final boolean res = StreamUtils.copyStream(is, output);
				if (!res) {
					// A partial copy is removed, so a later call copies the original again.
					f.delete();
					return false;
				}
				if (f.exists()) {
				}
			}
			catch (Exception e) {
				e.getMessage();
				e.getMessage();
				// On an exception the row saved above is deleted and false is returned. The id
				// keeps its value.
				deleteFromProvider();
				return false;
			}
		}

		// For WRITE, or when the copy is skipped, this is the only file written.
		try {
			saveAttachments();
			return true;
		}
		catch (Exception e) {
		}
		return false;
	}

	/**
	 * An empty or null list writes nothing and removes an index file already on disk, so removed
	 * attachments do not come back on reload. Paths are stored in canonical form.
	 */
	public final void saveAttachments() throws IOException, JSONException {
		if (this.attachments == null || this.attachments.isEmpty()) {
			AndroidHelper.getFilesFile(getMessageFileName() + ".attachments").delete();
			return;
		}
		final JSONArray arr = new JSONArray();
		for (GMailAttachment a : this.attachments) {
			final JSONObject obj = new JSONObject();
			obj.put("file", a.file.getCanonicalPath());
			obj.put("fileName", a.getFileName());
			obj.put("mimeType", a.mimeType);
			obj.put("index", a.index);
			obj.put("contentID", a.contentId);
			obj.put("doNotListInUI", a.doNotListInUI);
			arr.put(obj);
		}
		AndroidHelper.writeStringToFile(AndroidHelper.getFilesFile(getMessageFileName() + ".attachments"), arr.toString());
	}

	/**
	 * The first save inserts and every later save updates. The new id is the second path segment
	 * of the returned URI: a path OUTBOX/42 gives 42. A null URI leaves id at -1, so the next call
	 * inserts again. Errors are swallowed, and an unchanged id of -1 is the only sign that the
	 * insert failed.
	 */
	public final void saveToProvider() {
		try {
			final ContentResolver cr = BaseApplication.instance.getContentResolver();
			if (this.id == -1) {
				this.dateAdded = new Date().getTime();
				final ContentValues v = OutboxMessage.toContentValues(this, false);
				final Uri insert = cr.insert(OutboxContract.CONTENT_URI, v);
				if (insert != null) {
					final List<String> pathSegments = insert.getPathSegments();
					this.id = Long.parseLong(pathSegments.get(1));
				}
			}
			else {
				final ContentValues v = OutboxMessage.toContentValues(this, true);
				cr.update(OutboxContract.CONTENT_URI, v, "_id=?", new String[] {String.valueOf(this.id)});
			}
		}
		catch (Exception e) {
		}
	}

	public final void setMessageText(final String messageText) {
		this.messageText = messageText;
	}

	public final void setOauthToken(final String oauthToken) {
		this.oauthToken = oauthToken;
	}

	public final void setOriginalMessageFolderXListName(final String originalMessageFolderXListName) {
		this.originalMessageFolderXListName = originalMessageFolderXListName;
	}

	public final void setStatus(final Status status) {
		this.status = status;
	}

	public final void setSubject(final String subject) {
		this.subject = subject;
	}

	/**
	 * The snapshot fields are parceled together with the draft.
	 */
	public boolean hasSnapshot = false;
	public String snapshotText;
	public String snapshotSubject;
	public ArrayList<GMailAttachment> snapshotAttachments;

	/**
	 * The attachment list is copied, so later adds and removals do not change the snapshot, but
	 * both lists hold the same GMailAttachment objects.
	 */
	public final void takeSnapshot() {
		this.hasSnapshot = true;
		this.snapshotText = getMessageText();
		this.snapshotSubject = getSubject();
		this.snapshotAttachments = new ArrayList<GMailAttachment>(getAttachments());
	}

	/**
	 * clear() empties only the snapshot's own copy of the list. The draft's attachments are
	 * untouched.
	 */
	public final void clearSnapshot() {
		this.hasSnapshot = false;
		this.snapshotText = null;
		this.snapshotSubject = null;
		if (this.snapshotAttachments != null) {
			this.snapshotAttachments.clear();
			this.snapshotAttachments = null;
		}
	}

	/**
	 * The index is the count before adding, so the first attachment gets 0 and the next gets 1,
	 * which keeps their folders apart. Building dst calls getMessageFileName, which can insert the
	 * row. The copy runs through BackgroundRunner rather than the shared executor, so the
	 * attachment is in the list before its file is fully copied.
	 */
	public final void addImageAttachment(final Uri uri, final Runnable refresher, final String fileName, final String mimeType) {
		if (this.attachments == null) {
			this.attachments = new ArrayList<GMailAttachment>();
		}
		final GMailAttachment att = new GMailAttachment();
		att.fileName = fileName;
		att.mimeType = mimeType;
		att.index = this.attachments.size();
		att.doNotListInUI = false;
		att.contentId = "";
		att.flagged = true;

		final File dst = getAttachmentFile(att);
		this.attachments.add(att);
		BackgroundRunner.execute("copy image", new AttachmentCopyTask(uri, dst, att, refresher), true);
	}

	/**
	 * A missing file throws before the list is touched. The attachment index is not written here,
	 * so saveAttachments must be called to keep the new entry on disk.
	 */
	public final void addFileAttachment(final File attachment, final Runnable refresher) throws IOException {
		if (!attachment.exists()) {
			throw new IOException("\"" + attachment.getAbsolutePath() + "\" does not exist");
		}
		if (this.attachments == null) {
			this.attachments = new ArrayList<GMailAttachment>();
		}
		final GMailAttachment gmailAttachment = new GMailAttachment();
		gmailAttachment.file = attachment;
		gmailAttachment.fileName = attachment.getName();
		gmailAttachment.mimeType = AndroidHelper.getMimeType(attachment.getName());
		gmailAttachment.index = this.attachments.size();
		gmailAttachment.doNotListInUI = false;
		gmailAttachment.contentId = "";
		gmailAttachment.flagged = true;

		final File dst = getAttachmentFile(gmailAttachment);
		this.attachments.add(gmailAttachment);

		final AttachmentCopyTask task = new AttachmentCopyTask(attachment, dst, gmailAttachment, refresher);
		OutboxMessage.executor.submit(task);
	}

	/**
	 * toList is rebuilt from the whole list after each add. Nothing checks for duplicates, so
	 * adding the same address twice keeps both entries.
	 */
	public final void addToRecipient(final String email) {
		if (this.toReceivers == null) {
			this.toReceivers = new ArrayList<GMailReceiver>();
		}
		final GMailReceiver receiver = new GMailReceiver(email);
		this.toReceivers.add(receiver);
		this.toList = GMailMessage.joinReceivers(this.toReceivers);
	}

	public final void addToRecipientWithName(final String personal, final String email) {
		if (this.toReceivers == null) {
			this.toReceivers = new ArrayList<GMailReceiver>();
		}
		final GMailReceiver receiver = new GMailReceiver(personal, email);
		this.toReceivers.add(receiver);
		this.toList = GMailMessage.joinReceivers(this.toReceivers);
	}

	/**
	 * Returns false when there is no snapshot. Attachments are compared position by position with
	 * GMailAttachment.equals, so the same attachments in another order, or a different count,
	 * count as a change.
	 */
	public final boolean hasUnsavedChanges() {
		if (this.hasSnapshot) {
			if (!this.snapshotSubject.equals(getSubject())) {
				return true;
			}
			if (!this.snapshotText.equals(getMessageText())) {
				return true;
			}
			final ArrayList<GMailAttachment> attachments = getAttachments();
			if (this.snapshotAttachments.size() != attachments.size()) {
				return true;
			}
			else {
				for (int i = 0, n = this.snapshotAttachments.size(); i < n; ++i) {
					final GMailAttachment a1 = this.snapshotAttachments.get(i);
					final GMailAttachment a2 = attachments.get(i);
					if (!a2.equals(a1)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * TO comes first, then CC, then BCC. Returns null when all three are empty or null.
	 */
	public final GMailReceiver getFirstReceiver() {
		if (this.toReceivers != null && this.toReceivers.size() > 0) {
			return this.toReceivers.get(0);
		}
		if (this.ccReceivers != null && this.ccReceivers.size() > 0) {
			return this.ccReceivers.get(0);
		}
		if (this.bccReceivers != null && this.bccReceivers.size() > 0) {
			return this.bccReceivers.get(0);
		}
		return null;
	}

	/**
	 * A receiver with a name gives "name\naddress" on two lines, one without a name gives the
	 * address alone, and no receiver gives "".
	 */
	public final String getReceiverLabel() {
		final GMailReceiver r = getFirstReceiver();
		if (r == null) {
			return "";
		}
		if (r.personal == null) {
			return GMailMessage.decodeText(r.address);
		}
		return GMailMessage.decodeText(r.personal) + "\n" + GMailMessage.decodeText(r.address);
	}

	/**
	 * A new draft starts as DRAFT with the selected account and the token GMailService holds right
	 * now. id stays -1 until the first save, or until something first names its files.
	 */
	public OutboxMessage(final Type type) {
		this.type = type;
		this.status = Status.DRAFT;
		this.account = DeviceUtils.getSelectedAccountName();
		this.oauthToken = GMailService.oauth2Token;
		// SUBJECT may not be null, so a new message can be saved (and its files named by its id)
		// before a subject is typed, as when a photo is attached on creation.
		this.subject = "";
	}
}

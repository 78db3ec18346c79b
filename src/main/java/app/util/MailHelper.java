/*
 * Static helpers for an Android mail client. They build and return custom dialogs, walk a MIME
 * message tree to list its attachments or save one to local storage, resolve a sender's avatar URI
 * from the device contacts or from a fixed domain table, and run a callable under a time limit.
 * Attachment listing goes through getAttachments, which reads a per-message JSON cache file or
 * rebuilds it by calling the recursive collectAttachments; fetchAttachment walks the same tree
 * again with download enabled to save one part. Two static fields are filled lazily and shared by
 * all callers: the domain-to-avatar map and the cached theme id. The class is abstract only
 * because it declares the image-request listener callbacks, which subclasses must implement.
 */
package app.util;

import checks.NullChecks;

import logging.AppLog;

import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.mail.DrawableIds;
import app.mail.ProgressReporter;
import core.AttrResources;
import core.IntegerResources;
import app.settings.BackKeyListener;
import app.settings.ClickAction;
import app.settings.DismissClickListener;
import app.settings.DialogDismissListener;

import attachments.AttachmentsAdapter;

import com.seldelin.messages.gmail.provider.GMailMessageContentProvider;
import com.seldelin.messages.gmail.provider.model.GMailAttachment;
import com.seldelin.messages.gmail.provider.model.GMailMessage;
import com.seldelin.messages.util.LongTaskStopperException;
import com.seldelin.shared.BaseApplication;

import toasts.Toasts;


import text.TextHelpers;

import image.listener.ImageRequestHolder;
import image.listener.ImageRequestListener;

import io.StreamUtils;

import mime.MimeTypes;

import core.IdResources;
import core.LayoutResources;
import core.StringResources;
import core.StyleResources;

import result.SuccessResult;

import tasks.TimeoutCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.mail.internet.MimePart;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every helper below is static and needs no instance; a subclass only has to supply the five
 * listener callbacks.
 */
public abstract class MailHelper implements ImageRequestListener {
    /**
     * Stays null until the first domain lookup in getContactAvatarUri builds it under a lock on
     * MailHelper.class. Each key starts with '@' because lookups use the address substring
     * starting at the '@'.
     */
    public static HashMap<String, String> avatarUris;
    public static final int STYLEABLE_ATTRS[] = new int[] {
            android.R.attr.stateListAnimator
    };
    /**
     * Columns requested by the contact query in getContactAvatarUri; of these, only the contact id
     * is read from the result.
     */
    public static final String CONTACT_PROJECTION[] = {ContactsContract.Data.CONTACT_ID,
            ContactsContract.CommonDataKinds.Email.MIMETYPE,
            ContactsContract.CommonDataKinds.Email.DATA1};
    public static final int NO_FLAGS = 0;
    /**
     * Zero means not loaded yet. getThemeId fills it from the manifest, and if the application
     * declares no theme it stays zero and the manifest is read again on the next call.
     */
    public static int themeId;

    /**
     * Listener callbacks left to subclasses; none of the static helpers in this class call them.
     */
    public abstract void onStart(ImageRequestHolder requestHolder) ;
    public abstract void onProgress(ImageRequestHolder requestHolder, int progressInPercent) ;
    public abstract void onSuccess(SuccessResult successResult) ;
    public abstract void onError(Throwable e) ;
    public abstract void onComplete(boolean neverRan) ;

    /**
     * Submits the callable to a new single-thread executor and blocks the caller for at most
     * timeoutInSeconds. It returns the callable's result, or null on timeout, interruption or any
     * exception from the callable. A null result is therefore ambiguous; only the onTimeout
     * callback tells a timeout apart from the others.
     */
    public static Object runWithTimeout(Callable r, final TimeoutCallback onTimeout, int timeoutInSeconds) {
        ExecutorService timeoutService = Executors.newSingleThreadExecutor();
        try {
            Future future = timeoutService.submit(r);
            // With timeoutInSeconds = 5, the calling thread waits up to five seconds here; a
            // result ready after two seconds is returned at once.
            Object ret = future.get(timeoutInSeconds, TimeUnit.SECONDS);
            return ret;
        } catch (TimeoutException timeout) {
            if (onTimeout != null) {
                // Runs on the calling thread, not the worker, and only for a timeout; a failure
                // inside the callable skips it.
                onTimeout.run();
            }
            return null;
        } catch (Exception ignored) {
            return null;
        } finally {
            // Runs on every path. On timeout it interrupts the still-running worker, but the task
            // stops only if the callable reacts to interruption. Each call creates and discards
            // its own executor thread.
            timeoutService.shutdownNow();
        }
    }

    /**
     * canCancel drives both back-press cancelling and touch-outside cancelling. The dialog is not
     * shown here; callers call show() themselves.
     */
    public static Dialog createDialog(final Activity hostActivity, View contentView, boolean canCancel, boolean withBackKeyListener) {
        Dialog dialog = new Dialog(hostActivity, StyleResources.com_seldelin_theme_CustomDialogTheme);
        dialog.setCanceledOnTouchOutside(canCancel);
        dialog.setCancelable(canCancel);
        // A view can have only one parent, and Android throws an IllegalStateException when a view
        // that is still attached elsewhere is set as content. Detaching it first lets a previously
        // used content view be reused.
        ViewParent viewParent = contentView.getParent();
        if (viewParent instanceof ViewGroup) {
            ViewGroup container = (ViewGroup) viewParent;
            container.removeView(contentView);
        }
        dialog.setContentView(contentView);
        if (withBackKeyListener) {
            // Only then is the host activity's BackKeyListener installed; otherwise the dialog
            // keeps the default key handling.
            dialog.setOnKeyListener(new BackKeyListener(hostActivity));
        }
        return dialog;
    }

    /**
     * Picks the portrait or landscape layout from the orientation at call time, so a dialog built
     * before a rotation keeps the old layout. The returned dialog is not shown yet. A null title
     * hides the title view, and a null okText keeps the button text from the layout.
     */
    public static Dialog showOneButtonDialog(final Activity hostActivity, String title, String message,
                                             final ClickAction okAction, String okText, boolean canCancel) {
        boolean orientationIsPortrait = util.ScreenUtils.isPortrait();
        LayoutInflater li = LayoutInflater.from(hostActivity);
        View v = li.inflate(orientationIsPortrait ? LayoutResources.shared_dialog_one_button_natural_portrait : LayoutResources.shared_dialog_one_button_natural_landscape, null);
        // The dialog has to exist before any listener is wired, because both dismiss listeners
        // below hold a reference to it.
        Dialog dialog = createDialog(hostActivity, v, canCancel, false);
        if (canCancel) {
            // cancel dialog if user clicks outside...
            View background = v.findViewById(IdResources.shared_dialog_one_button_background);
            background.setOnClickListener(new DismissClickListener(dialog, 1));
        }
        // set dialog panel background
        v.findViewById(IdResources.shared_dialog_one_button_panel).setBackgroundDrawable(BaseApplication.getPrimaryDrawable());
        TextView titleTextView = (TextView)v.findViewById(IdResources.shared_dialog_one_button_title);
        if (title == null) {
            titleTextView.setVisibility(View.GONE);
        } else {
            titleTextView.setVisibility(View.VISIBLE);
            titleTextView.setText(title);
        }
        TextView messageTextView = (TextView)v.findViewById(IdResources.shared_dialog_one_button_message);
        // Lets a message longer than the view's height scroll inside the TextView instead of being
        // cut off.
        messageTextView.setMovementMethod(new ScrollingMovementMethod());
        // The text is set through DeviceUtils.setDialogMessage rather than setText, so any
        // formatting applied to dialog messages happens there.
        util.DeviceUtils.setDialogMessage(messageTextView, message);
        Button okButton = (Button)v.findViewById(IdResources.shared_dialog_one_button_yes_button);
        if (okText != null) {
            okButton.setText(okText);
        }
        okButton.setBackgroundDrawable(BaseApplication.instance.getSecondaryDrawable());
        // The OK click goes through DialogDismissListener, which receives both the dialog and
        // okAction.
        okButton.setOnClickListener(new DialogDismissListener(dialog, okAction));
        return dialog;
    }

    /**
     * Thin wrapper that passes the application's localized yes and no strings as button labels;
     * every other argument goes through unchanged.
     */
    public static Dialog showYesNoDialog(Activity hostActivity, String title, String message,
                                         final ClickAction yesAction, ClickAction noAction, boolean canCancel) {

        return showTwoButtonDialog(hostActivity, title, message, yesAction, noAction,
                BaseApplication.instance.getString(StringResources.shared_yes),
                BaseApplication.instance.getString(StringResources.shared_no),
                canCancel);
    }

    /**
     * Same build steps as the one-button dialog but with two buttons. Here the title is filled in
     * before createDialog runs; either order works as long as the dialog exists before the dismiss
     * listeners are created. Both button texts are always set, so the layout's own labels never
     * show.
     */
    public static Dialog showTwoButtonDialog(final Activity hostActivity, String title, String message,
                                         final ClickAction yesAction, ClickAction noAction,
                                         String yesButtonText, String noButtonText, boolean canCancel) {
        boolean orientationIsPortrait = util.ScreenUtils.isPortrait();
        LayoutInflater li = LayoutInflater.from(hostActivity);
        View v = li.inflate(orientationIsPortrait ? LayoutResources.shared_dialog_two_buttons_natural_portrait : LayoutResources.shared_dialog_two_buttons_natural_landscape, null);
        v.findViewById(IdResources.shared_dialog_two_buttons_panel).setBackgroundDrawable(BaseApplication.getPrimaryDrawable());
        TextView titleTextView = (TextView) v.findViewById(IdResources.shared_dialog_two_buttons_title);
        if (title == null) {
            titleTextView.setVisibility(View.GONE);
        } else {
            titleTextView.setVisibility(View.VISIBLE);
            titleTextView.setText(title);
        }
        Dialog dialog = createDialog(hostActivity, v, canCancel, false);
        TextView messageTextView = (TextView)v.findViewById(IdResources.shared_dialog_two_buttons_message);
        messageTextView.setMovementMethod(new ScrollingMovementMethod());
        util.DeviceUtils.setDialogMessage(messageTextView, message);
        if (canCancel) {
            // cancel dialog if user clicks outside...
            View background = v.findViewById(IdResources.shared_dialog_two_buttons_background);
            // The background click listener is added only for cancelable dialogs, so a
            // non-cancelable dialog ignores taps around the panel.
            background.setOnClickListener(new DismissClickListener(dialog, 0));
        }
        Button yesButton = (Button)v.findViewById(IdResources.shared_dialog_two_buttons_yes_button);
        yesButton.setBackgroundDrawable(BaseApplication.instance.getSecondaryDrawable());
        // Each button gets its own DialogDismissListener wrapping its own action, which may be
        // null, as showDialog passes for the no button.
        yesButton.setOnClickListener(new DialogDismissListener(dialog, yesAction));
        yesButton.setText(yesButtonText);
        Button noButton = (Button)v.findViewById(IdResources.shared_dialog_two_buttons_no_button);
        noButton.setBackgroundDrawable(BaseApplication.instance.getSecondaryDrawable());
        noButton.setOnClickListener(new DialogDismissListener(dialog, noAction));
        noButton.setText(noButtonText);
        return dialog;
    }

    /**
     * Saves one attachment by walking the whole MIME tree again with download on. It returns true
     * when the walk finishes and false when anything throws, including a cancellation raised from
     * collectAttachments. While it runs, attachmentToFetch.flagged is true, and the adapter gets a
     * UI-thread task before and after.
     */
    public static boolean fetchAttachment(
            GMailMessage message,
            GMailAttachment attachmentToFetch,
            AttachmentsAdapter attachmentsAdapter,
            AttachmentCallback attachmentsCallback) {
        boolean fetchAttachmentResult = true;
        try {
            // The flag is set before the first UI task is posted, so the adapter sees it when that
            // task runs.
            attachmentToFetch.flagged = true;
            BaseApplication.runOnUiThread(new tasks.TargetTask(attachmentsAdapter, 6));
            javax.mail.Message mm = message.getMimeMessage(false);
            // The walk must start from an empty list because collectAttachments takes each
            // attachment's index and local file name from the list size. Starting empty rebuilds
            // the same indexes the listing pass produced, which the equality check on the target
            // depends on.
            ArrayList<GMailAttachment> dummyList = new ArrayList<GMailAttachment>();
            collectAttachments(message, (javax.mail.Part)mm, dummyList, true /*download*/, attachmentToFetch, attachmentsCallback);
        } catch (Exception e) {
            AppLog.logException("GMailAttachmentHelper.fetchAttachment", e.getMessage(), e);
            fetchAttachmentResult = false;
        } finally {
            // Cleared in finally, so the flag never stays set after a failure or cancellation, and
            // the second UI task refreshes the adapter in both outcomes.
            attachmentToFetch.flagged = false;
            BaseApplication.runOnUiThread(new tasks.TargetJob(attachmentsAdapter, 13));
        }
        return fetchAttachmentResult;
    }

    /**
     * Scans the part and its child parts and collects the attachment parts into collectedAttachments,
     * each with its index. When download is set, the collected part equal to attachmentToDownload is
     * saved to its local file.
     */
    public static void collectAttachments(GMailMessage message,
                                           javax.mail.Part part,
                                           ArrayList<GMailAttachment> collectedAttachments,
                                           boolean download, // Will we download it?
                                           GMailAttachment attachmentToDownload, // If we will, which one?
                                           AttachmentCallback attachmentsCallback) throws IOException, javax.mail.MessagingException {
        // A missing part ends that branch of the recursion quietly instead of failing.
        if (part == null) {
            return;
        }
        String mimeType = part.getContentType();
        String contentEncoding = null;
        // Only the first value of a repeated header is used, both here and for Content-ID.
        String contentEncodingHeader[] = part.getHeader("Content-Transfer-Encoding");
        if (contentEncodingHeader != null && contentEncodingHeader.length > 0) {
            contentEncoding = contentEncodingHeader[0];
        }
        String contentIdHeader[] = part.getHeader("Content-ID");
        String contentIdString = null;
        if (contentIdHeader != null && contentIdHeader.length > 0) {
            contentIdString = contentIdHeader[0];
        }
        // True when the part has no Content-Disposition, whatever its name says. A part with no
        // disposition but with a content type, a transfer encoding and a Content-ID counts as
        // embedded. For example, a base64 image referenced as <img1> inside an HTML body is
        // collected but hidden from the list.
        boolean headerIsNotNull = (part.getDisposition() == null);
        boolean mimeTypeIsNotNull = (mimeType != null);
        boolean contentEncodingIsNotNull = (contentEncoding != null);
        boolean contentIdIsNotNull = (contentIdString != null);
        boolean isEmbeddedImage = headerIsNotNull && mimeTypeIsNotNull && contentEncodingIsNotNull && contentIdIsNotNull;
        // The multipart check comes first, so a container part is always recursed into, even if it
        // carries an attachment or inline disposition.
        if (MimeTypes.isMimeType(part, "multipart/*")) {
            // The part is multipart -> recurse
            javax.mail.Multipart mp = (javax.mail.Multipart)part.getContent();
            int count = mp.getCount();
            for (int i = 0; i < count; i++) {
                // Cancellation is checked before each child, so it takes effect between parts, not
                // in the middle of a download. The exception unwinds every recursion level:
                // fetchAttachment then returns false and getAttachments returns null.
                if (attachmentsCallback != null && attachmentsCallback.isCancelled()) {
                    LongTaskStopperException ltse = new LongTaskStopperException("LongTaskStopper stopped us from receiving attachment(s)");
                    throw ltse;
                }
                // Children are visited depth-first in body-part order. This order alone decides
                // each attachment's index, so both the listing pass and the download pass must
                // visit parts the same way.
                collectAttachments(message, mp.getBodyPart(i), collectedAttachments, download, attachmentToDownload, attachmentsCallback);
            }
        } else if ("attachment".equalsIgnoreCase(part.getDisposition()) ||
                "inline".equalsIgnoreCase(part.getDisposition()) ||
                isEmbeddedImage) {
            String attachmentMimeType = part.getContentType();
            if (attachmentMimeType != null) {
                // Normalizes the type before stripping its parameters; for example, "Image/PNG ;
                // name=a.png" becomes "image/png".
                attachmentMimeType = attachmentMimeType.toLowerCase(Locale.getDefault());
                int firstSemiColon = attachmentMimeType.indexOf(';');
                if (firstSemiColon != -1) {
                    // strip anything after the first ';' character.
                    // valid  formats are:
                    // Content-Type: image/jpeg; name="2500ah_person017.jpg"
                    // Content-Type: image/jpeg;name="2500ah_person017.jpg"
                    attachmentMimeType = attachmentMimeType.substring(0, firstSemiColon).trim();
                } else {
                    attachmentMimeType = attachmentMimeType.trim();
                }
            }
            // A part without a file name gets a generic one. If the type is image/png and
            // AndroidHelper returns the extension png, the name becomes "file.png". With no
            // extension, or no content type at all, it is plain "file".
            String fileName = GMailMessage.decodeText(part.getFileName());
            if (fileName == null) {
                // no file name: derive one from the mime type
                if (attachmentMimeType != null) {
                    String extension = AndroidHelper.getExtensionForMimeType(attachmentMimeType,
                            "c.listAttachments: unknown attachment mimetype" +
                                    " attachmentMimeType='" + attachmentMimeType + "'" +
                                    " part.getContentType()='" + part.getContentType() + "'");
                    if (extension != null) {
                        fileName =  "file." + extension;
                    } else {
                        fileName = "file";
                    }
                } else {
                    fileName = "file";
                }
            } else {
                // A name given by the message goes through TextHelpers.normalize and
                // StreamUtils.extractFileName before it becomes part of a local path.
                fileName = TextHelpers.normalize(fileName);
                fileName = StreamUtils.extractFileName(fileName, false);
            }

            File filesDir = AndroidHelper.getFilesDir();
            StringBuilder localFileNameBuilder = new StringBuilder();
            // The index is the list size before this attachment is added, so the first one found
            // gets 0. The local name joins the message cache name, "..", the index, "." and the
            // file name. The index keeps two attachments that share a file name from landing on
            // the same local file.
            int index = collectedAttachments.size();
            String localFileName = NullChecks.concat(
                    localFileNameBuilder.append(message.getCacheFileName() + ".." + index), ".", fileName);
            File file = new File(filesDir, localFileName);
            GMailAttachment attachmentData = new GMailAttachment();
            attachmentData.mimeType = attachmentMimeType;
            attachmentData.fileName = fileName;
            attachmentData.file = file;
            attachmentData.index = collectedAttachments.size();
            // Embedded images stay in the list so indexes and Content-ID lookups stay aligned, but
            // they are marked to be left out of the visible attachment list.
            attachmentData.doNotListInUI = isEmbeddedImage;

            // With a disposition, the Content-ID comes from MimePart.getContentID. Without one, it
            // is the raw header, and only when a transfer encoding is also present. Empty strings
            // are used instead of null because org.json drops a key whose value is null, and
            // getAttachments later reads disposition with getString, which fails on a missing key.
            if (part.getDisposition() != null) {
                attachmentData.disposition = part.getDisposition();
                if (part instanceof MimePart) {
                    attachmentData.contentId = ((MimePart) part).getContentID();
                } else {
                    attachmentData.contentId = "";
                }
            } else {
                attachmentData.disposition = "";
                if (contentEncoding != null && contentIdString != null) {
                    attachmentData.contentId = contentIdString;
                } else {
                    attachmentData.contentId = "";
                }
            }

            // Every matching part is added whether or not it is downloaded, so indexes of later
            // parts are the same in listing and download passes.
            collectedAttachments.add(attachmentData);
            if (download) {
                // The target is matched with GMailAttachment.equals against this freshly built
                // object. Whatever fields equals compares must therefore come out identical in
                // this walk.
                if (attachmentToDownload.equals(attachmentData)) {
                    // Picks a unit by powers of 1024: unitIndex = floor(log10(size) /
                    // log10(1024)). For 1536 bytes that is floor(3.186 / 3.010) = 1, and 1536 /
                    // 1024 = 1.5 gives "1.5" followed by units[1]. A size of zero or less leaves
                    // the string empty, and JavaMail reports -1 when the size is unknown.
                    long size = part.getSize();
                    String sizeString = "";
                    String units[] = StreamUtils.SIZE_UNITS;
                    if (size > 0) {
                        double porportion = (double)size;
                        double result = (Math.log10(porportion));
                        int unitIndex = (int)(result/Math.log10(1024));
                        // The pattern keeps at most one decimal and groups thousands, so 1.5
                        // prints as "1.5" and 3.0 as "3".
                        DecimalFormat newFormat = new DecimalFormat("#,##0.#");
                        sizeString += newFormat.format(porportion / Math.pow(1024, unitIndex));
                        sizeString += units[unitIndex];
                    }

                    File tempFile = null;
                    if (attachmentData.file != null) {
                        // download into a temporary file, renamed to the attachment file once complete
                        if (attachmentData.tempFile == null) {
                            // The temporary file is created in the target's own directory, so the
                            // later rename stays within one filesystem. The millisecond suffix
                            // keeps repeated downloads from sharing a name.
                            attachmentData.tempFile = new File(attachmentData.file.getParent(),
                                    attachmentData.getTempFilePrefix() + System.currentTimeMillis());
                        }
                        tempFile = attachmentData.tempFile;
                    }
                    // A false result from copyStream removes the temporary files and throws.
                    // fetchAttachment catches this and returns false, and no partial file is left
                    // under the attachment's name. On success, ProgressReporter is notified before
                    // the rename.
                    boolean result = StreamUtils.copyStream(part.getInputStream(), new FileOutputStream(tempFile));
                    if (result) {
                        ProgressReporter.report();
                    } else {
                        attachmentData.deleteTempFiles();
                        String messageId = attachmentData.toString();
                        throw new RuntimeException("Error while retrieving attachment");
                    }
                    tempFile.renameTo(file);
                    attachmentData.deleteTempFiles();
                    String messageId = attachmentData.toString();
                }
            } else {
                String messageId = attachmentData.toString();
            }
        } else {
            // the part is not an attachment: report unexpected content types
            try {
                // Parts that are neither multipart nor attachments are only reported, never
                // collected. Matching uses contains, so "text/html; charset=utf-8" falls under
                // text/. Types not in the list are logged with the part's description, type and
                // disposition.
                String contentType = part.getContentType();
                if (contentType != null) {
                    contentType = contentType.toLowerCase();

                    if (contentType.contains("text/")) {
                        // known content types are not reported
                    } else if (contentType.contains("application/octet-stream")) {
                    } else if (contentType.contains("message/delivery-status")) {
                    } else if (contentType.contains("message/rfc822")) {
                    } else if (contentType.contains("image/jpeg")) {
                    } else if (contentType.contains("image/jpg")) {
                    } else if (contentType.contains("image/x-png")) {
                    } else if (contentType.contains("image/png")) {
                    } else if (contentType.contains("image/gif")) {
                    } else if (contentType.contains("message/global-delivery-status")) {
                    } else {
                        String warn = "'" + part.getDescription() + "' (getContentType:'" +
                                part.getContentType() + "', getDisposition:'" +
                                part.getDisposition() + "')";
                        String unexpectedPartMessage = "Unexpected part " + warn;
                        BaseApplication.logThrowable("listAttachments", new Exception(unexpectedPartMessage));
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    public static String getContactAvatarUri(String emailAddress) {
        if (emailAddress == null) {
            return null;
        }
        String contactId = null;
        // The order must match the four placeholders in the selection string: account name,
        // account type, row MIME type, then the address itself, compared exactly.
        String[] selectionArgs = new String[] {
                util.DeviceUtils.getSelectedAccountName(),
                "com.google",
                ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE,
                emailAddress};

        Cursor cur_contact = null;
        try {
            cur_contact = BaseApplication.instance.getContentResolver().query(
                    ContactsContract.Data.CONTENT_URI,
                    CONTACT_PROJECTION,
                    "account_name= ? AND account_type= ? AND mimetype= ? AND data1= ?",
                    selectionArgs,
                    null);
            if (cur_contact != null && cur_contact.getCount() != 0) {
                // Only the first matching row is used when an address belongs to several contacts.
                cur_contact.moveToFirst();
                long contactIdLong = cur_contact.getLong(cur_contact.getColumnIndex(ContactsContract.CommonDataKinds.Email.CONTACT_ID));
                // For contact id 42 this produces ContactsContract.Contacts.CONTENT_URI with "/42"
                // appended, and its string form is returned.
                Uri contactUri = ContentUris.withAppendedId(
                        ContactsContract.Contacts.CONTENT_URI, contactIdLong);
                contactId = contactUri.toString();
            }
        } catch (Exception exc) {
        } finally {
            // Runs even when the query threw, so the cursor is released before the fallback
            // lookup.
            StreamUtils.closeQuietly(cur_contact);
        }

        if (contactId != null) {
            return contactId;
        }

        // fall back to the avatars of well-known domains
        int atPos = emailAddress.indexOf('@');
        if (atPos == -1) {
            return null;
        }
        String domain = emailAddress.substring(atPos);

        HashMap<String, String> uris;
        // Building under the class lock stops two threads from each creating and filling a map.
        // The lookup below uses the local reference outside the lock, and in this class the map is
        // written only inside this block.
        synchronized (MailHelper.class) {
            if (avatarUris == null) {
                avatarUris = new HashMap<String, String>();
                avatarUris.put("@seldelin.com", "drawable://" + DrawableIds.mail_at_seldelin_com);
                avatarUris.put("@google.com", "drawable://" + DrawableIds.mail_at_google_com);
                avatarUris.put("@accounts.google.com", "drawable://" + DrawableIds.mail_at_google_com);
                avatarUris.put("@dropbox.com", "drawable://" + DrawableIds.mail_at_dropbox_com);
                avatarUris.put("@skype.com", "drawable://" + DrawableIds.mail_at_skype_com);
                avatarUris.put("@facebookmail.com", "drawable://" + DrawableIds.mail_at_facebookmail_com);
                avatarUris.put("@twitter.com", "drawable://" + DrawableIds.mail_at_twitter_com);
                avatarUris.put("@yahoo-email.com", "drawable://" + DrawableIds.mail_at_yahoo_email_com);
                avatarUris.put("@youtube.com", "drawable://" + DrawableIds.mail_at_youtube_com);
                avatarUris.put("@microsoft.com", "drawable://" + DrawableIds.mail_at_microsoft_com);
            }
            uris = avatarUris;
        }

        String avatarUri = uris.get(domain);
        return avatarUri;
    }

    /**
     * Returns the message's attachments from the cache file "<cacheFileName>.attachments" if it
     * exists and is consistent; otherwise it walks the MIME tree and writes a new cache. A null
     * result means failure, while an empty list means no attachments were found. Embedded images
     * are included, marked doNotListInUI.
     */
    public static ArrayList<GMailAttachment> getAttachments(GMailMessage message, AttachmentCallback attachmentsCallback) {
        ArrayList<GMailAttachment> list = null;
        File f = AndroidHelper.getFilesFile(message.getCacheFileName() + ".attachments");
        if (f.exists()) {
            // read already listed attachments
            try {
                list = new ArrayList<GMailAttachment>();
                JSONArray ja = new JSONArray(AndroidHelper.readFileAsString(f));
                int amount1 = message.getAttachmentCount();
                int amount2 = ja.length();
                // A count different from the one stored on the message makes the cache stale. The
                // exception is caught below, the file is deleted, and the list is rebuilt from the
                // message.
                if (amount2 != amount1) {
                    throw new IllegalStateException("Wrong number of attachment!" +
                            " In JSON Array: " + amount2 +
                            "!= In GMailMessage: " + amount1 );
                }
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jo = ja.getJSONObject(i);
                    GMailAttachment a = new GMailAttachment();
                    a.file = new File(jo.getString("file"));
                    a.fileName = jo.getString("fileName");
                    a.mimeType = jo.getString("mimeType");
                    a.index = jo.getInt("index");
                    // contentID and doNotListInUI are optional when reading and default to "" and
                    // false, so cache files without those keys still load.
                    if (jo.has("contentID")) {
                        a.contentId = jo.getString("contentID");
                    } else {
                        a.contentId = "";
                    }
                    // disposition is required; a file missing it fails here and is deleted and
                    // rebuilt like any other unreadable cache.
                    a.disposition = jo.getString("disposition");
                    if (jo.has("doNotListInUI")) {
                        a.doNotListInUI = jo.getBoolean("doNotListInUI");
                    } else {
                        a.doNotListInUI = false;
                    }
                    list.add(a);
                }
                return list;
            } catch (Exception e) {
                AppLog.logException("GMailAttachmentHelper.getAttachments()", e.getMessage(), e);
                // Deleting the bad file means the rebuild below writes a fresh one, instead of
                // every later call failing on the same file.
                f.delete();
            }
        }
        list = new ArrayList<GMailAttachment>();
        try {
            javax.mail.Message mm = message.getMimeMessage(false);
            // Passing null as the target works only because download is false, so the target is
            // never compared.
            collectAttachments(message, (javax.mail.Part)mm, list, false /*download*/, null, attachmentsCallback);
            int amount1 = message.getAttachmentCount();
            int size = list.size();
            // The stored count only goes up. With 2 stored and 3 found, it becomes 3 and is
            // persisted through the content provider. With 2 stored and 1 found, it stays 2. If
            // the provider update fails, the whole call returns null and no cache is written.
            if (size > amount1) {
                message.setAttachmentCount(size);
                if (!GMailMessageContentProvider.updateMessage(message)) {
                    throw new IllegalStateException("error while updating attachment count" +
                            " from " + amount1 + " to " + size);
                }
            }
            f = AndroidHelper.getFilesFile(message.getCacheFileName() + ".attachments");
            JSONArray ja = new JSONArray();
            for (GMailAttachment a : list) {
                JSONObject jo = new JSONObject();
                // The canonical path is stored, and on reading it is used directly as the
                // attachment's file. A canonical path lookup that throws makes the whole listing
                // return null.
                jo.put("file", a.file.getCanonicalPath());
                // The file name is written through getFileName() but read back into the fileName
                // field, so both must agree for the cache to round-trip.
                jo.put("fileName", a.getFileName());
                jo.put("mimeType", a.mimeType);
                jo.put("index", a.index);
                jo.put("contentID", a.contentId);
                jo.put("disposition", a.disposition);
                jo.put("doNotListInUI", a.doNotListInUI);
                ja.put(jo);
            }
            AndroidHelper.writeStringToFile(f, ja.toString());
        } catch (Exception e) {
            AppLog.logException("GMailAttachmentHelper.listAttachments()", e.getMessage(), e);
            // A failure anywhere in the rebuild, including cancellation and the count update,
            // returns null and writes no cache file.
            list = null;
        }
        return list;
    }

    /**
     * Each row holds five strings: manufacturer, brand, model, screen diagonal in inches, and a
     * flag that is either "1" or empty. Diagonals come in mixed formats such as "8", "8.0" and
     * "12.40", so they need parsing before any numeric comparison.
     */
    public static final String[][] DEVICE_MODELS = {
            //                          device model                screen size
            // | manufacturer          | brand         | model    | inches   | flag        |
            { "Danew",               "Danew",       "Dbook_110",                "10.1",     ""          },
            { "Danew",               "Danew",       "Dbook112_EEA",             "10.1",     ""          },
            { "Danew",               "Danew",       "Dslide1018_v2",            "10.1",     ""          },
            { "Danew",               "Danew",       "Dslide_113",               "10.1",     ""          },
            { "Danew",               "Danew",       "Dslide_113",               "10.1",     ""          },
            { "Danew",               "Danew",       "Dslide_1020",              "10.1",     ""          },
            { "Danew",               "Danew",       "Konnect_509",              "5.0",      ""          },
            { "incar",               "Danew",       "Dslide_1025",              "10.5",     ""          },
            { "Deejoy",              "Danew",       "Dbook112_EEA",             "10.1",     ""          },
            { "V13",                 "V13",         "V13",                      "5.0",      ""          },
            { "Alco",                "RCA",         "RCT6513W87DK5e",           "11.5",     ""          },
            { "Alldocube",           "Alldocube",   "iPlay_20",                 "10.1",     ""          },
            { "ALLDOCUBE",           "ALLDOCUBE",   "T701",                     "6.98",     ""          },
            { "alps",                "YOTOPT",      "X109",                     "10.1",     ""          },
            { "Archos",              "archos",      "Archos Access 70 Wifi",    "7.0",      ""          },
            { "Archos",              "archos",      "Archos Access 101 3G v3",  "10.1",     ""          },
            { "Archos",              "archos",      "Archos Core 3g v4",        "10.1",     ""          },
            { "Archos",              "archos",      "Archos Hello 10",          "10.1",     ""          },
            { "Archos",              "archos",      "Archos Oxygen 101S",       "10.1",     ""          },
            { "BEISTA",              "BEISTA",      "K107",                     "10.1",     ""          },
            { "Blackview",           "Blackview",   "Tab 7 WiFi",               "10.1",     ""          },
            { "Blackview",           "Blackview",   "BV6100",                   "6.88",     "1"         },
            { "BMXC",                "BMXC",        "M863-EEA",                 "10",       ""          },
            { "DUODUOGO",            "tablet",      "tablet",                   "7",        ""          },
            { "emporia",             "emporia",     "S3mini",                   "5.0",      ""          },
            { "FISE",                "KONROW",      "SKY63",                    "6.26",     ""          },
            { "Google",              "google",      "Pixel 3 XL",               "6.3",      ""          },
            { "Google",              "google",      "Pixel 4a",                 "5.81",     ""          },
            { "Haier",               "LYF",         "LS-5014",                  "5.0",      ""          },
            { "hena",                "BEISTA",      "K107",                     "10.1",     ""          },
            { "hena",                "KLIPAD",      "KL6889",                   "10.1",     ""          },
            { "Hena",                "KLIPAD",      "KL9878",                   "9",        ""          },
            { "HMD Global",          "Nokia",       "Nokia T20",                "10.4",     ""          },
            { "HUAWEI",              "HUAWEI",      "AGS-W09",                  "9.6",      ""          },
            { "HUAWEI",              "HUAWEI",      "BAH-L09",                  "10.1",     ""          },
            { "HUAWEI",              "HUAWEI",      "BAH2-W19",                 "10.1",     ""          },
            { "HUAWEI",              "HUAWEI",      "BG2-U01",                  "7.0",      ""          },
            { "HUAWEI",              "HUAWEI",      "BGO-DL09",                 "7.0",      ""          },
            { "HUAWEI",              "HUAWEI",      "CMR-W09",                  "10.8",     ""          },
            { "HUAWEI",              "HUAWEI",      "KOB-L09",                  "8.0",      ""          },
            { "HUAWEI",              "HUAWEI",      "SHT-AL09",                 "8.4",      ""          },
            { "HUAWEI",              "HUAWEI",      "SHT-W09",                  "8.4",      ""          },
            { "HUAWEI",              "HUAWEI",      "AGS-L09",                  "9.6",      ""          },
            { "incar",               "gpelectronic","YC-3135D",                 "9.0",      ""          },
            { "incar",               "Philco",      "PTB7QSG_3G",               "7.0",      ""          },
            { "incar",               "Teclast",     "P20S_EEA",                 "10.1",     ""          },
            { "incar",               "Yestel x7",   "X7",                       "10.1",     ""          },
            { "INFINIX MOBILITY LIMITED", "Infinix","Infinix X680B",            "6.8",      "1"         },
            { "J6",                  "JUSYEA",      "J6",                       "10.0",     ""          },
            { "kiddoboo",            "kiddoboo",    "KB101",                    "10.1",     ""          },
            { "KLIPAD",              "KLIPAD",      "KL7809",                   "7.6",      ""          },
            { "KLIVER",              "KLIPAD",      "KLIPAD_SMART_I746",        "7.0",      ""          },
            { "LANIX",               "Lanix",       "Ilium L610",               "5.0",      ""          },
            { "LENOVO",              "Lenovo",      "Lenovo A6020a46",          "5.0",      ""          },
            { "LENOVO",              "Lenovo",      "Lenovo A6020a46",          "5.0",      ""          },
            { "Lenovo",              "Lenovo",      "Lenovo K520",              "5.65",     ""          },
            { "LENOVO",              "Lenovo",      "Lenovo TB-8504F",          "8.0",      ""          },
            { "LENOVO",              "Lenovo",      "Lenovo TB-8505F",          "8.0",      ""          },
            { "LENOVO",              "Lenovo",      "Lenovo TB-8505FS",         "8.0",      ""          },
            { "LENOVO",              "Lenovo",      "Lenovo TB-8505X",          "8.0",      ""          },
            { "LENOVO",              "Lenovo",      "Lenovo TB-X104F",          "10.1",     ""          },
            { "LENOVO",              "Lenovo",      "Lenovo TB-X104F1",         "10.1",     ""          },
            { "LENOVO",              "Lenovo",      "Lenovo TB-X104L",          "10.1",     ""          },
            { "LENOVO",              "Lenovo",      "Lenovo TB-X304F",          "10.1",     ""          },
            { "LENOVO",              "Lenovo",      "Lenovo TB-X304L",          "10.1",     ""          },
            { "LENOVO",              "Lenovo",      "Lenovo TB-X605F",          "10.1",     ""          },
            { "LENOVO",              "Lenovo",      "Lenovo TB-X606F",          "10.1",     ""          },
            { "LENOVO",              "Lenovo",      "Lenovo TB-X704L",          "10.1",     ""          },
            { "LGE",                 "lge",         "LM-Q730",                  "6.8",      "1"         },
            { "LGE",                 "lge",         "LM-X120",                  "5.45",     ""          },
            { "Logicom",             "Logicom",     "La_Tab_115",               "10.1",     ""          },
            { "MEBERRY",             "MEBERRY",     "M6",                       "10.1",     ""          },
            { "MEBERRY",             "MEBERRY",     "M6",                       "10.1",     ""          },
            { "Meberry",             "Meberry",     "M7",                       "10.1",     ""          },
            { "Mediacom",            "Mediacom",    "M-SP10MXHL",               "10.1",     ""          },
            { "Meizu",               "Meizu",       "Meizu M6s",                "5.7",      ""          },
            { "MobiWire",            "Kalley",      "ELEMENT PLAY",             "5.9",      ""          },
            { "motorola",            "motorola",    "moto e20",                 "6.5",      ""          },
            { "motorola",            "motorola",    "moto g stylus (2021)",     "6.8",      "1"         },
            { "motorola",            "motorola",    "moto g stylus 5G",         "6.81",     "1"         },
            { "motorola",            "motorola",    "moto g(7) play",           "5.7",      ""          },
            { "motorola",            "motorola",    "moto g(7) plus",           "6.2",      ""          },
            { "motorola",            "motorola",    "moto g(8) power lite",     "6.5",      ""          },
            { "motorola",            "motorola",    "moto g(8) power",          "6.4",      ""          },
            { "motorola",            "motorola",    "moto g(9) plus",           "6.81",     "1"         },
            { "Multilaser",          "Multilaser",  "M7-3G-PLUS",               "7.0",      ""          },
            { "niuniutab",           "niuniutab",   "KT107",                    "10.1",     ""          },
            { "ONN",                 "ONN",         "100015685-E",              "7.0",      ""          },
            { "OPPO",                "OPPO",        "CPH1937",                  "6.5",      ""          },
            { "OUKITEL",             "OUKITEL",     "K9",                       "7.12",     "1"         },
            { "Philco",              "Philco",      "Hit Max",                  "6.0",      ""          },
            { "Reliance",            "Orbic",       "RC555L",                   "5.5",      ""          },
            { "samsung",             "samsung",     "SAMSUNG-SM-T377A",         "8.0",      ""          },
            { "samsung",             "samsung",     "SM-A705FN",                "6.7",      "1"         },
            { "samsung",             "samsung",     "SM-A715F",                 "6.7",      "1"         },
            { "samsung",             "samsung",     "SM-F936B",                 "7.6",      "1"         },
            { "samsung",             "samsung",     "SM-G950F",                 "5.8",      ""          },
            { "samsung",             "samsung",     "SM-G973F",                 "6.1",      ""          },
            { "samsung",             "samsung",     "SM-G988B",                 "6.9",      "1"         },
            { "samsung",             "samsung",     "SM-G998B",                 "6.8",      "1"         },
            { "samsung",             "samsung",     "SM-G998B",                 "6.8",      "1"         },
            { "samsung",             "samsung",     "SM-N975F",                 "6.8",      "1"         },
            { "samsung",             "samsung",     "SM-N976V",                 "6.8",      "1"         },
            { "samsung",             "samsung",     "SM-N981U",                 "6.7",      "1"         },
            { "samsung",             "samsung",     "SM-N981U",                 "6.7",      "1"         },
            { "samsung",             "samsung",     "SM-N985F",                 "6.9",      "1"         },
            { "samsung",             "samsung",     "SM-N986B",                 "6.9",      "1"         },
            { "samsung",             "samsung",     "SM-P613",                  "10.4",     ""          },
            { "samsung",             "samsung",     "SM-P615",                  "10.4",     ""          },
            { "samsung",             "samsung",     "SM-S908B",                 "6.8",      "1"         },
            { "samsung",             "samsung",     "SM-T220",                  "8.7",      ""          },
            { "samsung",             "samsung",     "SM-T290",                  "8.0",      ""          },
            { "samsung",             "samsung",     "SM-T295",                  "8",        ""          },
            { "samsung",             "samsung",     "SM-T385",                  "8",        ""          },
            { "samsung",             "samsung",     "SM-T500",                  "10.4",     ""          },
            { "samsung",             "samsung",     "SM-T505",                  "10.4",     ""          },
            { "samsung",             "samsung",     "SM-T510",                  "10.1",     ""          },
            { "samsung",             "samsung",     "SM-T515",                  "10.1",     ""          },
            { "samsung",             "samsung",     "SM-T560NU",                "9.6",      ""          },
            { "samsung",             "samsung",     "SM-T560NU",                "9.6",      ""          },
            { "samsung",             "samsung",     "SM-T580",                  "10.1",     ""          },
            { "samsung",             "samsung",     "SM-T715",                  "8.0",      ""          },
            { "samsung",             "samsung",     "SM-T815",                  "9.7",      ""          },
            { "samsung",             "samsung",     "SM-T820",                  "9.7",      ""          },
            { "samsung",             "samsung",     "SM-T835",                  "10.5",     ""          },
            { "samsung",             "samsung",     "SM-T860",                  "10.5",     ""          },
            { "samsung",             "samsung",     "SM-T970",                  "12.40",    ""          },
            { "samsung",             "samsung",     "SM-X200",                  "10.5",     ""          },
            { "SKY",                 "SKY",         "Elite OctaX",              "8.0",      ""          },
            { "Southern Telecom",    "PACKARD_BELL","M11550",                   "11.6",     ""          },
            { "stack",               "Gone",        "N10",                      "7.0",      ""          },
            { "stack",               "T12",         "T12",                      "10.1",     ""          },
            { "stack",               "TDS10192T",   "TDS10192T",                "10.1",     ""          },
            { "Swissvoice",          "Swissvoice",  "G50",                      "5.0",      ""          },
            { "TCL",                 "Alcatel",     "5033D",                    "4.9",      ""          },
            { "TCL",                 "Alcatel",     "5033F",                    "4.9",      ""          },
            { "TCL",                 "Alcatel",     "8084_EEA",                 "10.0",     ""          },
            { "TCL",                 "Alcatel",     "9032Z",                    "8.0",      ""          },
            { "TCL",                 "T-Mobile",    "5007W",                    "6.2",      ""          },
            { "TCL",                 "TCL",         "8068",                     "7.0",      ""          },
            { "TCL",                 "TCL",         "9001A",                    "6.0",      ""          },
            { "TCL",                 "TCL",         "9001D",                    "6.0",      ""          },
            { "TCL",                 "TCL",         "9001X",                    "6.0",      ""          },
            { "TCL",                 "TCL",         "9049L",                    "8.0",      ""          },
            { "TCL",                 "TCL",         "T776O",                    "6.7",      "1"         },
            { "TCL",                 "TCL",         "T766H_EEA",                "6.52",     ""          },
            { "techain",             "CHUWI",       "Hi9Air",                   "10.1",     ""          },
            { "Teclast",             "Teclast",     "M30",                      "10.1",     ""          },
            { "Teclast",             "Teclast",     "P10_HD_EEA",               "10.1",     ""          },
            { "Teclast",             "Teclast",     "P20HD_EEA",                "10.1",     ""          },
            { "Teclast",             "Teclast",     "P80h",                     "8.0",      ""          },
            { "TECNO MOBILE LIMITED","TECNO",       "TECNO KD6",                "7.0",      "1"         },
            { "TECNO MOBILE LIMITED","TECNO",       "TECNO LC7",                "7.0",      "1"         },
            { "TECNO MOBILE LIMITED","TECNO",       "TECNO LC8",                "7.0",      "1"         },
            { "TOSCIDO",             "TOSCIDO",     "T28-EEA",                  "10.0",     ""          },
            { "Ulefone",             "Ulefone",     "Armor X7 Pro",             "5.0",      ""          },
            { "Ulefone",             "Ulefone",     "Note_7P",                  "6.1",      ""          },
            { "Ulefone",             "Ulefone",     "Ulefone_Note 7",           "6.1",      ""          },
            { "UMIDIGI",             "UMIDIGI",     "MT01",                     "10.4",     ""          },
            { "WIKO",                "WIKO",        "PULP 4G",                  "5.0",      ""          },
            { "Wingtech",            "T-Mobile",    "REVVL V+ 5G",              "6.82",     "1"         },
            { "worldchip",           "SAMTECH",     "TWIFI-06",                 "7.0",      ""          },
            { "Xiaomi",              "POCO",        "M2010J19CG",               "6.53",     ""          },
            { "Xiaomi",              "Redmi",       "M2003J15SC",               "6.53",     ""          },
            { "Xiaomi",              "Redmi",       "M2004J19C",                "6.53",     ""          },
            { "Xiaomi",              "Redmi",       "M2101K7AG",                "6.43",     ""          },
            { "Xiaomi",              "Xiaomi",      "MI MAX 3",                 "6.9",      "1"         },
            { "Yestel",              "Yestel x7",   "X7",                       "10.1",     ""          },
            { "YUMKEM",              "YUMKEM",      "N10-EEA",                  "10.1",     ""          },
    };

    /**
     * Shows a cancelable yes/no dialog with no title and no action for the no button, and only
     * while AndroidHelper considers the activity alive. Showing a dialog for a finished activity
     * fails with a window token error. It returns null when nothing was shown, so callers must
     * check the result.
     */
    public static Dialog showDialog(final FragmentActivity activity, String text, final ClickAction clickAction) {
        Dialog ret = null;
        if (!AndroidHelper.isActivityDead(activity)) {
            ret = MailHelper.showYesNoDialog(activity, null, text, clickAction, null, true);
            ret.show();
        }
        return ret;
    }

    /**
     * Reads the application's theme resource id from its PackageInfo once and caches it in
     * themeId. If the lookup throws, or the manifest sets no theme, the result is 0 and the lookup
     * runs again on the next call.
     */
    public static int getThemeId() {
        if (themeId == 0) {
            try {
                Context context = BaseApplication.instance.getApplicationContext();
                ApplicationInfo ai = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA).applicationInfo;
                themeId = ai.theme;
            } catch (Exception ignored) {
            }
        }
        return themeId;
    }

    /**
     * Replaces the view's StateListAnimator with three states checked in order, where the first
     * match wins. Enabled, liftable and not lifted animates elevation to 0. Any other enabled
     * state animates to value. The empty state set matches everything else, such as a disabled
     * view, and drops to 0 at once. For value 8f, a lifted enabled view animates to 8;
     * StateListAnimator needs API level 21 or higher.
     */
    public static void setElevationAnimated(View view, float value) {
        int duration = view.getResources().getInteger(IntegerResources.app_bar_elevation_anim_duration);
        StateListAnimator stateAnimator = new StateListAnimator();
        // The minus sign on state_lifted means that state must be absent for this entry to match.
        stateAnimator.addState(
                new int[]{ android.R.attr.state_enabled, AttrResources.state_liftable, - AttrResources.state_lifted },
                ObjectAnimator.ofFloat(view, "elevation", 0f).setDuration(duration)
        );
        stateAnimator.addState(
                new int[]{ android.R.attr.state_enabled },
                ObjectAnimator.ofFloat(view, "elevation", value).setDuration(duration)
        );
        // The empty state array must come last, because it matches every state and would shadow
        // any entry after it.
        stateAnimator.addState(
                new int[]{},
                ObjectAnimator.ofFloat(view, "elevation", 0f).setDuration(0)
        );
        view.setStateListAnimator(stateAnimator);
    }
}

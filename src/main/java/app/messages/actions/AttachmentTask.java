/*
 * Handles a click on a message attachment: action 0 saves the attachment's file to shared storage,
 * and any other action hands the fragment and attachment to a background task that opens it. For a
 * save, the MIME type selects a media format. A generic octet-stream type is resolved from the
 * file extension instead, trying the audio, image, video, e-book and document lookups in that
 * order. Images, video and audio go to the media store, with a fallback that copies the file into
 * a public folder and runs a media scan. E-books and all other files go through
 * Toasts.saveForApplication with a package name taken from SeldelinBaseApps. The result is shown
 * in a long toast, or by MediaScanListener when the scan fallback runs.
 */
package app.messages.actions;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.widget.Toast;

import app.settings.ClickAction;
import com.seldelin.messages.fragments.MessagesDisplayMessageFragment;
import com.seldelin.messages.gmail.provider.model.GMailAttachment;
import com.seldelin.shared.BaseApplication;
import com.seldelin.shared.SeldelinBaseApps;
import com.seldelin.shared.io.format.Audio;
import com.seldelin.shared.io.format.Document;
import com.seldelin.shared.io.format.EBook;
import com.seldelin.shared.io.format.Image;
import com.seldelin.shared.io.format.Video;
import com.seldelin.shared.provider.AppFileProvider;
import core.BackgroundRunner;
import core.StringResources;
import app.format.MediaFormat;
import app.util.AndroidHelper;
import logging.AppLog;
import paths.PublicMediaFolders;
import io.StreamUtils;
import toasts.Toasts;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Action at click on message attachments
 */
public final class AttachmentTask implements ClickAction {

    /**
     * Used only by the open task in the default branch; a save never touches it.
     */
    public final MessagesDisplayMessageFragment fragment;

    public final GMailAttachment attachment;

    /**
     * 0 saves the attachment; every other value opens it.
     */
    public final int action;

    public AttachmentTask(final MessagesDisplayMessageFragment fragment, final GMailAttachment attachment, final int action) {
        super();
        this.action = action;
        this.fragment = fragment;
        this.attachment = attachment;
    }

    @Override
    public void perform() {
        switch (action) {
            case 0 -> {
                try {
                    // May be replaced below by a type found from the extension; this is the type
                    // passed to the media store.
                    String mediaType = attachment.mimeType;
                    String humanString;
                    String filePath;
                    Uri savedUri = null;
                    // false when the result is reported by the media scanner instead
                    boolean showResult = true;
                    MediaFormat mediaInfo = null;
                    // Example: "notes.xyz" sent as octet-stream with no match in any of the five
                    // lookups leaves mediaInfo null, so the file falls to the last branch and the
                    // toast uses Document.TXT's human name.
                    if ("application/octet-stream".equals(mediaType)) {
                        String fileName = attachment.getFileName();
                        String extension = AndroidHelper.getFileExtension(fileName);
                        // A name without an extension yields null here, which leaves mediaInfo
                        // null.
                        if (extension != null) {
                            mediaInfo = Audio.getByExtension(extension);
                            if (mediaInfo == null) mediaInfo = Image.getByExtension(extension);
                            if (mediaInfo == null) mediaInfo = Video.getByExtension(extension);
                            if (mediaInfo == null) mediaInfo = EBook.getByExtension(extension);
                            if (mediaInfo == null) mediaInfo = Document.getByExtension(extension);
                        }
                        if (mediaInfo != null && mediaInfo.getMimeType() != null) {
                            String.format("Changing mediaType from %s to %S", mediaType, mediaInfo.getMimeType());
                            // The type is replaced only when the matched format has a MIME type of
                            // its own.
                            mediaType = mediaInfo.getMimeType();
                        }
                    } else {
                        // Other types are looked up by MIME type; an unknown type gives null and
                        // goes to the last branch.
                        mediaInfo = AppLog.findMediaFormat(mediaType);
                    }
                    // Starts as the attachment name; the e-book and last branches replace it with
                    // the saved path when a URI comes back.
                    filePath = attachment.getFileName();
                    if ((mediaInfo instanceof Image) || (mediaInfo instanceof Video) || (mediaInfo instanceof Audio)) {
                        try {
                            BaseApplication app = BaseApplication.instance;
                            File attachmentFile = attachment.file;
                            String saveFilename = attachment.getFileName();
                            // Declared outside the try so the finally block can close it whether
                            // or not the open succeeded.
                            FileInputStream fis = null;
                            try {
                                fis = new FileInputStream(attachmentFile);
                                savedUri = Toasts.saveToMediaStore(app, fis, saveFilename, mediaType);
                            } catch (IOException fnfe) {
                                // savedUri stays null and is reported as a save error
                            } finally {
                                StreamUtils.closeQuietly(fis);
                            }
                        } catch (Exception mse0) {
                            // On success the scan listener reports instead; a failed copy shows
                            // the save error below.
                            showResult = false;
                            // Runs only when the media store save threw something other than an
                            // IOException.
                            try {
                                File dirToSaveTo = null;
                                // Images go to the pictures folder, video to the videos folder and
                                // audio to the audio folder, each created first when missing.
                                if ((mediaInfo instanceof Image) || (mediaInfo instanceof Video)) {
                                    dirToSaveTo = mediaInfo instanceof Image ? PublicMediaFolders.PATH_PICTURES : PublicMediaFolders.PATH_VIDEOS;
                                    if (!dirToSaveTo.exists()) dirToSaveTo.mkdirs();
                                } else if (mediaInfo instanceof Audio) {
                                    dirToSaveTo = PublicMediaFolders.PATH_AUDIO;
                                    if (!dirToSaveTo.exists()) dirToSaveTo.mkdirs();
                                }
                                // A name that escapes the folder, such as "../x.jpg", throws here
                                // and reaches the catch below, which turns the save error toast
                                // back on.
                                File targetFile = resolveInside(dirToSaveTo, attachment.getFileName());
                                AndroidHelper.copyFile(attachment.file, targetFile);
                                Uri uri = Uri.fromFile(targetFile);
                                // The listener receives the attachment name, not the target path,
                                // so its toast names the file as it was sent.
                                MediaScanListener scanListener = new MediaScanListener(mediaInfo, filePath);
                                // The scan gets the copied file's path and a MIME type worked out
                                // again from its name.
                                File imageFile = new File(uri.getPath());
                                MediaScannerConnection.scanFile(BaseApplication.instance,
                                        new String[]{imageFile.toString()}, new String[]{AndroidHelper.getMimeType(imageFile.getName())}, scanListener);
                            } catch (Exception mse1) {
                                // savedUri is still null here, so the toast below reports a save
                                // error.
                                showResult = true;
                            }
                        }
                    } else if (mediaInfo instanceof EBook) {
                        // On success the toast shows the path behind the returned URI instead of
                        // the attachment name.
                        savedUri = Toasts.saveForApplication(attachment.file, attachment.getFileName(), SeldelinBaseApps.LEISURES.getPackageName());
                        if (savedUri != null) {
                            filePath = AppFileProvider.getPathFromUri(savedUri);
                        }
                    } else {
                        String saveFileName = attachment.getFileName();
                        // Providing the name of the application to use to save the file
                        String prefShortName = SeldelinBaseApps.PHOTOS.getPackageName();
                        savedUri = Toasts.saveForApplication(attachment.file, saveFileName, prefShortName);
                        if (savedUri != null) {
                            filePath = AppFileProvider.getPathFromUri(savedUri);
                        }
                        // Gives the success toast a human name when no format matched.
                        if (mediaInfo == null) mediaInfo = Document.TXT;
                    }
                    // False only while a media scan is pending, since the scan listener then
                    // reports instead.
                    if (showResult) {
                        // The success text is the format's human name, a space, and filePath.
                        if (savedUri != null) humanString = BaseApplication.instance.getString(StringResources.shared_save_success,
                                mediaInfo.getHumanName() + " " + filePath);
                        else
                            humanString = BaseApplication.instance.getString(StringResources.shared_save_error, attachment.getFileName());
                        Toasts.show(Toast.LENGTH_LONG, humanString);
                    }
                } catch (Exception e) {
                    // Any failure not handled above, including in the format lookup or in building
                    // the message, ends in the save error toast.
                    Toasts.show(Toast.LENGTH_LONG,
                            BaseApplication.instance.getString(StringResources.shared_save_error, attachment.getFileName()));
                }
            }
            default -> {
                // Opening runs off the UI thread through BackgroundRunner, using a TwoArgRunnable
                // built from the fragment and attachment.
                android.support.v4.media.TwoArgRunnable openTask = new android.support.v4.media.TwoArgRunnable(7, fragment, attachment);
                BackgroundRunner.execute("MessagesDisplayMessageFragment - openAttachment", openTask, false);
            }
        }
    }

    /**
     * Compares canonical paths so that ".." parts and links are resolved before the check.
     * Example: dir "/sdcard/Pictures" with name "../a.jpg" gives "/sdcard/a.jpg", which does not
     * start with "/sdcard/Pictures/", so an IOException is thrown. The appended separator stops
     * "/sdcard/Pictures2/a.jpg" from counting as inside "/sdcard/Pictures".
     */
    private static File resolveInside(final File dir, final String name) throws IOException {
        File target = new File(dir, name);
        String basePath = dir.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        if (!targetPath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator)) {
            throw new IOException("Invalid file name: " + name);
        }
        return target;
    }
}

/*
 * Describes the video container formats the app handles, each with a MIME type and a list of file
 * extensions whose first entry is the default. Static lookups map an extension or MIME type back
 * to a constant, and isVideo, hasExtension and containsVideo test strings or files for video
 * content. Instance methods return display strings from application resources and create uniquely
 * named files in the shared video directory.
 */
package com.seldelin.shared.io.format;

import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.seldelin.shared.BaseApplication;

import logging.AppLog;

import app.format.FormatFilterPredicate;
import app.format.MediaFormat;
import app.util.AndroidHelper;

import core.StringResources;

import media.MediaDirectories;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;

public enum Video implements MediaFormat {
    WEBM("video/webm"),
    MP4("video/mp4"),
    MKV("video/x-matroska");

    private String mimeType;
    private String[] extensions;

    /**
     * With no extensions passed, the lower-cased constant name becomes the only extension, so each
     * of the three constants gets exactly one: webm, mp4 and mkv. Locale.ROOT keeps the
     * lower-casing independent of the device language.
     */
    Video(String mimeType, String... extensions) {
        this.mimeType = mimeType;
        if (extensions.length == 0) {
            this.extensions = new String[]{name().toLowerCase(Locale.ROOT)};
        } else {
            this.extensions = extensions;
        }
    }

    public static boolean hasExtension(String string, Video format) {
        return Arrays.stream(format.extensions).anyMatch(new FormatFilterPredicate(string, 5));
    }

    /**
     * Reports video when the retriever returns a value for the has-video key, since it returns
     * null when there is no video track. Any failure while opening or reading, such as a missing
     * file, yields false rather than an exception.
     */
    public static boolean containsVideo(File file) {
        boolean hasVideo = false;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            String hasVideoStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO);
            hasVideo = hasVideoStr != null;
        } catch (Exception e) {
        } finally {
            // Frees the retriever's native side and the file it opened.
            try {
                retriever.release();
            } catch (Exception e) {
            }
        }
        return hasVideo;
    }

    /**
     * Returns the first constant in declaration order whose extensions match, or null for a null
     * extension or no match.
     */
    public static Video getByExtension(String extension) {
        if (extension == null)
            return null;

        Video[] formats = Video.values();
        for (Video format : formats) {
            if (format.contains(extension))
                return format;
        }

        return null;
    }

    /**
     * Compares case-insensitively, so "VIDEO/MP4" gives MP4; null or an unknown type gives null.
     */
    public static Video getByMimeType(String mimeType) {
        if (mimeType == null)
            return null;

        Video[] formats = Video.values();
        for (Video format : formats) {
            if (format.mimeType.equalsIgnoreCase(mimeType))
                return format;
        }
        return null;
    }

    public static Uri getVideoMediaUri() {
        Uri mediaUri;
        // From Android Q on, the URI is taken for the primary external volume by name; earlier
        // versions use the fixed EXTERNAL_CONTENT_URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            mediaUri = MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
        } else {
            mediaUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        }
        return mediaUri;
    }

    public static boolean isSupportedMimeType(String mimeType) {
        return getByMimeType(mimeType) != null;
    }

    /**
     * True for a string that starts with the external video content URI or that the filter
     * predicate accepts for any constant; null is always false.
     */
    public static boolean isVideo(String string) {
        return string != null
                && ((MediaStore.Video.Media.EXTERNAL_CONTENT_URI != null && string.startsWith(MediaStore.Video.Media.EXTERNAL_CONTENT_URI.toString()))
                || Arrays.stream(values()).anyMatch(new FormatFilterPredicate(string, 4)));
    }

    public boolean contains(String extension) {
        return AppLog.containsAny(extension, extensions);
    }

    /**
     * Creates the video directory if missing, then gets a unique file for baseName with the
     * default extension, e.g. MP4 and "clip" use "mp4".
     */
    public File createNewFile(String baseName) {
        String extension = getDefaultExtension();
        File baseDir = MediaDirectories.videoDirectory;
        if (!baseDir.exists())
            baseDir.mkdirs();
        return AndroidHelper.createUniqueFile(baseDir, baseName, extension);
    }

    @Override
    public String getDefaultExtension() {
        // The constructor never leaves the array empty, so index 0 always exists.
        return extensions[0];
    }

    public String getDefaultFileName() {
        return BaseApplication.instance.getString(StringResources.shared_format_video_default_file_name);
    }

    public String getDownloadText() {
        return BaseApplication.instance.getString(StringResources.shared_format_video_download);
    }

    public String[] getExtensions() {
        return extensions;
    }

    @Override
    public String getHumanName() {
        return BaseApplication.instance.getString(StringResources.shared_format_video);
    }

    @Override
    public String getMimeType() {
        return mimeType;
    }

    /**
     * Same as createNewFile(String), but the given format string is used as the extension.
     */
    public File createNewFile(String baseName, String format) {
        File baseDir = MediaDirectories.videoDirectory;
        if (!baseDir.exists())
            baseDir.mkdirs();
        return AndroidHelper.createUniqueFile(baseDir, baseName, format);
    }

    public boolean isMediaStoreFormat() {
        return true;
    }
}

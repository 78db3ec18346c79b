package logging;

import android.util.Log;

import app.format.MediaFormat;

import com.seldelin.shared.io.format.Audio;
import com.seldelin.shared.io.format.Document;
import com.seldelin.shared.io.format.EBook;
import com.seldelin.shared.io.format.Image;
import com.seldelin.shared.io.format.Video;

import core.AppLogger;

/**
 * Logging helpers of the mail code, and the look-ups of a media format by MIME type or extension.
 */
public final class AppLog {
    /** The log level in force: android.util.Log's priorities, WARN by default. */
    public static int logLevel = Log.WARN;

    private AppLog() {
    }

    public static void init() {
        logLevel = Log.WARN;
    }

    public static void logError(String method, String message, Throwable t) {
        AppLogger.getInstance().logErrorDetails(t, method, message, true);
    }

    public static void logException(String method, String message, Throwable t) {
        AppLogger.getInstance().logErrorDetails(t, method, message, false);
    }

    public static void error(String method, String message, Throwable t) {
        AppLogger.getInstance().logErrorDetails(t, method, message, false);
    }

    /** The format of a MIME type, among images, videos, audio, e-books and documents, or null. */
    public static MediaFormat findMediaFormat(String mimeType) {
        if (mimeType == null) {
            return null;
        }
        MediaFormat format = Image.getByMimeType(mimeType);
        if (format == null) format = Video.getByMimeType(mimeType);
        if (format == null) format = Audio.getByMimeType(mimeType);
        if (format == null) format = EBook.getByMimeType(mimeType);
        if (format == null) format = Document.getByMimeType(mimeType);
        return format;
    }

    public static boolean contains(String value, String[] values) {
        if (value == null || values == null) {
            return false;
        }
        for (String candidate : values) {
            if (value.equalsIgnoreCase(candidate)) {
                return true;
            }
        }
        return false;
    }

    public static boolean containsAny(String value, String[] values) {
        return contains(value, values);
    }
}

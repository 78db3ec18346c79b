/*
 * Static lookup tables for file extensions. One table maps a document extension to an app that can
 * show it, and another maps extensions to MIME types for when the platform lookup fails.
 * guessExtension searches the MIME table in reverse, and resolveAttribute reads a theme attribute.
 * The tables are public arrays read by row index. In the app table, column 0 is the extension,
 * column 1 the package and column 2 the display name. In the MIME table, column 0 is the extension
 * and column 1 the type.
 */
package files;

import android.content.Context;
import android.util.TypedValue;

import com.seldelin.shared.BaseApplication;

import toasts.Toasts;

import java.util.Locale;

/**
 * File-extension tables: the apps suggested for some document types, and an extension-to-MIME
 * table used when the platform's MimeTypeMap does not know an extension. Also holds small checks
 * that the file helpers share.
 */
public final class FileExtensions {

    private FileExtensions() {
    }

    /**
     * Rows of {extension, package, app name}: the app proposed for installation, and preferred for
     * viewing, when a file of that extension is opened. Office documents and PDF files, which the
     * platform cannot show by itself.
     */
    public static final String[][] extensionApps = {
            {"pdf", "com.adobe.reader", "Adobe Acrobat Reader"},
            {"doc", "com.microsoft.office.word", "Microsoft Word"},
            {"docx", "com.microsoft.office.word", "Microsoft Word"},
            {"xls", "com.microsoft.office.excel", "Microsoft Excel"},
            {"xlsx", "com.microsoft.office.excel", "Microsoft Excel"},
            {"pptx", "com.microsoft.office.powerpoint", "Microsoft PowerPoint"},
    };

    /**
     * Extensions whose missing MIME type is not worth reporting: the empty extension of a name
     * ending in a dot.
     */
    public static final String[] nonLoggedExtensions = {""};

    /**
     * Rows of {extension, MIME type}, lower case, grouped by type with each type's usual extension
     * first. An extension may appear with several types. Taken from the common mime.types list,
     * for the extensions of the io.format types and extensionApps, and txt and html.
     */
    public static final String[][] extensionMimeTypes = {
            {"epub", "application/epub+zip"},
            {"doc", "application/msword"},
            {"pdf", "application/pdf"},
            {"rtf", "application/rtf"},
            {"xls", "application/vnd.ms-excel"},
            {"xlsm", "application/vnd.ms-excel.sheet.macroEnabled.12"},
            {"ppt", "application/vnd.ms-powerpoint"},
            {"pptm", "application/vnd.ms-powerpoint.presentation.macroEnabled.12"},
            {"docm", "application/vnd.ms-word.document.macroEnabled.12"},
            {"pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation"},
            {"xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"},
            {"docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"},
            {"aac", "audio/aac"},
            {"flac", "audio/flac"},
            {"m4a", "audio/mp4"},
            {"mp3", "audio/mpeg"},
            {"ogg", "audio/ogg"},
            {"opus", "audio/ogg"},
            {"wav", "audio/x-wav"},
            {"apng", "image/apng"},
            {"avif", "image/avif"},
            {"bmp", "image/bmp"},
            {"gif", "image/gif"},
            {"heic", "image/heic"},
            {"heif", "image/heif"},
            {"jpeg", "image/jpeg"},
            {"jpg", "image/jpeg"},
            {"png", "image/png"},
            {"webp", "image/webp"},
            {"html", "text/html"},
            {"txt", "text/plain"},
            {"mp4", "video/mp4"},
            {"mpeg", "video/mpeg"},
            {"webm", "video/webm"},
            {"mkv", "video/x-matroska"},
            {"opus", "audio/opus"},
            {"jpg", "image/jpg"},
    };

    /**
     * Delegates to Toasts.checkArgument, so the behaviour on a false condition is defined there.
     */
    public static void checkArgument(boolean condition) {
        Toasts.checkArgument(condition);
    }

    /**
     * The extension of the first row with this MIME type (parameters after ';' ignored), or null.
     * context names the caller in the report of an unknown type.
     */
    public static String guessExtension(String mimeType, String context) {
        if (mimeType == null) {
            return null;
        }
        String type = mimeType;
        // Parameters after the first ';' are cut off. For example, "image/jpeg; charset=x" becomes
        // "image/jpeg".
        int semicolon = type.indexOf(';');
        if (semicolon != -1) {
            type = type.substring(0, semicolon);
        }
        // Trimming and lower-casing with Locale.US lets "IMAGE/JPEG " match. A fixed locale keeps
        // letters such as 'I' from changing under some default locales.
        type = type.trim().toLowerCase(Locale.US);
        // The first matching row wins. For "image/jpeg" the scan reaches the "jpeg" row before
        // "jpg", so it returns "jpeg".
        for (String[] row : extensionMimeTypes) {
            if (row[1].equals(type)) {
                return row[0];
            }
        }
        // A miss is reported only when the caller passed a context. The generic octet-stream type
        // is never reported, because no single extension belongs to it.
        if (context != null && !"application/octet-stream".equals(type)) {
            BaseApplication.logThrowable("FileExtensions.guessExtension",
                    new Exception("No extension for MIME type -" + mimeType + "- (" + context + ")"));
        }
        return null;
    }

    /** The theme's value of the attribute, or null when the theme does not set it. */
    public static TypedValue resolveAttribute(Context context, int attribute) {
        TypedValue typedValue = new TypedValue();
        // With resolveRefs true, a theme attribute that points to another resource is followed to
        // its final value.
        if (context.getTheme().resolveAttribute(attribute, typedValue, true)) {
            return typedValue;
        }
        return null;
    }
}

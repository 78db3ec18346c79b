/*
 * Static helpers that copy streams, close streams and cursors without throwing, and clean a file
 * name so it can be used on disk. copyStream builds on copy and closeQuietly, and sanitizeFileName
 * builds on extractFileName.
 */
package io;

import android.database.Cursor;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream, cursor and file-name helpers.
 */
public final class StreamUtils {
    /**
     * Unit labels from bytes up to terabytes, in increasing order, so an index into the array
     * picks a unit.
     */
    public static final String[] SIZE_UNITS = {"B", "KB", "MB", "GB", "TB"};

    private StreamUtils() {
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException | RuntimeException ignored) {
                // nothing more can be done with a stream that does not close
            }
        }
    }

    /**
     * Checking isClosed first avoids a second close on a cursor that is already closed. A null
     * cursor is ignored.
     */
    public static void closeQuietly(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    /** Copies the whole input to the output; both stay open. Returns the number of bytes. */
    public static long copy(InputStream in, OutputStream out) throws IOException {
        // The 8 KB buffer bounds memory use whatever the size of the stream.
        byte[] buffer = new byte[8192];
        long total = 0;
        int n;
        // read may return fewer bytes than the buffer holds, so only n bytes are written each
        // time. Only -1 ends the loop.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
            total += n;
        }
        // The flush pushes out bytes that a buffered output still holds, so they are written even
        // though the stream stays open.
        out.flush();
        return total;
    }

    /** Copies the input to the output and closes both; false when the copy failed. */
    public static boolean copyStream(InputStream in, OutputStream out) {
        // Only an IOException turns into false. A RuntimeException still propagates, but the
        // finally block closes both streams first.
        try {
            copy(in, out);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /** A file name without the characters that file systems refuse; with keepExtension false the extension goes too. */
    public static String sanitizeFileName(String fileName, boolean keepExtension) {
        if (fileName == null) {
            return null;
        }
        // The directory part is always dropped first, and the extension only when keepExtension is
        // false.
        String name = extractFileName(fileName, !keepExtension);
        // Each character that is illegal in a file name, including control characters, becomes
        // '_'. For example, "docs/report:v1.pdf" with keepExtension true gives "report_v1.pdf".
        return name.replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}]", "_").trim();
    }

    /** The last path segment of a name; with stripExtension its extension goes too (an attachment keeps it). */
    public static String extractFileName(String fileName, boolean stripExtension) {
        // Both '/' and '\' count as separators. max picks whichever comes last, and when there is
        // none, -1 + 1 keeps the whole string.
        String name = fileName.substring(Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\')) + 1);
        int dot = name.lastIndexOf('.');
        // A dot at index 0 is not treated as an extension, so ".profile" stays whole. For example,
        // "a.b.txt" with stripExtension gives "a.b".
        return !stripExtension || dot <= 0 ? name : name.substring(0, dot);
    }
}

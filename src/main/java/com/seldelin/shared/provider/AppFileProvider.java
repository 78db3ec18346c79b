/*
 * Serves files from the app's private directory through content URIs whose path is a file name
 * relative to that directory. getUriForFile builds such URIs, and getFileForUri turns them back
 * into files and refuses any path that resolves outside the directory; delete and openFile both go
 * through it. insert runs commands keyed by ContentValues entries: create an empty uniquely named
 * file, copy a finished download into the directory or into the media store, or copy a file into
 * the media store. query lists the directory, while update and getType change nothing.
 */
package com.seldelin.shared.provider;

import android.app.DownloadManager;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import app.home.provider.DispatchConsumer;

import com.seldelin.shared.BaseApplication;

import directories.AppDirectories;

import app.util.AndroidHelper;

import files.FilePredicate;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.stream.Stream;

import toasts.Toasts;

import io.StreamUtils;

import text.TextHelpers;

public class AppFileProvider extends ContentProvider {
    /**
     * Column names of every cursor that query returns.
     */
    public static final String[] DEFAULT_PROJECTION = new String[]{
            "uri",
            "local_filename"
    };

    /**
     * Resolves the decoded path under the app directory and canonicalises it, which collapses ".."
     * segments. The result must equal the directory or start with it plus a separator, so "/../x"
     * throws SecurityException, and a sibling such as "app2" cannot pass as lying under "app". A
     * canonicalisation failure becomes IllegalArgumentException.
     */
    public static File getFileForUri(Uri uri, Context context) {
        String path = Uri.decode(uri.getEncodedPath());

        File appDirectory = AppDirectories.getAppDirectory(context);

        File file = new File(appDirectory, path);
        try {
            file = file.getCanonicalFile();
            // Reject paths that escape the app directory
            String rootPath = appDirectory.getCanonicalPath();
            if (!file.getPath().equals(rootPath) && !file.getPath().startsWith(rootPath + File.separator)) {
                throw new SecurityException("Resolved path is outside of the app directory: " + file);
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("Failed to resolve canonical path for " + file);
        }

        return file;
    }

    /**
     * Returns the decoded path without one leading slash, e.g. "/a%20b.mp4" gives "a b.mp4"; a URI
     * without a path gives null.
     */
    public static String getPathFromUri(Uri uri) {
        String path = uri.getEncodedPath();
        if (path == null) {
            return null;
        }

        path = Uri.decode(path);
        if (path != null && path.startsWith("/")) {
            path = path.substring(1);
        }
        return path;
    }

    /**
     * Only the file's name goes into the path, with "/" left unescaped, so the URI resolves
     * through getFileForUri to a file directly in the app directory. The authority is the package
     * name plus ".AppFileProvider".
     */
    public static Uri getUriForFile(File file) {
        String authority = BaseApplication.instance.getPackageName() + ".AppFileProvider";
        return new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT)
                .authority(authority)
                .encodedPath(Uri.encode(file.getName(), "/"))
                .build();
    }

    @Override
    public final boolean onCreate() {
        return true;
    }

    @Override
    public final int delete(Uri uri, String selection, String[] selectionArgs) {
        File file = getFileForUri(uri, this.getContext());
        // Returns the affected row count in ContentProvider terms: 1 when the file was deleted,
        // else 0.
        return file.delete() ? 1 : 0;
    }

    @Override
    public final String getType(Uri uri) {
        return null;
    }

    @Override
    public final Uri insert(Uri uri, ContentValues values) {
        Uri result = null;
        // The action keys are tested in this order, so if several are present only the first one
        // found is carried out; with none, null is returned.
        if (values.containsKey("ACTION__CREATE_NEW_FILE")) {
            String fileName = values.getAsString("FILE_NAME");
            fileName = TextHelpers.sanitize(fileName);
            fileName = StreamUtils.sanitizeFileName(fileName, true);
            // The name is split at its first dot, so "clip.final.mp4" becomes base "clip" and
            // extension "final.mp4". A name without a dot is all base and has no extension.
            int dotIndex = fileName.indexOf('.');
            File file = AndroidHelper.createUniqueFile(AppDirectories.getAppDirectory(this.getContext()),
                    dotIndex < 0 ? fileName : fileName.substring(0, dotIndex), dotIndex < 0 ? "" : fileName.substring(dotIndex + 1));
            result = getUriForFile(file);
        } else if (values.containsKey("ACTION__COPY_DOWNLOAD")) {
            String fileName = values.getAsString("FILE_NAME");
            String copyUriStr = values.getAsString("DOWNLOAD_LOCAL_URI");
            Uri copyUri = Uri.parse(copyUriStr);
            long downloadId = values.getAsLong("DOWNLOAD_ID");
            fileName = TextHelpers.sanitize(fileName);
            fileName = StreamUtils.sanitizeFileName(fileName, true);
            int dotIndex = fileName.indexOf('.');
            File newFile = AndroidHelper.createUniqueFile(AppDirectories.getAppDirectory(this.getContext()),
                    dotIndex < 0 ? fileName : fileName.substring(0, dotIndex), dotIndex < 0 ? "" : fileName.substring(dotIndex + 1));
            InputStream inputStream;
            boolean copySuccess;
            try {
                ContentResolver resolver = this.getContext().getContentResolver();
                inputStream = resolver.openInputStream(copyUri);
                OutputStream outputStream = new FileOutputStream(newFile);
                // Any exception while opening the source or copying counts as a failed copy.
                copySuccess = StreamUtils.copyStream(inputStream, outputStream);
            } catch (Exception e) {
                copySuccess = false;
            }
            // Only after a successful copy is the download removed from DownloadManager and the
            // new file's URI returned.
            if (copySuccess) {
                DownloadManager downloadManager = (DownloadManager) this.getContext().getSystemService(Context.DOWNLOAD_SERVICE);
                downloadManager.remove(downloadId);
                result = getUriForFile(newFile);
            }
        } else if (values.containsKey("ACTION__COPY_DOWNLOAD_IN_MEDIA_STORE")) {
            long downloadId = values.getAsLong("DOWNLOAD_ID");
            Uri copyUri = Uri.parse(values.getAsString("DOWNLOAD_LOCAL_URI"));
            String fileName = values.getAsString("FILE_NAME");
            String mimeType = values.getAsString("MIME_TYPE");
            // The download is removed only when the media store copy returns a URI, which then
            // becomes the result.
            result = Toasts.copyToMediaStore(getContext(), copyUri, fileName, mimeType);
            if (result != null) {
                DownloadManager downloadManager = (DownloadManager) this.getContext().getSystemService(Context.DOWNLOAD_SERVICE);
                downloadManager.remove(downloadId);
            }
        } else if (values.containsKey("ACTION__COPY_FILE_IN_MEDIA_STORE")) {
            Uri copyUri = Uri.parse(values.getAsString("FILE_LOCAL_URI"));
            String fileName = values.getAsString("FILE_NAME");
            String mimeType = values.getAsString("MIME_TYPE");
            // Unlike the download case, nothing is removed afterwards; the media store URI, or
            // null, is returned.
            result = Toasts.copyToMediaStore(getContext(), copyUri, fileName, mimeType);
        }
        return result;
    }

    @Override
    public final ParcelFileDescriptor openFile(Uri uri, String mode)
            throws FileNotFoundException {
        File file = getFileForUri(uri, this.getContext());
        // Mode "r" opens read-only; every other mode, "rw" included, opens write-only, creating
        // the file if needed and truncating it.
        return ParcelFileDescriptor.open(file,
                TextUtils.equals(mode, "r")
                        ? ParcelFileDescriptor.MODE_READ_ONLY
                        : ParcelFileDescriptor.MODE_WRITE_ONLY | ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_TRUNCATE);
    }

    @Override
    public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        // Projection, selection and sort order are ignored; rows come from DispatchConsumer for
        // files that pass FilePredicate.
        MatrixCursor result = new MatrixCursor(DEFAULT_PROJECTION, 0);

        File[] files = AppDirectories.getAppDirectory(BaseApplication.instance).listFiles();

        Stream.of(files)
                .filter(new FilePredicate(1))
                .forEach(new DispatchConsumer(result, 0));

        return result;
    }

    @Override
    public final int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Always reports zero rows changed.
        return 0;
    }
}

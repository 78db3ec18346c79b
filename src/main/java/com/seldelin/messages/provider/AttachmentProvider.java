/*
 * Exposes local attachment files through content URIs whose path is the file's path string.
 * getUriForFile encodes a File into a URI under this app's AttachmentProvider authority, and
 * getFileFromUri turns such a URI back into a canonical File. Both query and openFile go through
 * that reverse step. Only reading is supported: query returns at most one row, openFile opens
 * read-only, and insert, update and delete change nothing.
 */
package com.seldelin.messages.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import app.home.provider.MessagesAppConstants;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class AttachmentProvider extends ContentProvider {

	/**
	 * The column order must match the row built in query: the URI string first, then the bare file
	 * name.
	 */
	public static final String[] QUERY_COLUMNS = new String[] {"uri", "local_filename"};

	public static Uri getUriForFile(File file) {

		Uri.Builder builder = new Uri.Builder().scheme("content");

		// Uri.encode with "/" allowed keeps the separators literal while escaping everything else,
		// so /data/my file.pdf becomes the path /data/my%20file.pdf.
		return builder.authority(MessagesAppConstants.messagesPackageName + ".AttachmentProvider")
				.encodedPath(Uri.encode(file.toString(), "/")).build();

	}

	public static File getFileFromUri(Uri uri) {

		// Decoding and then canonicalizing resolves "." and ".." segments and symlinks, so a URI
		// path /a/b/../c.pdf yields the file /a/c.pdf.
		String path = Uri.decode(uri.getEncodedPath());
		File temp = new File(path);
		try {
			temp = temp.getCanonicalFile();
		}
		catch(IOException e) {
			// The checked IOException is turned into an unchecked IllegalArgumentException, which
			// propagates out of query and openFile.
			throw new IllegalArgumentException("Failed to resolve canonical path for " + temp);
		}

		return temp;

	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		// Returning null means no MIME type is reported for any URI.
		return null;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

		// A null URI yields a null cursor rather than an exception.
		if((uri == null)) {
			return null;
		}

		File file = AttachmentProvider.getFileFromUri(uri);
		MatrixCursor cursor = null;

		// A missing file also yields a null cursor, not an empty one.
		if(file != null && file.exists()) {
			cursor = new MatrixCursor(AttachmentProvider.QUERY_COLUMNS, 0);
			cursor.addRow(new String[] {uri.toString(), file.getName()});
		}

		return cursor;

	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {

		File file = AttachmentProvider.getFileFromUri(uri);

		// The mode argument is ignored, so the file is always opened read-only; a missing file
		// makes open throw FileNotFoundException.
		return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);

	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

}

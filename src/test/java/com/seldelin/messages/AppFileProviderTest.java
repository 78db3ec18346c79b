/*
 * Uses the app's content provider the way another app would, through a ContentResolver only.
 * Inserts carrying an action flag either create a new file or copy a finished download into the
 * shared directory, and each returns the file's content URI. Queries list the files, deletes
 * remove them, and streams on the returned URIs read and write their bytes. When a name is already
 * taken, the new file gets " 1" added before its extension, or at the end when the name has no
 * dot.
 */
package com.seldelin.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppFileProviderTest {
    /**
     * Root URI of the provider: inserts and listing queries go here, and each file is a child path
     * named by its file name.
     */
    static final Uri PROVIDER = Uri.parse("content://com.seldelin.messages.AppFileProvider/");

    @Test
    public void anotherAppListsCreatesCopiesOpensAndDeletesFiles() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

        // create: a free name in the shared directory, written through the provider
        Uri report = create(resolver, "report.txt");
        // A free name is kept exactly as requested.
        assertEquals("content://com.seldelin.messages.AppFileProvider/report.txt", report.toString());

        // copy: a finished download is copied in under a name of its own
        Uri copied = copyDownload(resolver, "report.txt");
        // "report.txt" is taken, so the copy becomes "report 1.txt"; the space shows as %20 in the
        // URI.
        assertEquals("content://com.seldelin.messages.AppFileProvider/report%201.txt", copied.toString());
        assertEquals("copied", read(resolver, copied));
        // The copy did not overwrite the original, which still holds "hello".
        assertEquals("hello", read(resolver, report));

        // list
        try (Cursor files = resolver.query(PROVIDER, null, null, null, null)) {
            // Two rows: the created file and the copy.
            assertEquals(2, files.getCount());
        }

        // delete, and an unknown action answers nothing
        assertEquals(1, resolver.delete(copied, null, null));
        assertEquals(0, resolver.delete(copied, null, null));
        try (Cursor files = resolver.query(PROVIDER, null, null, null, null)) {
            files.moveToFirst();
            assertEquals(1, files.getCount());
            // Column 0 holds the content URI and column 1 holds the plain file name.
            assertEquals(report.toString(), files.getString(0));
            assertEquals("report.txt", files.getString(1));
        }
        // These values carry a name but neither action flag, so the provider creates nothing and
        // insert returns null.
        ContentValues unknown = new ContentValues();
        unknown.put("FILE_NAME", "x.txt");
        assertNull(resolver.insert(PROVIDER, unknown));
    }

    @Test
    public void aNameWithoutADotIsCreatedAndCopiedUnderThatName() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri notes = create(resolver, "notes");
        assertEquals("content://com.seldelin.messages.AppFileProvider/notes", notes.toString());
        Uri copied = copyDownload(resolver, "notes");
        // With no extension, the suffix goes at the end: "notes" becomes "notes 1".
        assertEquals("content://com.seldelin.messages.AppFileProvider/notes%201", copied.toString());
        assertEquals("copied", read(resolver, copied));
    }

    /** Creates a file through the provider and writes "hello" into it. */
    static Uri create(ContentResolver resolver, String name) throws Exception {
        ContentValues create = new ContentValues();
        create.put("ACTION__CREATE_NEW_FILE", true);
        create.put("FILE_NAME", name);
        Uri file = resolver.insert(PROVIDER, create);
        // The content is written in a separate step, through a stream the provider opens on the
        // URI that insert returned.
        try (OutputStream out = resolver.openOutputStream(file)) {
            out.write("hello".getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    /** Has the provider copy in a finished download holding "copied" under the given name. */
    static Uri copyDownload(ContentResolver resolver, String name) throws Exception {
        // The download sits in the app's cache directory under a fixed name, so each call
        // overwrites it. Its file URI is what the provider is told to copy from.
        File download = new File(RuntimeEnvironment.getApplication().getCacheDir(), "download.bin");
        try (OutputStream out = new FileOutputStream(download)) {
            out.write("copied".getBytes(StandardCharsets.UTF_8));
        }
        ContentValues copy = new ContentValues();
        copy.put("ACTION__COPY_DOWNLOAD", true);
        copy.put("FILE_NAME", name);
        copy.put("DOWNLOAD_LOCAL_URI", Uri.fromFile(download).toString());
        copy.put("DOWNLOAD_ID", 7L);
        return resolver.insert(PROVIDER, copy);
    }

    /**
     * Reads the whole stream and decodes it as UTF-8, so it is suited only to the short text files
     * written here.
     */
    static String read(ContentResolver resolver, Uri uri) throws Exception {
        try (InputStream in = resolver.openInputStream(uri)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}

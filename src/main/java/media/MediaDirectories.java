/*
 * Holds the public shared-storage directories that saved media and documents go to.
 */
package media;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where the app saves media and documents: the device's shared Music, Pictures, Movies and
 * Documents directories (e-books in Documents/Books).
 */
public final class MediaDirectories {

    /**
     * These three directories are resolved once, when the class is first loaded, and are never
     * created here.
     */
    public static final File audioDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
    public static final File imageDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
    public static final File videoDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);

    private MediaDirectories() {
    }

    /**
     * The context is not used, and the result is the same as getEBookDirectory without its "Books"
     * child.
     */
    public static File getDocumentDirectory(Context context) {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
    }

    /**
     * A new File is built on each call, and the directory is not created.
     */
    public static File getEBookDirectory() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "Books");
    }
}

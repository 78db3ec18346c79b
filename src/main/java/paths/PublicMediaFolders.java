/*
 * Holds the shared public directories for pictures, movies and music.
 */
package paths;

import android.os.Environment;

import java.io.File;

/**
 * Public media folders that saved attachments are copied into when the media store cannot take
 * them.
 */
public final class PublicMediaFolders {

    /**
     * Being static final, each path is resolved once, when the class is first loaded, and kept for
     * the process's life.
     */
    public static final File PATH_PICTURES = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

    public static final File PATH_VIDEOS = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);

    public static final File PATH_AUDIO = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);

    /**
     * No instances are made; only the static fields are used.
     */
    private PublicMediaFolders() {
    }
}

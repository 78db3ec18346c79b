/*
 * Resolves the one private directory whose files the app shares, and creates it on demand.
 */
package directories;

import android.content.Context;

import java.io.File;

/**
 * The directory the app shares its files from (AppFileProvider, FileProviderExt's "shared/" path).
 */
public final class AppDirectories {

    private AppDirectories() {
    }

    /**
     * files/shared under the app's private storage, created when missing.
     */
    public static File getAppDirectory(Context context) {
        // Under getFilesDir the directory belongs to the app, and needs no storage permission.
        File directory = new File(context.getFilesDir(), "shared");
        // mkdirs also creates any missing parents. Once the directory exists, later calls skip it.
        if (!directory.exists()) directory.mkdirs();
        return directory;
    }
}

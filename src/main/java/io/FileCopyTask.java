/*
 * Holds the state of copying one file for sharing. source and target are fixed, while the copied
 * flag and the opening intent are filled in later.
 */
package io;

import android.content.Intent;

import java.io.File;

/**
 * A file to share: the source, the copy made for sharing, whether the copy is done, and the
 * intent that opens it.
 */
public final class FileCopyTask {

    public final File source;

    public final File target;

    /**
     * This is false until someone sets it, and nothing in this class sets it.
     */
    public boolean copied;

    public Intent intent;

    public FileCopyTask(File source, File target) {
        this.source = source;
        this.target = target;
    }
}

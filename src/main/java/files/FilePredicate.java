/*
 * A file filter whose behaviour is chosen by an integer kind fixed at construction.
 */
package files;

import java.io.File;
import java.util.function.Predicate;

/**
 * The app's file filters, one per kind.
 * Kind 1: plain files only (no directories).
 */
public final class FilePredicate implements Predicate<File> {
    public final int kind;

    public FilePredicate(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean test(File file) {
        // Every kind, known or not, falls through to the isFile test. A directory, or a path that
        // does not exist, gives false.
        switch (kind) {
            case 1:
            default:
                return file.isFile();
        }
    }
}

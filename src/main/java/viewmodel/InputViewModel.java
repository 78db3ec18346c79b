package viewmodel;

import java.io.File;
import java.util.function.Predicate;

/**
 * The app's file filters, one per kind (kept under the name the code calls them by).
 * Kind 1: plain files only (no directories).
 */
public final class InputViewModel implements Predicate<File> {
    public final int kind;

    public InputViewModel(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean test(File file) {
        switch (kind) {
            case 1:
            default:
                return file.isFile();
        }
    }
}

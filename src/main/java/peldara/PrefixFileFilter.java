package peldara;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts file names that start with the messages database prefix (mode 0) or with the given
 * prefix (any other mode).
 */
public final class PrefixFileFilter implements FilenameFilter {
    public final int mode;
    public final Object prefix;

    public PrefixFileFilter(Object prefix, int mode) {
        this.mode = mode;
        this.prefix = prefix;
    }

    @Override
    public final boolean accept(File file, String name) {
        switch (mode) {
            case 0:
                // Mode 0 ignores prefix entirely.
                return name.startsWith("MessagesDB");
            default:
                // The match is case-sensitive. prefix must be a String, or ClassCastException is
                // thrown.
                return name.startsWith((String) prefix);
        }
    }
}

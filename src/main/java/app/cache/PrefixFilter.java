/*
 * Accepts file names that start with prefix. mode and the Parcelable are stored, and both mode
 * branches apply the same test.
 */
package app.cache;

import android.os.Parcelable;

import java.io.File;
import java.io.FilenameFilter;

public final class PrefixFilter implements FilenameFilter {

    public final int mode;
    public final Parcelable extra;
    public final String prefix;


    public PrefixFilter(Parcelable loop, String startsWith, int extraInt) {
        mode = extraInt;
        extra = loop;
        prefix = startsWith;

    }


    @Override
    public final boolean accept(File directory, String filename) {
        switch (mode) {
            case 0:
                // A null prefix makes startsWith throw NullPointerException.
                return filename.startsWith(this.prefix);
            default:
                return filename.startsWith(this.prefix);
        }
    }
}

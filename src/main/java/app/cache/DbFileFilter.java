/*
 * Matches names of the form MessagesDB27_<digits>.msg and stores each match, with its parsed
 * timestamp, in DbFileCache.entries as a side effect of listing.
 */
package app.cache;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Matcher;

public final class DbFileFilter implements FilenameFilter {


    // Collects every matching file into DbFileCache.entries while listing
    @Override
    public final boolean accept(File file, String name) {
        Matcher matcher = DbFileCache.NAME_PATTERN.matcher(name);
        if (matcher.find()) {
            // A digit run too large for a long makes parseLong throw.
            long timeStamp = Long.parseLong(matcher.group(1));
            DbFileCache.entries.add(new DbFileEntry(timeStamp, new File(file, name)));
            return true;
        }
        return false;
    }
}

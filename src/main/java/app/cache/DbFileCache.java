/*
 * Keeps the stored message database files bounded. trimOldDbs lists the files directory through
 * DbFileFilter, which fills the shared entries set, and then deletes the files of every entry
 * beyond the last 50.
 */
package app.cache;

import java.io.File;
import java.util.TreeSet;
import java.util.regex.Pattern;

import app.util.AndroidHelper;
import peldara.PrefixFileFilter;
import view.ViewOrderComparator;

public abstract class DbFileCache {


    public static final TreeSet entries = new TreeSet(new ViewOrderComparator(2));

    public static final Pattern NAME_PATTERN = Pattern.compile("^MessagesDB27_([0-9]+).msg$");


    public static void deleteDb(long timestamp) {
        String mask = "MessagesDB27_" + timestamp + ".msg";
        File sqliteFiles = AndroidHelper.getFilesDir();

        File[] dbFiles = sqliteFiles.listFiles(new PrefixFileFilter(mask, 1));
        if (dbFiles != null) {
            for (File toDelete : dbFiles) {
                toDelete.delete();
            }
        }
    }


    /**
     * Clearing first matters because the filter only adds. With 53 matches, 3 entries remain after
     * the 50 polls, and their files are deleted.
     */
    public static void trimOldDbs() {
        entries.clear();
        AndroidHelper.getFilesDir().listFiles(new DbFileFilter());
        if (entries.size() <= 50) {
            return;
        }
        // Keep the last 50 entries of the set, delete the files of all others
        for (int i = 0; i < 50; i++) {
            entries.pollLast();
        }
        while (!entries.isEmpty()) {
            DbFileEntry e = (DbFileEntry) entries.pollFirst();
            deleteDb(e.timestamp);
            e.file = null;
        }
    }


}

/*
 * Holds a database file with the timestamp parsed from its name; trimOldDbs nulls file after
 * deleting it.
 */
package app.cache;

import java.io.File;

public final class DbFileEntry {

    public final long timestamp;
    public File file;


    public DbFileEntry(long timestamp, File file) {
        this.timestamp = timestamp;
        this.file = file;
    }

}

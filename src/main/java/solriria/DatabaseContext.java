package solriria;

import android.content.Context;
import android.content.ContextWrapper;

import java.io.File;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Database context wrapper to override {@link ContextWrapper#getDatabasePath(String)} method of
 * {@link ContextWrapper}, placing database files in the app's internal files dir.
 */
public class DatabaseContext extends ContextWrapper {
    /**
     * Set only when build is true.
     */
    private String databasePathPrefix;

    /**
     * @param base context of the parent activity or service to which we
     *             want to add a database
     */
    public DatabaseContext(Context base) {
        this(base, true);
    }

    @Override
    public File getDatabasePath(String name) {
        // Example: files dir "/data/x/files" and name "a.db" give "/data/x/files/a.db".
        String dbfile = databasePathPrefix + name;
        return new File(dbfile);
    }

    public DatabaseContext(Context base, boolean build) {
        super(base);
        // need to load libs before opening a db
        if (build) {
            // The SQLCipher native libraries must be loaded before any database is opened through
            // this context.
            SQLiteDatabase.loadLibs(this);
            databasePathPrefix = getFilesDir().getAbsolutePath() + "/";
        }
    }
}

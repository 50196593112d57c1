// Stand-in for SQLCipher's net.sqlcipher.database.SQLiteException (the served
// net.zetetic:android-database-sqlcipher ships only Android native libraries, which cannot load on this JVM):
// the exception the stand-in database throws, wrapping the android.database.sqlite one.
package net.sqlcipher.database;

public class SQLiteException extends android.database.sqlite.SQLiteException {
    public SQLiteException(String message) {
        super(message);
    }

    public SQLiteException(String message, Throwable cause) {
        super(message, cause);
    }
}

package app.database;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Fills the cursor factory slot of the cache database's SQLCipher open helper; cursors are the
 * library's own.
 */
public class CipherConfig implements SQLiteDatabase.CursorFactory {
}

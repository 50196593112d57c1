// Stand-in for SQLCipher's net.sqlcipher.database.SQLiteOpenHelper. SQLCipher is served
// (net.zetetic:android-database-sqlcipher), but that AAR ships only Android native libraries, which cannot load on
// this JVM, so opening is handed on to android.database.sqlite.SQLiteOpenHelper.
// The passphrase is taken and NOT applied: the database file is stored unencrypted.
package net.sqlcipher.database;

import android.content.Context;

public abstract class SQLiteOpenHelper {
    private final android.database.sqlite.SQLiteOpenHelper helper;
    private android.database.sqlite.SQLiteDatabase currentRaw;
    private SQLiteDatabase current;

    public SQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        helper = new android.database.sqlite.SQLiteOpenHelper(context, name, null, version) {
            @Override
            public void onCreate(android.database.sqlite.SQLiteDatabase db) {
                SQLiteOpenHelper.this.onCreate(wrap(db));
            }

            @Override
            public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
                SQLiteOpenHelper.this.onUpgrade(wrap(db), oldVersion, newVersion);
            }

            @Override
            public void onDowngrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
                SQLiteOpenHelper.this.onDowngrade(wrap(db), oldVersion, newVersion);
            }

            @Override
            public void onOpen(android.database.sqlite.SQLiteDatabase db) {
                SQLiteOpenHelper.this.onOpen(wrap(db));
            }
        };
    }

    private synchronized SQLiteDatabase wrap(android.database.sqlite.SQLiteDatabase db) {
        if (db != currentRaw) {
            currentRaw = db;
            current = new SQLiteDatabase(db);
        }
        return current;
    }

    public abstract void onCreate(SQLiteDatabase db);

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        throw new SQLiteException("Can't downgrade database from version " + oldVersion + " to " + newVersion);
    }

    public void onOpen(SQLiteDatabase db) {
    }

    public void setWriteAheadLoggingEnabled(boolean enabled) {
        helper.setWriteAheadLoggingEnabled(enabled);
    }

    public String getDatabaseName() {
        return helper.getDatabaseName();
    }

    /** The passphrase is taken and not applied (see the top of this file). */
    public SQLiteDatabase getWritableDatabase(char[] passphrase) {
        try {
            return wrap(helper.getWritableDatabase());
        } catch (android.database.sqlite.SQLiteException e) {
            throw e instanceof SQLiteException ? (SQLiteException) e : new SQLiteException(e.getMessage(), e);
        }
    }

    public SQLiteDatabase getWritableDatabase(String passphrase) {
        return getWritableDatabase(passphrase == null ? null : passphrase.toCharArray());
    }

    /** The passphrase is taken and not applied (see the top of this file). */
    public SQLiteDatabase getReadableDatabase(char[] passphrase) {
        try {
            return wrap(helper.getReadableDatabase());
        } catch (android.database.sqlite.SQLiteException e) {
            throw e instanceof SQLiteException ? (SQLiteException) e : new SQLiteException(e.getMessage(), e);
        }
    }

    public SQLiteDatabase getReadableDatabase(String passphrase) {
        return getReadableDatabase(passphrase == null ? null : passphrase.toCharArray());
    }

    public synchronized void close() {
        helper.close();
    }
}

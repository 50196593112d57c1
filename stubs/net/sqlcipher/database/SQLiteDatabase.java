// Stand-in for SQLCipher's net.sqlcipher.database.SQLiteDatabase. SQLCipher is served
// (net.zetetic:android-database-sqlcipher), but that AAR ships only Android native libraries, which cannot load on
// this JVM, so every call is handed on to android.database.sqlite.SQLiteDatabase.
// The passphrase is taken and NOT applied: the database file is stored unencrypted.
package net.sqlcipher.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteTransactionListener;
import android.os.CancellationSignal;
import android.util.Pair;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.sqlite.db.framework.FrameworkSQLiteDatabase;

import java.util.List;
import java.util.Locale;

import net.sqlcipher.Cursor;
import net.sqlcipher.CursorWrapper;

// As in SQLCipher 4, the database is also Room's SupportSQLiteDatabase; those calls go through androidx's own
// framework adapter over the same connection.
public final class SQLiteDatabase implements SupportSQLiteDatabase {
    public static final int CONFLICT_NONE = android.database.sqlite.SQLiteDatabase.CONFLICT_NONE;
    public static final int CONFLICT_ROLLBACK = android.database.sqlite.SQLiteDatabase.CONFLICT_ROLLBACK;
    public static final int CONFLICT_ABORT = android.database.sqlite.SQLiteDatabase.CONFLICT_ABORT;
    public static final int CONFLICT_FAIL = android.database.sqlite.SQLiteDatabase.CONFLICT_FAIL;
    public static final int CONFLICT_IGNORE = android.database.sqlite.SQLiteDatabase.CONFLICT_IGNORE;
    public static final int CONFLICT_REPLACE = android.database.sqlite.SQLiteDatabase.CONFLICT_REPLACE;

    /** The cursor factory slot of SQLiteOpenHelper; the stand-in builds its own cursors. */
    public interface CursorFactory {
    }

    private final android.database.sqlite.SQLiteDatabase db;

    private final FrameworkSQLiteDatabase support;

    SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
        this.db = db;
        this.support = new FrameworkSQLiteDatabase(db);
    }

    /** SQLCipher loads its native libraries here; android.database.sqlite needs none. */
    public static void loadLibs(Context context) {
    }

    private static Cursor wrap(android.database.Cursor cursor) {
        return cursor == null ? null : new CursorWrapper(cursor);
    }

    private static SQLiteException rethrow(android.database.sqlite.SQLiteException e) {
        return e instanceof SQLiteException ? (SQLiteException) e : new SQLiteException(e.getMessage(), e);
    }

    public void execSQL(String sql) {
        try {
            db.execSQL(sql);
        } catch (android.database.sqlite.SQLiteException e) {
            throw rethrow(e);
        }
    }

    public void execSQL(String sql, Object[] bindArgs) {
        try {
            db.execSQL(sql, bindArgs);
        } catch (android.database.sqlite.SQLiteException e) {
            throw rethrow(e);
        }
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        try {
            return wrap(db.rawQuery(sql, selectionArgs));
        } catch (android.database.sqlite.SQLiteException e) {
            throw rethrow(e);
        }
    }

    public Cursor rawQuery(String sql, Object[] bindArgs) {
        return query(sql, bindArgs);
    }

    public Cursor query(String sql) {
        return rawQuery(sql, (String[]) null);
    }

    public Cursor query(String sql, Object[] bindArgs) {
        if (bindArgs == null) {
            return rawQuery(sql, (String[]) null);
        }
        // Numbers are bound as numbers, as SQLCipher does: bound as text, "x >= ?" never matches.
        try {
            return wrap(db.rawQueryWithFactory((database, driver, editTable, query) -> {
                for (int i = 0; i < bindArgs.length; i++) {
                    Object arg = bindArgs[i];
                    if (arg == null) query.bindNull(i + 1);
                    else if (arg instanceof Double || arg instanceof Float) query.bindDouble(i + 1, ((Number) arg).doubleValue());
                    else if (arg instanceof Number) query.bindLong(i + 1, ((Number) arg).longValue());
                    else if (arg instanceof Boolean) query.bindLong(i + 1, (Boolean) arg ? 1 : 0);
                    else if (arg instanceof byte[]) query.bindBlob(i + 1, (byte[]) arg);
                    else query.bindString(i + 1, arg.toString());
                }
                return new android.database.sqlite.SQLiteCursor(driver, editTable, query);
            }, sql, null, null));
        } catch (android.database.sqlite.SQLiteException e) {
            throw rethrow(e);
        }
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy) {
        return query(false, table, columns, selection, selectionArgs, groupBy, having, orderBy, null);
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy, String limit) {
        return query(false, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }

    public Cursor query(boolean distinct, String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy, String limit) {
        try {
            return wrap(db.query(distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit));
        } catch (android.database.sqlite.SQLiteException e) {
            throw rethrow(e);
        }
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        return db.insert(table, nullColumnHack, values);
    }

    public long insertOrThrow(String table, String nullColumnHack, ContentValues values) {
        try {
            return db.insertOrThrow(table, nullColumnHack, values);
        } catch (android.database.sqlite.SQLiteException e) {
            throw rethrow(e);
        }
    }

    public long replace(String table, String nullColumnHack, ContentValues values) {
        return db.replace(table, nullColumnHack, values);
    }

    public long insertWithOnConflict(String table, String nullColumnHack, ContentValues values, int conflictAlgorithm) {
        return db.insertWithOnConflict(table, nullColumnHack, values, conflictAlgorithm);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        try {
            return db.update(table, values, whereClause, whereArgs);
        } catch (android.database.sqlite.SQLiteException e) {
            throw rethrow(e);
        }
    }

    public int updateWithOnConflict(String table, ContentValues values, String whereClause, String[] whereArgs,
                                    int conflictAlgorithm) {
        try {
            return db.updateWithOnConflict(table, values, whereClause, whereArgs, conflictAlgorithm);
        } catch (android.database.sqlite.SQLiteException e) {
            throw rethrow(e);
        }
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        try {
            return db.delete(table, whereClause, whereArgs);
        } catch (android.database.sqlite.SQLiteException e) {
            throw rethrow(e);
        }
    }

    public SupportSQLiteStatement compileStatement(String sql) {
        try {
            return support.compileStatement(sql);
        } catch (android.database.sqlite.SQLiteException e) {
            throw rethrow(e);
        }
    }

    public void beginTransaction() {
        db.beginTransaction();
    }

    public void beginTransactionNonExclusive() {
        db.beginTransactionNonExclusive();
    }

    public void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    public void endTransaction() {
        db.endTransaction();
    }

    public boolean inTransaction() {
        return db.inTransaction();
    }

    public int getVersion() {
        return db.getVersion();
    }

    public boolean isOpen() {
        return db.isOpen();
    }

    public String getPath() {
        return db.getPath();
    }

    public void close() {
        db.close();
    }

    public void beginTransactionWithListener(SQLiteTransactionListener listener) {
        db.beginTransactionWithListener(listener);
    }

    public void beginTransactionWithListenerNonExclusive(SQLiteTransactionListener listener) {
        db.beginTransactionWithListenerNonExclusive(listener);
    }

    public boolean isDbLockedByCurrentThread() {
        return db.isDbLockedByCurrentThread();
    }

    public boolean yieldIfContendedSafely() {
        return db.yieldIfContendedSafely();
    }

    public boolean yieldIfContendedSafely(long sleepAfterYieldDelay) {
        return db.yieldIfContendedSafely(sleepAfterYieldDelay);
    }

    public void setVersion(int version) {
        db.setVersion(version);
    }

    public long getMaximumSize() {
        return db.getMaximumSize();
    }

    public long setMaximumSize(long numBytes) {
        return db.setMaximumSize(numBytes);
    }

    public long getPageSize() {
        return db.getPageSize();
    }

    public void setPageSize(long numBytes) {
        db.setPageSize(numBytes);
    }

    public android.database.Cursor query(SupportSQLiteQuery query) {
        return support.query(query);
    }

    public android.database.Cursor query(SupportSQLiteQuery query, CancellationSignal cancellationSignal) {
        return support.query(query, cancellationSignal);
    }

    public long insert(String table, int conflictAlgorithm, ContentValues values) {
        return support.insert(table, conflictAlgorithm, values);
    }

    public int delete(String table, String whereClause, Object[] whereArgs) {
        return support.delete(table, whereClause, whereArgs);
    }

    public int update(String table, int conflictAlgorithm, ContentValues values, String whereClause, Object[] whereArgs) {
        return support.update(table, conflictAlgorithm, values, whereClause, whereArgs);
    }

    public boolean isReadOnly() {
        return db.isReadOnly();
    }

    public boolean needUpgrade(int newVersion) {
        return db.needUpgrade(newVersion);
    }

    public void setLocale(Locale locale) {
        db.setLocale(locale);
    }

    public void setMaxSqlCacheSize(int cacheSize) {
        db.setMaxSqlCacheSize(cacheSize);
    }

    public void setForeignKeyConstraintsEnabled(boolean enabled) {
        db.setForeignKeyConstraintsEnabled(enabled);
    }

    public boolean enableWriteAheadLogging() {
        return db.enableWriteAheadLogging();
    }

    public void disableWriteAheadLogging() {
        db.disableWriteAheadLogging();
    }

    public boolean isWriteAheadLoggingEnabled() {
        return db.isWriteAheadLoggingEnabled();
    }

    public List<Pair<String, String>> getAttachedDbs() {
        return db.getAttachedDbs();
    }

    public boolean isDatabaseIntegrityOk() {
        return db.isDatabaseIntegrityOk();
    }
}

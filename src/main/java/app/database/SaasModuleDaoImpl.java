/*
 * Room DAO implementation for the saas_modules table, whose rows pair a module name with its
 * inhibitors text. insertModules writes all given rows in one transaction through an INSERT OR
 * REPLACE adapter. findModule reads at most one row back into a SaasModule, or returns null.
 */
package app.database;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

import evtania.SaasModule;

public final class SaasModuleDaoImpl implements SaasInhibitorCache.SaasModuleDao {
  private final RoomDatabase __db;

  /**
   * Built once in the constructor and reused by every insertModules call.
   */
  private final EntityInsertionAdapter<SaasModule> __insertionAdapterOfSaasModule;

  public SaasModuleDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSaasModule = new EntityInsertionAdapter<SaasModule>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE removes any conflicting row before inserting, so saving a module again
        // replaces its inhibitors instead of failing.
        return "INSERT OR REPLACE INTO `saas_modules` (`module`,`inhibitors`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SaasModule value) {
        // Null fields are bound as SQL NULL rather than passed to bindString.
        if (value.getModule() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getModule());
        }
        if (value.getInhibitors() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getInhibitors());
        }
      }
    };
  }

  @Override
  public void insertModules(final SaasModule... modules) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Every module in one call commits together; if one insert throws, endTransaction rolls back
      // the whole batch.
      __insertionAdapterOfSaasModule.insert(modules);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public SaasModule findModule(final String moduleName) {
    final String _sql = "SELECT * FROM saas_modules WHERE module=? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null name binds NULL. Because module=NULL is never true in SQL, the lookup then finds no
    // row and returns null.
    if (moduleName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, moduleName);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfModule = CursorUtil.getColumnIndexOrThrow(_cursor, "module");
      final int _cursorIndexOfInhibitors = CursorUtil.getColumnIndexOrThrow(_cursor, "inhibitors");
      final SaasModule _result;
      // LIMIT 1 together with moveToFirst reads a single row. An empty cursor gives null, which
      // SaasInhibitorCache treats as an unknown module.
      if (_cursor.moveToFirst()) {
        final String _tmpModule;
        if (_cursor.isNull(_cursorIndexOfModule)) {
          _tmpModule = null;
        } else {
          _tmpModule = _cursor.getString(_cursorIndexOfModule);
        }
        final String _tmpInhibitors;
        if (_cursor.isNull(_cursorIndexOfInhibitors)) {
          _tmpInhibitors = null;
        } else {
          _tmpInhibitors = _cursor.getString(_cursorIndexOfInhibitors);
        }
        _result = new SaasModule(_tmpModule,_tmpInhibitors);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // Returns the pooled statement to the pool even when mapping the row throws.
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

/*
 * Implements the recent-search DAO over the emailApiFilterRecentSearches table. Writes go through
 * a shared insertion adapter or compiled DELETE statements, and each runs in its own transaction
 * that commits only if the statement completes. Reads return LiveData that reruns the SELECT
 * whenever Room's invalidation tracker reports a change to that table. The two delete statements
 * are created once and shared, so each use must acquire, bind, execute and release in that order.
 */
package app.database;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import app.database.EmailSearchRepository.EmailSearchDao;
import email.EmailSearchEntity;

public final class EmailSearchDaoImpl implements EmailSearchDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<EmailSearchEntity> insertionAdapter;

  private final SharedSQLiteStatement deleteByTimeStatement;

  private final SharedSQLiteStatement deleteByValueStatement;

  public EmailSearchDaoImpl(RoomDatabase database) {
    this.__db = database;
    // The adapter builds one INSERT OR REPLACE statement and binds each entity into it. A row
    // whose _id already exists is deleted and replaced, and each null getter binds SQL NULL at its
    // fixed position, 1 to 4 in column order.
    this.insertionAdapter = new EntityInsertionAdapter<EmailSearchEntity>(database) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `emailApiFilterRecentSearches` (`_id`,`apiFilterID`,`searchTime`,`searchValue`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EmailSearchEntity value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getApiFilterID() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getApiFilterID());
        }
        if (value.getSearchTime() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getSearchTime());
        }
        if (value.getSearchValue() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSearchValue());
        }
      }
    };
    // searchTime < NULL is never true, so a null cutoff deletes nothing, and this statement never
    // removes rows whose searchTime is NULL.
    this.deleteByTimeStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM emailApiFilterRecentSearches WHERE searchTime < ?";
        return _query;
      }
    };
    // Because = NULL never matches in SQL, a null apiFilterID or searchValue deletes no rows.
    this.deleteByValueStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM emailApiFilterRecentSearches WHERE apiFilterID = ? AND searchValue = ?";
        return _query;
      }
    };
  }

  @Override
  public void deleteExcept(final String... apiFilterIDs) {
    __db.assertNotSuspendingTransaction();
    // The IN list has a variable length, so the SQL is built and compiled on each call instead of
    // using a shared statement: three IDs give "not in (?,?,?)".
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM emailApiFilterRecentSearches WHERE apiFilterID not in (");
    final int _inputSize = apiFilterIDs.length;
    // With no IDs this yields "not in ()", an empty set in SQLite, so every row is deleted. A null
    // ID makes NOT IN evaluate to NULL for each row not equal to a listed ID, so none of those
    // rows is deleted.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (String _item : apiFilterIDs) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // Binding happens before the transaction starts and only the update runs inside it; the
    // transaction commits only when executeUpdateDelete returns without throwing.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByValue(final String apiFilterID, final String searchValue) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = deleteByValueStatement.acquire();
    int _argIndex = 1;
    if (apiFilterID == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, apiFilterID);
    }
    _argIndex = 2;
    if (searchValue == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, searchValue);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Releasing in finally, after endTransaction, returns the shared statement for reuse even
      // when the delete throws.
      deleteByValueStatement.release(_stmt);
    }
  }

  @Override
  public void insertAll(final EmailSearchEntity... entries) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All entries are written in one transaction, so a failure on any entry rolls back the whole
      // batch.
      insertionAdapter.insert(entries);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteOlderThan(final Long time) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = deleteByTimeStatement.acquire();
    int _argIndex = 1;
    if (time == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, time);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      deleteByTimeStatement.release(_stmt);
    }
  }

  @Override
  public LiveData<List<EmailSearchEntity>> observeRecent(final String apiFilterID,
      final int maxResults) {
    // Newest first. SQLite sorts NULL lowest, so rows with a NULL searchTime come last, and a
    // negative maxResults means no limit.
    final String _sql = "SELECT * FROM emailApiFilterRecentSearches WHERE apiFilterID = ? ORDER BY searchTime DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (apiFilterID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, apiFilterID);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, maxResults);
    // The query is bound once and reused each time the tracker reruns the Callable after a write
    // to the table; false means the query runs outside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"emailApiFilterRecentSearches"}, false, new Callable<List<EmailSearchEntity>>() {
      @Override
      public List<EmailSearchEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfApiFilterID = CursorUtil.getColumnIndexOrThrow(_cursor, "apiFilterID");
          final int _cursorIndexOfSearchTime = CursorUtil.getColumnIndexOrThrow(_cursor, "searchTime");
          final int _cursorIndexOfSearchValue = CursorUtil.getColumnIndexOrThrow(_cursor, "searchValue");
          final List<EmailSearchEntity> _result = new ArrayList<EmailSearchEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final EmailSearchEntity _item;
            final Integer _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getInt(_cursorIndexOfId);
            }
            final String _tmpApiFilterID;
            if (_cursor.isNull(_cursorIndexOfApiFilterID)) {
              _tmpApiFilterID = null;
            } else {
              _tmpApiFilterID = _cursor.getString(_cursorIndexOfApiFilterID);
            }
            final Long _tmpSearchTime;
            if (_cursor.isNull(_cursorIndexOfSearchTime)) {
              _tmpSearchTime = null;
            } else {
              _tmpSearchTime = _cursor.getLong(_cursorIndexOfSearchTime);
            }
            final String _tmpSearchValue;
            if (_cursor.isNull(_cursorIndexOfSearchValue)) {
              _tmpSearchValue = null;
            } else {
              _tmpSearchValue = _cursor.getString(_cursorIndexOfSearchValue);
            }
            // Each row becomes one entity in cursor order, so the list keeps the searchTime DESC
            // order.
            _item = new EmailSearchEntity(_tmpId,_tmpApiFilterID,_tmpSearchTime,_tmpSearchValue);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The bound query goes back to Room's pool only when the Callable is garbage-collected,
        // because the LiveData may rerun it at any time before then.
        _statement.release();
      }
    });
  }

  /**
   * No type converters are needed, since every column maps to a String, Integer or Long.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

/*
 * Implements the summary DAO over the zalvonor_summary table, which holds an id and one text
 * column. insert writes through an INSERT OR REPLACE adapter in its own transaction. loadSummary
 * queries synchronously on the calling thread and returns the first row, or null if there is none.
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

import app.database.SummaryRepository.SummaryDao;
import db.entity.ZalvoNorSummary;

public final class SummaryDaoImpl implements SummaryDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ZalvoNorSummary> insertionAdapter;

  public SummaryDaoImpl(RoomDatabase database) {
    this.__db = database;
    // A row with an existing _id is replaced, so saving again under the same id overwrites it
    // instead of adding a row; null fields bind SQL NULL.
    this.insertionAdapter = new EntityInsertionAdapter<ZalvoNorSummary>(database) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `zalvonor_summary` (`_id`,`data`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ZalvoNorSummary value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getData() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getData());
        }
      }
    };
  }

  @Override
  public void insert(final ZalvoNorSummary summary) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      insertionAdapter.insert(summary);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public ZalvoNorSummary loadSummary() {
    // Without ORDER BY, SQLite chooses which row comes back when there are several.
    // SummaryRepository writes only id 0, so writes made through it leave at most one row.
    final String _sql = "SELECT * FROM zalvonor_summary LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
      final ZalvoNorSummary _result;
      if(_cursor.moveToFirst()) {
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final String _tmpData;
        if (_cursor.isNull(_cursorIndexOfData)) {
          _tmpData = null;
        } else {
          _tmpData = _cursor.getString(_cursorIndexOfData);
        }
        _result = new ZalvoNorSummary(_tmpId,_tmpData);
      } else {
        // An empty table gives null, which SummaryRepository.load passes on as null.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // The cursor is closed before the pooled query is released, on both normal and exceptional
      // exits.
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

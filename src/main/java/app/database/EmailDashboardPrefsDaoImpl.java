/*
 * Stores and reads the single email dashboard preferences row in the emailDashboardPrefs table.
 * insert writes all given objects in one transaction with INSERT OR REPLACE, and get reads back
 * the row whose _id is 0, turning NULL columns into null fields.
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

import email.EmailDashboardPrefs;

public final class EmailDashboardPrefsDaoImpl implements EmailDashboardPrefsRepository.EmailDashboardPrefsDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<EmailDashboardPrefs> __insertionAdapterOfEmailDashboardPrefs;

  public EmailDashboardPrefsDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEmailDashboardPrefs = new EntityInsertionAdapter<EmailDashboardPrefs>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE removes any row with the same key and writes the new one, so saving
        // preferences again overwrites them instead of failing or adding a duplicate.
        return "INSERT OR REPLACE INTO `emailDashboardPrefs` (`_id`,`activityGraphs`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EmailDashboardPrefs value) {
        // A null id is bound as NULL. Otherwise the Integer is widened to long for binding.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getActivityGraphs() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getActivityGraphs());
        }
      }
    };
  }

  @Override
  public void insert(EmailDashboardPrefs... prefs) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If any object throws, the transaction is not marked successful and none of this call's
      // rows remain.
      __insertionAdapterOfEmailDashboardPrefs.insert(prefs);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public EmailDashboardPrefs get() {
    // The id is fixed at 0 in the SQL, so only a row saved with _id 0 is ever found here.
    final String _sql = "SELECT * FROM emailDashboardPrefs WHERE _id=0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfActivityGraphs = CursorUtil.getColumnIndexOrThrow(_cursor, "activityGraphs");
      final EmailDashboardPrefs _result;
      // Only the first row is read. When no row exists the method returns null instead of
      // throwing, and callers must handle that.
      if(_cursor.moveToFirst()) {
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final String _tmpActivityGraphs;
        if (_cursor.isNull(_cursorIndexOfActivityGraphs)) {
          _tmpActivityGraphs = null;
        } else {
          _tmpActivityGraphs = _cursor.getString(_cursorIndexOfActivityGraphs);
        }
        _result = new EmailDashboardPrefs(_tmpId,_tmpActivityGraphs);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Reports no type converters, since _id is read as an integer and activityGraphs as a string.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

/*
 * Implements the email action DAO over a Room database. Each write runs inside its own
 * transaction, and each read maps the cursor rows of emailActionTakenDefinitions into
 * EmailActionTaken objects. Inserts use INSERT OR IGNORE and updates match on actionID, so calling
 * insert and then update with the same objects adds new rows and refreshes existing ones. The
 * id-list methods build their SQL at call time with one placeholder per id, because the list
 * length is only known then. The two statement adapters are built once in the constructor and
 * reused by every write.
 */
package app.database;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import email.EmailActionTaken;

public final class EmailActionTakenDaoImpl extends EmailActionTakenRepository.EmailActionTakenDao {
  /**
   * Database that runs every statement and transaction of this DAO.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<EmailActionTaken> __insertionAdapterOfEmailActionTaken;

  private final EntityDeletionOrUpdateAdapter<EmailActionTaken> __updateAdapterOfEmailActionTaken;

  public EmailActionTakenDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // Binds the three columns in declaration order. A null getter value is written as SQL NULL
    // instead of failing, and the same pattern repeats for every column below.
    this.__insertionAdapterOfEmailActionTaken = new EntityInsertionAdapter<EmailActionTaken>(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE skips a row whose key already exists and leaves its label and description
        // unchanged, so an update has to follow to refresh them.
        return "INSERT OR IGNORE INTO `emailActionTakenDefinitions` (`actionID`,`actionLabel`,`description`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EmailActionTaken value) {
        if (value.getActionId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getActionId());
        }
        if (value.getActionLabel() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getActionLabel());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDescription());
        }
      }
    };
    this.__updateAdapterOfEmailActionTaken = new EntityDeletionOrUpdateAdapter<EmailActionTaken>(__db) {
      @Override
      public String createQuery() {
        // Parameters 1 to 3 set the new values and parameter 4 selects the row, and both come from
        // getActionId, so this statement never moves a key. An object whose actionID matches no
        // row changes nothing. OR ABORT stops the statement on a constraint error, and the
        // exception then skips setTransactionSuccessful in update.
        return "UPDATE OR ABORT `emailActionTakenDefinitions` SET `actionID` = ?,`actionLabel` = ?,`description` = ? WHERE `actionID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EmailActionTaken value) {
        if (value.getActionId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getActionId());
        }
        if (value.getActionLabel() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getActionLabel());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDescription());
        }
        // The fourth parameter feeds the WHERE clause, and binding the id again keys the update on
        // the same actionID as the SET.
        if (value.getActionId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getActionId());
        }
      }
    };
  }

  @Override
  public void insert(EmailActionTaken... actions) {
    // Runs the whole batch in one transaction. If any row throws, setTransactionSuccessful is
    // skipped and endTransaction rolls back every row inserted in this call.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfEmailActionTaken.insert(actions);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(EmailActionTaken... actions) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the statement once per element. Its count of changed rows is dropped,
      // so callers cannot tell which objects matched a row.
      __updateAdapterOfEmailActionTaken.handleMultiple(actions);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllExcept(String... actionIDs) {
    __db.assertNotSuspendingTransaction();
    // The placeholder count equals the number of ids, so three ids give NOT IN (?,?,?). That is
    // why the SQL is rebuilt on each call instead of being prepared once.
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM emailActionTakenDefinitions WHERE actionID not in (");
    final int _inputSize = actionIDs.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The statement is compiled and bound before the transaction opens, and only the execution
    // runs inside it.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (String _item : actionIDs) {
      // A null id is bound as NULL. Under SQL NOT IN rules, a NULL in the list makes the test
      // unknown for every row that does not match another id, so those rows are kept.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<EmailActionTaken> getAll() {
    final String _sql = "SELECT * FROM emailActionTakenDefinitions";
    // The query takes no arguments, so it is acquired with zero bind slots, and it must be
    // released in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name, so their order in the table does not matter. A missing
      // column throws.
      final int _cursorIndexOfActionId = CursorUtil.getColumnIndexOrThrow(_cursor, "actionID");
      final int _cursorIndexOfActionLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "actionLabel");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      // The list is sized from the cursor's row count. An empty table gives an empty list, never
      // null.
      final List<EmailActionTaken> _result = new ArrayList<EmailActionTaken>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final EmailActionTaken _item;
        final String _tmpActionId;
        if (_cursor.isNull(_cursorIndexOfActionId)) {
          _tmpActionId = null;
        } else {
          _tmpActionId = _cursor.getString(_cursorIndexOfActionId);
        }
        final String _tmpActionLabel;
        if (_cursor.isNull(_cursorIndexOfActionLabel)) {
          _tmpActionLabel = null;
        } else {
          _tmpActionLabel = _cursor.getString(_cursorIndexOfActionLabel);
        }
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        _item = new EmailActionTaken(_tmpActionId,_tmpActionLabel,_tmpDescription);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<EmailActionTaken> getByIds(String... actionIDs) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM emailActionTakenDefinitions WHERE actionID in (");
    final int _inputSize = actionIDs.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // One bind slot per id, so the bound indexes run from 1 to _argCount.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : actionIDs) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // Runs outside any explicit transaction. Ids with no stored row produce no element, so the
    // result can be shorter than the input, and with no ORDER BY its order is not tied to the
    // argument order.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfActionId = CursorUtil.getColumnIndexOrThrow(_cursor, "actionID");
      final int _cursorIndexOfActionLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "actionLabel");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final List<EmailActionTaken> _result = new ArrayList<EmailActionTaken>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final EmailActionTaken _item_1;
        final String _tmpActionId;
        if (_cursor.isNull(_cursorIndexOfActionId)) {
          _tmpActionId = null;
        } else {
          _tmpActionId = _cursor.getString(_cursorIndexOfActionId);
        }
        final String _tmpActionLabel;
        if (_cursor.isNull(_cursorIndexOfActionLabel)) {
          _tmpActionLabel = null;
        } else {
          _tmpActionLabel = _cursor.getString(_cursorIndexOfActionLabel);
        }
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        _item_1 = new EmailActionTaken(_tmpActionId,_tmpActionLabel,_tmpDescription);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Reports no type converters, since every column is read and written as a plain string.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

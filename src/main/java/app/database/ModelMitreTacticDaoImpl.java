/*
 * Room data-access implementation for modelMitreTactics, whose rows link one model UUID to one
 * tactic name under an integer _id. It reads every row for a model, inserts rows while ignoring
 * conflicts, and deletes a model's rows whose tactic is absent from a given list. The delete
 * statement is built per call, sized to the list, and each write runs in its own transaction on
 * the shared database.
 */
package app.database;

import android.database.Cursor;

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

import db.entity.ModelMitreTactic;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ModelMitreTacticDaoImpl implements ModelMitreTacticStore.ModelMitreTacticDao {
  // Shared by the insertion adapter and every query.
  private final RoomDatabase __db;

  // Compiled once and reused for each inserted tactic row.
  private final EntityInsertionAdapter<ModelMitreTactic> __insertionAdapterOfModelMitreTactic;

  public ModelMitreTacticDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfModelMitreTactic = new EntityInsertionAdapter<ModelMitreTactic>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `modelMitreTactics` (`_id`,`modelUUID`,`mitreTactic`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ModelMitreTactic value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          // The Integer id is unboxed and widened to a long for binding.
          stmt.bindLong(1, value.getId());
        }
        if (value.getModelUuid() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getModelUuid());
        }
        if (value.getMitreTactic() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getMitreTactic());
        }
      }
    };
  }

  @Override
  public void deleteExcept(final String modelID, final List<String> tacticNames) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Builds, for example, "DELETE FROM modelMitreTactics WHERE modelUUID=? AND mitreTactic NOT IN
    // (?,?)" for two tactic names.
    _stringBuilder.append("DELETE FROM modelMitreTactics WHERE modelUUID=");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND mitreTactic NOT IN (");
    // tacticNames must not be null. An empty list leaves "NOT IN ()", which removes every row of
    // the model.
    final int _inputSize = tacticNames.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    // A null modelID gives "modelUUID=NULL", which matches no row.
    if (modelID == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, modelID);
    }
    // Placeholder 1 holds the model id, so tactic names start at 2; for "m1" with ["x","y"] the
    // bindings are 1="m1", 2="x", 3="y".
    _argIndex = 2;
    for (String _item : tacticNames) {
      // A null name puts NULL in the NOT IN list, which is then never true, so nothing is deleted.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // The delete is rolled back unless setTransactionSuccessful runs before endTransaction.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<ModelMitreTactic> getForModel(final String modelID) {
    final String _sql = "SELECT * FROM modelMitreTactics WHERE modelUUID=?";
    // One argument slot, bound before the query runs and freed by release in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (modelID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, modelID);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each lookup throws if the column is missing from the result.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfModelUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "modelUUID");
      final int _cursorIndexOfMitreTactic = CursorUtil.getColumnIndexOrThrow(_cursor, "mitreTactic");
      final List<ModelMitreTactic> _result = new ArrayList<ModelMitreTactic>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ModelMitreTactic _item;
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          // Read as a 32-bit int, matching the entity's Integer id.
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final String _tmpModelUuid;
        if (_cursor.isNull(_cursorIndexOfModelUuid)) {
          _tmpModelUuid = null;
        } else {
          _tmpModelUuid = _cursor.getString(_cursorIndexOfModelUuid);
        }
        final String _tmpMitreTactic;
        if (_cursor.isNull(_cursorIndexOfMitreTactic)) {
          _tmpMitreTactic = null;
        } else {
          _tmpMitreTactic = _cursor.getString(_cursorIndexOfMitreTactic);
        }
        _item = new ModelMitreTactic(_tmpId,_tmpModelUuid,_tmpMitreTactic);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the pooled statement is released, and both happen even if
      // mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insert(ModelMitreTactic... filters) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All rows are inserted within one transaction, so a failure keeps none of them.
      __insertionAdapterOfModelMitreTactic.insert(filters);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Every column maps to a built-in type, so no type converters are needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

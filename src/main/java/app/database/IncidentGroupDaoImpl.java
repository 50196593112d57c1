/*
 * Stores and reads incident groups and their related rows (read metadata, device links and MITRE
 * tactics) in a Room database, turning entity objects into bound SQL and cursor rows back into
 * entities. The constructor builds one adapter per table for inserts and updates, plus a shared
 * DELETE statement, all tied to the same RoomDatabase. Each write method runs its SQL inside a
 * transaction that commits only when every row in the call has been handled. Reads bind a group id
 * or take a caller-built query, walk the cursor, and map each column to a nullable field, with
 * booleans stored as 0 or 1.
 */
package app.database;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.incident.db.IncidentGroupEntity;
import app.incident.db.IncidentGroupDevice;
import app.incident.db.IncidentGroupMetadataEntity;
import app.incident.db.IncidentGroupMitreTactic;

/**
 * The database and every adapter are set once in the constructor and never replaced, so one
 * instance serves all calls against one database.
 */
public final class IncidentGroupDaoImpl implements IncidentGroupRepository.IncidentGroupDao {
  private final RoomDatabase __db;

  /**
   * Binds all nine incidentGroups columns; with INSERT OR IGNORE, a row that conflicts with an
   * existing one is skipped and the stored row stays as it was.
   */
  private final EntityInsertionAdapter<IncidentGroupEntity> __insertionAdapterOfIncidentGroup;

  private final EntityInsertionAdapter<IncidentGroupMetadataEntity> __insertionAdapterOfIncidentGroupMetadata;

  private final EntityInsertionAdapter<IncidentGroupDevice> __insertionAdapterOfIncidentGroupDevice;

  /**
   * Writes the row id, group id and tactic name; conflicting rows are skipped rather than
   * replaced.
   */
  private final EntityInsertionAdapter<IncidentGroupMitreTactic> __insertionAdapterOfIncidentGroupMitreTactic;

  /**
   * Rewrites every column of the row whose groupId matches the entity's own groupId.
   */
  private final EntityDeletionOrUpdateAdapter<IncidentGroupEntity> __updateAdapterOfIncidentGroup;

  private final EntityDeletionOrUpdateAdapter<IncidentGroupMetadataEntity> __updateAdapterOfIncidentGroupMetadata;

  /**
   * The SQL is compiled on first acquire and can then be reused, so each use must be paired with a
   * release.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteExpired;

  public IncidentGroupDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // The adapter calls bind once for each entity in the array, and each call uses the SQL from
    // createQuery.
    this.__insertionAdapterOfIncidentGroup = new EntityInsertionAdapter<IncidentGroupEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `incidentGroups` (`groupId`,`groupScore`,`groupCategory`,`groupStartTime`,`groupEndTime`,`groupActive`,`groupJson`,`groupPinned`,`groupAcknowledged`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, IncidentGroupEntity entity) {
        // A null value has to be bound with bindNull, so every nullable field is checked before it
        // is bound with a typed method.
        if (entity.getGroupId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getGroupId());
        }
        if (entity.getGroupScore() == null) {
          statement.bindNull(2);
        } else {
          // The Float score is widened to a double for binding; getGroupById and the cursor
          // converter read it back as a Float.
          statement.bindDouble(2, entity.getGroupScore());
        }
        if (entity.getGroupCategory() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getGroupCategory());
        }
        if (entity.getGroupStartTime() == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, entity.getGroupStartTime());
        }
        if (entity.getGroupEndTime() == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, entity.getGroupEndTime());
        }
        // Nullable booleans take three states: null stays NULL, true becomes 1 and false becomes
        // 0, so a missing flag can be told apart from false.
        final Integer _tmp;
        if (entity.getGroupActive() == null) {
          _tmp = null;
        } else {
          _tmp = entity.getGroupActive() ? 1 : 0;
        }
        if (_tmp == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, _tmp);
        }
        if (entity.getGroupJson() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getGroupJson());
        }
        final Integer _tmp_1;
        if (entity.getGroupPinned() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = entity.getGroupPinned() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, _tmp_1);
        }
        final Integer _tmp_2;
        if (entity.getGroupAcknowledged() == null) {
          _tmp_2 = null;
        } else {
          _tmp_2 = entity.getGroupAcknowledged() ? 1 : 0;
        }
        if (_tmp_2 == null) {
          statement.bindNull(9);
        } else {
          statement.bindLong(9, _tmp_2);
        }
      }
    };
    this.__insertionAdapterOfIncidentGroupMetadata = new EntityInsertionAdapter<IncidentGroupMetadataEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `incidentGroupMetadata` (`incidentGroupID`,`isRead`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, IncidentGroupMetadataEntity entity) {
        if (entity.getIncidentGroupId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getIncidentGroupId());
        }
        final int _tmp;
        // isRead is a primitive boolean here, so column 2 always gets 0 or 1 and never NULL.
        _tmp = entity.getRead() ? 1 : 0;
        statement.bindLong(2, _tmp);
      }
    };
    this.__insertionAdapterOfIncidentGroupDevice = new EntityInsertionAdapter<IncidentGroupDevice>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE differs from the other inserts: when a device link conflicts, the old row is
        // deleted and the new one written in its place.
        return "INSERT OR REPLACE INTO `incidentGroupDevices` (`groupId`,`deviceID`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, IncidentGroupDevice entity) {
        if (entity.getGroupId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getGroupId());
        }
        if (entity.getDeviceId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, entity.getDeviceId());
        }
      }
    };
    this.__insertionAdapterOfIncidentGroupMitreTactic = new EntityInsertionAdapter<IncidentGroupMitreTactic>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `incidentGroupMitreTactics` (`_id`,`incidentGroupID`,`mitreTactic`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, IncidentGroupMitreTactic entity) {
        if (entity.getRowId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getRowId());
        }
        if (entity.getIncidentGroupId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getIncidentGroupId());
        }
        if (entity.getMitreTactic() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getMitreTactic());
        }
      }
    };
    this.__updateAdapterOfIncidentGroup = new EntityDeletionOrUpdateAdapter<IncidentGroupEntity>(__db) {
      @Override
      public String createQuery() {
        // groupId is set and matched against the same value, so this UPDATE changes the other
        // columns but never the key; OR ABORT makes a constraint failure undo only this statement.
        return "UPDATE OR ABORT `incidentGroups` SET `groupId` = ?,`groupScore` = ?,`groupCategory` = ?,`groupStartTime` = ?,`groupEndTime` = ?,`groupActive` = ?,`groupJson` = ?,`groupPinned` = ?,`groupAcknowledged` = ? WHERE `groupId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, IncidentGroupEntity entity) {
        if (entity.getGroupId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getGroupId());
        }
        if (entity.getGroupScore() == null) {
          statement.bindNull(2);
        } else {
          statement.bindDouble(2, entity.getGroupScore());
        }
        if (entity.getGroupCategory() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getGroupCategory());
        }
        if (entity.getGroupStartTime() == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, entity.getGroupStartTime());
        }
        if (entity.getGroupEndTime() == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, entity.getGroupEndTime());
        }
        final Integer _tmp;
        if (entity.getGroupActive() == null) {
          _tmp = null;
        } else {
          _tmp = entity.getGroupActive() ? 1 : 0;
        }
        if (_tmp == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, _tmp);
        }
        if (entity.getGroupJson() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getGroupJson());
        }
        final Integer _tmp_1;
        if (entity.getGroupPinned() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = entity.getGroupPinned() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, _tmp_1);
        }
        final Integer _tmp_2;
        if (entity.getGroupAcknowledged() == null) {
          _tmp_2 = null;
        } else {
          _tmp_2 = entity.getGroupAcknowledged() ? 1 : 0;
        }
        if (_tmp_2 == null) {
          statement.bindNull(9);
        } else {
          statement.bindLong(9, _tmp_2);
        }
        // Parameter 10 fills the WHERE clause; if the entity's id is null, the comparison groupId
        // = NULL matches no row and nothing is updated.
        if (entity.getGroupId() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getGroupId());
        }
      }
    };
    this.__updateAdapterOfIncidentGroupMetadata = new EntityDeletionOrUpdateAdapter<IncidentGroupMetadataEntity>(__db) {
      @Override
      public String createQuery() {
        // As with groups, the id is bound both as the new value and as the WHERE key, so only
        // isRead actually changes.
        return "UPDATE OR ABORT `incidentGroupMetadata` SET `incidentGroupID` = ?,`isRead` = ? WHERE `incidentGroupID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, IncidentGroupMetadataEntity entity) {
        if (entity.getIncidentGroupId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getIncidentGroupId());
        }
        final int _tmp;
        _tmp = entity.getRead() ? 1 : 0;
        statement.bindLong(2, _tmp);
        if (entity.getIncidentGroupId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getIncidentGroupId());
        }
      }
    };
    this.__preparedStmtOfDeleteExpired = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The strict less-than keeps groups that end exactly at the cutoff; with cutoff 1000, an
        // end time of 999 is deleted and 1000 is kept. Rows with a NULL end time never match and
        // stay.
        final String _query = "DELETE FROM incidentGroups WHERE groupEndTime < ?";
        return _query;
      }
    };
  }

  @Override
  public void insertGroups(final IncidentGroupEntity... groups) {
    // Room's guard that fails if this blocking call is made from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole array is written inside one transaction, so an exception on any row rolls back
      // the rows written before it.
      __insertionAdapterOfIncidentGroup.insert(groups);
      // Marking success before endTransaction is what commits the work; if an exception skips this
      // line, endTransaction rolls back instead.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Metadata rows that already exist are left alone, so this cannot reset an existing read flag;
   * use updateMetadata for that.
   */
  @Override
  public void insertMetadata(final IncidentGroupMetadataEntity... metadata) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfIncidentGroupMetadata.insert(metadata);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Devices are the one table written with replace semantics, so calling this again with the same
   * pair overwrites the stored row.
   */
  @Override
  public void insertGroupDevices(final IncidentGroupDevice... groupDevices) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfIncidentGroupDevice.insert(groupDevices);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * All tactics in one call are written atomically; a later deleteTacticsNotIn call can prune the
   * ones that fall out of a group's current set.
   */
  @Override
  public void insertMitreTactics(final IncidentGroupMitreTactic... tactics) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfIncidentGroupMitreTactic.insert(tactics);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateGroups(final IncidentGroupEntity... groups) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the UPDATE once per entity and returns the number of rows changed,
      // which this method ignores; an entity with no stored row is silently skipped.
      __updateAdapterOfIncidentGroup.handleMultiple(groups);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Only existing metadata rows are changed; insertMetadata must have created a row first, or the
   * update affects nothing.
   */
  @Override
  public void updateMetadata(final IncidentGroupMetadataEntity... metadata) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfIncidentGroupMetadata.handleMultiple(metadata);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteGroupsEndedBefore(final long cutoff) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction and released in the finally block,
    // so it goes back for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteExpired.acquire();
    int _argIndex = 1;
    // The cutoff is the only parameter and is bound before the transaction begins, which is fine
    // because binding does not touch the database.
    _stmt.bindLong(_argIndex, cutoff);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Releasing after endTransaction frees the statement only once the delete has either
      // committed or rolled back.
      __preparedStmtOfDeleteExpired.release(_stmt);
    }
  }

  /**
   * Deletes every tactic row of one group whose name is not in the given list, leaving exactly the
   * listed tactics that were already stored.
   */
  @Override
  public void deleteTacticsNotIn(final String groupId, final List<String> tactics) {
    __db.assertNotSuspendingTransaction();
    // The SQL is built on every call because the number of placeholders depends on the size of the
    // list.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM incidentGroupMitreTactics WHERE incidentGroupID=");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND mitreTactic NOT IN (");
    final int _inputSize = tactics.size();
    // With tactics ["a", "b"] this yields "... incidentGroupID=? AND mitreTactic NOT IN (?,?)",
    // with the group id bound to 1 and the tactics to 2 and 3.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    if (groupId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, groupId);
    }
    // Tactic parameters start at index 2 because index 1 holds the group id.
    _argIndex = 2;
    for (String _item : tactics) {
      // A null list entry is bound as NULL; under SQL rules, NOT IN against a list that holds NULL
      // is never true, so such a call deletes nothing.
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

  /**
   * Returns the single group with this id, or null when no row matches.
   */
  @Override
  public IncidentGroupEntity getGroupById(final String groupId) {
    final String _sql = "SELECT * FROM incidentGroups WHERE groupId=? LIMIT 1";
    // RoomSQLiteQuery objects come from a pool, so this one is released in the finally block once
    // the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    __db.assertNotSuspendingTransaction();
    // The two false/null arguments ask for no cancellation signal and no cursor copy, so the
    // cursor reads directly from the query.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // getColumnIndexOrThrow fails fast if SELECT * ever lacks a column, unlike the converter
      // used for raw queries.
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
      final int _cursorIndexOfGroupScore = CursorUtil.getColumnIndexOrThrow(_cursor, "groupScore");
      final int _cursorIndexOfGroupCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "groupCategory");
      final int _cursorIndexOfGroupStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "groupStartTime");
      final int _cursorIndexOfGroupEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "groupEndTime");
      final int _cursorIndexOfGroupActive = CursorUtil.getColumnIndexOrThrow(_cursor, "groupActive");
      final int _cursorIndexOfGroupJson = CursorUtil.getColumnIndexOrThrow(_cursor, "groupJson");
      final int _cursorIndexOfGroupPinned = CursorUtil.getColumnIndexOrThrow(_cursor, "groupPinned");
      final int _cursorIndexOfGroupAcknowledged = CursorUtil.getColumnIndexOrThrow(_cursor, "groupAcknowledged");
      final IncidentGroupEntity _result;
      // LIMIT 1 leaves at most one row; an empty cursor leaves moveToFirst false and the method
      // returns null.
      if (_cursor.moveToFirst()) {
        final String _tmpGroupId;
        if (_cursor.isNull(_cursorIndexOfGroupId)) {
          _tmpGroupId = null;
        } else {
          _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
        }
        final Float _tmpGroupScore;
        if (_cursor.isNull(_cursorIndexOfGroupScore)) {
          _tmpGroupScore = null;
        } else {
          _tmpGroupScore = _cursor.getFloat(_cursorIndexOfGroupScore);
        }
        final String _tmpGroupCategory;
        if (_cursor.isNull(_cursorIndexOfGroupCategory)) {
          _tmpGroupCategory = null;
        } else {
          _tmpGroupCategory = _cursor.getString(_cursorIndexOfGroupCategory);
        }
        final Long _tmpGroupStartTime;
        if (_cursor.isNull(_cursorIndexOfGroupStartTime)) {
          _tmpGroupStartTime = null;
        } else {
          _tmpGroupStartTime = _cursor.getLong(_cursorIndexOfGroupStartTime);
        }
        final Long _tmpGroupEndTime;
        if (_cursor.isNull(_cursorIndexOfGroupEndTime)) {
          _tmpGroupEndTime = null;
        } else {
          _tmpGroupEndTime = _cursor.getLong(_cursorIndexOfGroupEndTime);
        }
        final Boolean _tmpGroupActive;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfGroupActive)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfGroupActive);
        }
        if (_tmp == null) {
          _tmpGroupActive = null;
        } else {
          // Any nonzero stored value reads back as true, so 1, 2 or -1 all become true, while NULL
          // stays null.
          _tmpGroupActive = _tmp != 0;
        }
        final String _tmpGroupJson;
        if (_cursor.isNull(_cursorIndexOfGroupJson)) {
          _tmpGroupJson = null;
        } else {
          _tmpGroupJson = _cursor.getString(_cursorIndexOfGroupJson);
        }
        final Boolean _tmpGroupPinned;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfGroupPinned)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfGroupPinned);
        }
        if (_tmp_1 == null) {
          _tmpGroupPinned = null;
        } else {
          _tmpGroupPinned = _tmp_1 != 0;
        }
        final Boolean _tmpGroupAcknowledged;
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfGroupAcknowledged)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfGroupAcknowledged);
        }
        if (_tmp_2 == null) {
          _tmpGroupAcknowledged = null;
        } else {
          _tmpGroupAcknowledged = _tmp_2 != 0;
        }
        // Fields go to the constructor in the same order as the nine columns in the insert SQL.
        _result = new IncidentGroupEntity(_tmpGroupId,_tmpGroupScore,_tmpGroupCategory,_tmpGroupStartTime,_tmpGroupEndTime,_tmpGroupActive,_tmpGroupJson,_tmpGroupPinned,_tmpGroupAcknowledged);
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
   * Returns the read-state row for a group, or null when none exists.
   */
  @Override
  public IncidentGroupMetadataEntity getMetadata(final String groupId) {
    final String _sql = "SELECT * FROM incidentGroupMetadata WHERE incidentGroupID=? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfIncidentGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "incidentGroupID");
      final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
      final IncidentGroupMetadataEntity _result;
      if (_cursor.moveToFirst()) {
        final String _tmpIncidentGroupId;
        if (_cursor.isNull(_cursorIndexOfIncidentGroupId)) {
          _tmpIncidentGroupId = null;
        } else {
          _tmpIncidentGroupId = _cursor.getString(_cursorIndexOfIncidentGroupId);
        }
        final boolean _tmpIsRead;
        final int _tmp;
        // isRead is read with no null check, so the column is expected to hold an integer; 0 gives
        // false and any other value true.
        _tmp = _cursor.getInt(_cursorIndexOfIsRead);
        _tmpIsRead = _tmp != 0;
        _result = new IncidentGroupMetadataEntity(_tmpIncidentGroupId,_tmpIsRead);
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
   * Runs a query built by the caller and maps every row to a group, so the SQL must select from
   * columns named like those of incidentGroups.
   */
  @Override
  public List<IncidentGroupEntity> rawQuery(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      // The list is sized to the row count up front; an empty result gives an empty list, never
      // null.
      final List<IncidentGroupEntity> _result = new ArrayList<IncidentGroupEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final IncidentGroupEntity _item;
        // The converter looks up column indexes again for each row, so a partial projection still
        // maps cleanly.
        _item = __entityCursorConverter_IncidentGroup(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Only the cursor is closed here; the query object stays with the caller.
      _cursor.close();
    }
  }

  // Columns missing from the query's projection are read as null.
  private IncidentGroupEntity __entityCursorConverter_IncidentGroup(Cursor cursor) {
    // getColumnIndex returns -1 for a missing column, which each field check below treats the same
    // as SQL NULL.
    final int _cursorIndexOfGroupId = cursor.getColumnIndex("groupId");
    final int _cursorIndexOfGroupScore = cursor.getColumnIndex("groupScore");
    final int _cursorIndexOfGroupCategory = cursor.getColumnIndex("groupCategory");
    final int _cursorIndexOfGroupStartTime = cursor.getColumnIndex("groupStartTime");
    final int _cursorIndexOfGroupEndTime = cursor.getColumnIndex("groupEndTime");
    final int _cursorIndexOfGroupActive = cursor.getColumnIndex("groupActive");
    final int _cursorIndexOfGroupJson = cursor.getColumnIndex("groupJson");
    final int _cursorIndexOfGroupPinned = cursor.getColumnIndex("groupPinned");
    final int _cursorIndexOfGroupAcknowledged = cursor.getColumnIndex("groupAcknowledged");
    final String _tmpGroupId;
    if (_cursorIndexOfGroupId == -1 || cursor.isNull(_cursorIndexOfGroupId)) {
      _tmpGroupId = null;
    } else {
      _tmpGroupId = cursor.getString(_cursorIndexOfGroupId);
    }
    final Float _tmpGroupScore;
    if (_cursorIndexOfGroupScore == -1 || cursor.isNull(_cursorIndexOfGroupScore)) {
      _tmpGroupScore = null;
    } else {
      _tmpGroupScore = cursor.getFloat(_cursorIndexOfGroupScore);
    }
    final String _tmpGroupCategory;
    if (_cursorIndexOfGroupCategory == -1 || cursor.isNull(_cursorIndexOfGroupCategory)) {
      _tmpGroupCategory = null;
    } else {
      _tmpGroupCategory = cursor.getString(_cursorIndexOfGroupCategory);
    }
    final Long _tmpGroupStartTime;
    if (_cursorIndexOfGroupStartTime == -1 || cursor.isNull(_cursorIndexOfGroupStartTime)) {
      _tmpGroupStartTime = null;
    } else {
      _tmpGroupStartTime = cursor.getLong(_cursorIndexOfGroupStartTime);
    }
    final Long _tmpGroupEndTime;
    if (_cursorIndexOfGroupEndTime == -1 || cursor.isNull(_cursorIndexOfGroupEndTime)) {
      _tmpGroupEndTime = null;
    } else {
      _tmpGroupEndTime = cursor.getLong(_cursorIndexOfGroupEndTime);
    }
    final Boolean _tmpGroupActive;
    // The boolean columns test the -1 index separately, because the converted Integer has its own
    // null step before it becomes a Boolean.
    if (_cursorIndexOfGroupActive == -1) {
      _tmpGroupActive = null;
    } else {
      final Integer _tmp;
      if (cursor.isNull(_cursorIndexOfGroupActive)) {
        _tmp = null;
      } else {
        _tmp = cursor.getInt(_cursorIndexOfGroupActive);
      }
      if (_tmp == null) {
        _tmpGroupActive = null;
      } else {
        _tmpGroupActive = _tmp != 0;
      }
    }
    final String _tmpGroupJson;
    if (_cursorIndexOfGroupJson == -1 || cursor.isNull(_cursorIndexOfGroupJson)) {
      _tmpGroupJson = null;
    } else {
      _tmpGroupJson = cursor.getString(_cursorIndexOfGroupJson);
    }
    final Boolean _tmpGroupPinned;
    if (_cursorIndexOfGroupPinned == -1) {
      _tmpGroupPinned = null;
    } else {
      final Integer _tmp_1;
      if (cursor.isNull(_cursorIndexOfGroupPinned)) {
        _tmp_1 = null;
      } else {
        _tmp_1 = cursor.getInt(_cursorIndexOfGroupPinned);
      }
      if (_tmp_1 == null) {
        _tmpGroupPinned = null;
      } else {
        _tmpGroupPinned = _tmp_1 != 0;
      }
    }
    final Boolean _tmpGroupAcknowledged;
    if (_cursorIndexOfGroupAcknowledged == -1) {
      _tmpGroupAcknowledged = null;
    } else {
      final Integer _tmp_2;
      if (cursor.isNull(_cursorIndexOfGroupAcknowledged)) {
        _tmp_2 = null;
      } else {
        _tmp_2 = cursor.getInt(_cursorIndexOfGroupAcknowledged);
      }
      if (_tmp_2 == null) {
        _tmpGroupAcknowledged = null;
      } else {
        _tmpGroupAcknowledged = _tmp_2 != 0;
      }
    }
    // A row missing every known column still yields an entity, with all nine fields null.
    return new IncidentGroupEntity(_tmpGroupId,_tmpGroupScore,_tmpGroupCategory,_tmpGroupStartTime,_tmpGroupEndTime,_tmpGroupActive,_tmpGroupJson,_tmpGroupPinned,_tmpGroupAcknowledged);
  }

  /**
   * Deletes the groups whose ids are listed; with ids "x", "y" and "z" the SQL becomes "...
   * groupId in (?,?,?)", bound in order to 1, 2 and 3.
   */
  @Override
  public void deleteGroupsByIds(final String... groupIds) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM incidentGroups WHERE groupId in (");
    // The placeholder count follows the array length, so every id gets exactly one parameter.
    final int _inputSize = groupIds.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    // A null id is bound as NULL, and since groupId in (NULL) is never true, it matches no row.
    for (String _item : groupIds) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // All listed groups are deleted in one transaction, so either every match is removed or, on
    // failure, none is.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * No type converters are needed, because every column maps straight to a string, number or 0/1
   * flag.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

/*
 * Stores and reads ptn records and their read and pinned metadata in a Room-backed SQLite
 * database, using two tables linked by ptns.ptnID = ptnsMetadata.ptnUUID. The constructor builds
 * the insert and update adapters and the shared delete statements once, all against the database
 * passed in. Each write method wraps its adapter or statement in one transaction. Each read method
 * runs a query, maps cursor rows to entities, and in a finally block closes the cursor and
 * releases any query it acquired. Dates cross the boundary as longs through TimestampConverter,
 * and booleans are stored as 1 or 0.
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
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import app.database.converter.TimestampConverter;
import entities.ptn.PtnEntity;
import entities.ptn.PtnMetadataEntity;

/**
 * Every adapter and statement is bound to the RoomDatabase given to the constructor, so an
 * instance only ever works on that one database.
 */
public final class PtnDaoImpl implements PtnStore.PtnDao {
  /**
   * Database that all adapters and statements are created against; the write methods also use it
   * to begin and end their transactions.
   */
  private final RoomDatabase __db;

  /**
   * Insert adapter for ptns. Because it uses INSERT OR IGNORE, a row that would break a key or
   * uniqueness constraint is skipped without an error instead of replacing the stored row, so
   * changing an existing ptn has to go through updatePtns.
   */
  private final EntityInsertionAdapter<PtnEntity> __insertionAdapterOfPtnEntity;

  private final EntityInsertionAdapter<PtnMetadataEntity> __insertionAdapterOfPtnMetadataEntity;

  /**
   * Update adapter for ptns; it matches rows by ptnID and rewrites every column.
   */
  private final EntityDeletionOrUpdateAdapter<PtnEntity> __updateAdapterOfPtnEntity;

  private final EntityDeletionOrUpdateAdapter<PtnMetadataEntity> __updateAdapterOfPtnMetadataEntity;

  /**
   * Shared statement that deleteResolvedBefore reuses across calls through an acquire and release
   * pair.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteResolvedBefore;

  private final SharedSQLiteStatement __preparedStmtOfDeleteBefore;

  public PtnDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPtnEntity = new EntityInsertionAdapter<PtnEntity>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes bind indices 1 to 7 in bind below; reordering one without
        // the other would store values in the wrong columns.
        return "INSERT OR IGNORE INTO `ptns` (`ptnID`,`created`,`dismissed`,`resolved`,`analystCommentsConcat`,`ptnJson`,`title`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, PtnEntity value) {
        if (value.getPtnId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getPtnId());
        }
        // created becomes a long through TimestampConverter, and a null result is bound as SQL
        // NULL instead of being unboxed.
        final Long _tmp = TimestampConverter.toTimestamp(value.getCreated());
        if (_tmp == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, _tmp);
        }
        // Booleans are stored as integers 1 or 0, and the readers below treat any non-zero value
        // as true.
        final int _tmp_1 = value.isDismissed() ? 1 : 0;
        statement.bindLong(3, _tmp_1);
        final int _tmp_2 = value.isResolved() ? 1 : 0;
        statement.bindLong(4, _tmp_2);
        if (value.getAnalystCommentsConcat() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getAnalystCommentsConcat());
        }
        if (value.getPtnJson() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.getPtnJson());
        }
        if (value.getTitle() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.getTitle());
        }
      }
    };
    this.__insertionAdapterOfPtnMetadataEntity = new EntityInsertionAdapter<PtnMetadataEntity>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR IGNORE here too, so inserting metadata for a ptnUUID that already has a
        // conflicting row leaves the stored read and pinned flags unchanged.
        return "INSERT OR IGNORE INTO `ptnsMetadata` (`ptnUUID`,`isRead`,`isPinned`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, PtnMetadataEntity value) {
        if (value.getPtnUuid() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getPtnUuid());
        }
        final int _tmp = value.isRead() ? 1 : 0;
        statement.bindLong(2, _tmp);
        final int _tmp_1 = value.isPinned() ? 1 : 0;
        statement.bindLong(3, _tmp_1);
      }
    };
    this.__updateAdapterOfPtnEntity = new EntityDeletionOrUpdateAdapter<PtnEntity>(__db) {
      @Override
      public String createQuery() {
        // With UPDATE OR ABORT, a constraint failure throws out of the statement. The exception
        // then leaves updatePtns before setTransactionSuccessful, so the whole batch is rolled
        // back.
        return "UPDATE OR ABORT `ptns` SET `ptnID` = ?,`created` = ?,`dismissed` = ?,`resolved` = ?,`analystCommentsConcat` = ?,`ptnJson` = ?,`title` = ? WHERE `ptnID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, PtnEntity value) {
        if (value.getPtnId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getPtnId());
        }
        final Long _tmp = TimestampConverter.toTimestamp(value.getCreated());
        if (_tmp == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, _tmp);
        }
        final int _tmp_1 = value.isDismissed() ? 1 : 0;
        statement.bindLong(3, _tmp_1);
        final int _tmp_2 = value.isResolved() ? 1 : 0;
        statement.bindLong(4, _tmp_2);
        if (value.getAnalystCommentsConcat() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getAnalystCommentsConcat());
        }
        if (value.getPtnJson() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.getPtnJson());
        }
        if (value.getTitle() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.getTitle());
        }
        // Index 8 feeds the WHERE clause and takes the same id as column 1. An update can
        // therefore only rewrite the row whose ptnID equals the entity's id; for example, an
        // entity with id "a" touches row "a" and nothing else.
        if (value.getPtnId() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.getPtnId());
        }
      }
    };
    this.__updateAdapterOfPtnMetadataEntity = new EntityDeletionOrUpdateAdapter<PtnMetadataEntity>(__db) {
      @Override
      public String createQuery() {
        // Matches on ptnUUID, so a metadata entity whose uuid has no stored row changes nothing.
        return "UPDATE OR ABORT `ptnsMetadata` SET `ptnUUID` = ?,`isRead` = ?,`isPinned` = ? WHERE `ptnUUID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, PtnMetadataEntity value) {
        if (value.getPtnUuid() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getPtnUuid());
        }
        final int _tmp = value.isRead() ? 1 : 0;
        statement.bindLong(2, _tmp);
        final int _tmp_1 = value.isPinned() ? 1 : 0;
        statement.bindLong(3, _tmp_1);
        // The WHERE key repeats the bound ptnUUID, so an update never moves metadata to another
        // ptn.
        if (value.getPtnUuid() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getPtnUuid());
        }
      }
    };
    this.__preparedStmtOfDeleteResolvedBefore = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes only ptns created strictly before the cutoff that are resolved or dismissed. For
        // example, with cutoff 1000, a row created at 900 with resolved = 1 is deleted, a row
        // created at 900 with both flags 0 is kept, and a resolved row created at exactly 1000 is
        // kept.
        final String _query = "DELETE FROM ptns WHERE created<? and (resolved = 1 or dismissed = 1)";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteBefore = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ptns WHERE created<?";
        return _query;
      }
    };
  }

  @Override
  public void insertPtns(final PtnEntity... ptns) {
    // The assertion runs before beginTransaction, so a call from a suspending transaction fails
    // before any transaction is opened.
    __db.assertNotSuspendingTransaction();
    // All entities go in one transaction. If any insert throws, setTransactionSuccessful is
    // skipped and endTransaction rolls back the rows already inserted in this call.
    __db.beginTransaction();
    try {
      // Rows whose insert is ignored because of a conflict are not an error, so the transaction
      // still commits.
      __insertionAdapterOfPtnEntity.insert(ptns);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertMetadata(final PtnMetadataEntity... metadata) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPtnMetadataEntity.insert(metadata);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updatePtns(final PtnEntity... ptns) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the update once per entity. Entities with no matching ptnID simply
      // change no rows and raise no error.
      __updateAdapterOfPtnEntity.handleMultiple(ptns);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateMetadata(final PtnMetadataEntity... metadata) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Same all-or-nothing batching as updatePtns, here for metadata rows.
      __updateAdapterOfPtnMetadataEntity.handleMultiple(metadata);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteResolvedBefore(final Date dt) {
    __db.assertNotSuspendingTransaction();
    // Takes the shared prepared statement. The release in the finally block returns it even when
    // the delete throws, so later calls can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteResolvedBefore.acquire();
    final Long _tmp = TimestampConverter.toTimestamp(dt);
    // A null date binds NULL, and created < NULL is never true in SQL, so a null cutoff deletes no
    // rows.
    if (_tmp == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindLong(1, _tmp);
    }
    // Parameters are bound before the transaction opens, and only the delete itself runs inside
    // it.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The statement is released after endTransaction, so it is not handed to another caller
      // while this delete is still inside its transaction.
      __preparedStmtOfDeleteResolvedBefore.release(_stmt);
    }
  }

  @Override
  public List<PtnEntity> getAllPtns() {
    // There is no ORDER BY, so the list follows whatever order SQLite returns.
    final String _sql = "SELECT * FROM ptns";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // getColumnIndexOrThrow fails at once if the table lacks an expected column, instead of
      // silently mapping wrong data.
      final int _cursorIndexOfPtnId = CursorUtil.getColumnIndexOrThrow(_cursor, "ptnID");
      final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
      final int _cursorIndexOfDismissed = CursorUtil.getColumnIndexOrThrow(_cursor, "dismissed");
      final int _cursorIndexOfResolved = CursorUtil.getColumnIndexOrThrow(_cursor, "resolved");
      final int _cursorIndexOfAnalystCommentsConcat = CursorUtil.getColumnIndexOrThrow(_cursor, "analystCommentsConcat");
      final int _cursorIndexOfPtnJson = CursorUtil.getColumnIndexOrThrow(_cursor, "ptnJson");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      // The list is sized from the cursor's row count, so it does not have to grow while rows are
      // added.
      final List<PtnEntity> _result = new ArrayList<PtnEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PtnEntity _item;
        final String _tmpPtnId;
        if (_cursor.isNull(_cursorIndexOfPtnId)) {
          _tmpPtnId = null;
        } else {
          _tmpPtnId = _cursor.getString(_cursorIndexOfPtnId);
        }
        final Date _tmpCreated;
        final Long _tmp;
        // NULL is checked before getLong so that a missing timestamp reaches TimestampConverter as
        // null rather than as 0.
        if (_cursor.isNull(_cursorIndexOfCreated)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfCreated);
        }
        _tmpCreated = TimestampConverter.toDate(_tmp);
        final boolean _tmpDismissed;
        final int _tmp_1;
        // The stored integer becomes a boolean, with any non-zero value meaning true.
        _tmp_1 = _cursor.getInt(_cursorIndexOfDismissed);
        _tmpDismissed = _tmp_1 != 0;
        final boolean _tmpResolved;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfResolved);
        _tmpResolved = _tmp_2 != 0;
        final String _tmpAnalystCommentsConcat;
        if (_cursor.isNull(_cursorIndexOfAnalystCommentsConcat)) {
          _tmpAnalystCommentsConcat = null;
        } else {
          _tmpAnalystCommentsConcat = _cursor.getString(_cursorIndexOfAnalystCommentsConcat);
        }
        final String _tmpPtnJson;
        if (_cursor.isNull(_cursorIndexOfPtnJson)) {
          _tmpPtnJson = null;
        } else {
          _tmpPtnJson = _cursor.getString(_cursorIndexOfPtnJson);
        }
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        // Each row becomes one PtnEntity; metadata is not read here, because this query covers
        // only the ptns table.
        _item = new PtnEntity(_tmpPtnId,_tmpCreated,_tmpDismissed,_tmpResolved,_tmpAnalystCommentsConcat,_tmpPtnJson,_tmpTitle);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public PtnStore.PtnAndMetadataRow getByPtnId(final String ptnId) {
    // LEFT JOIN keeps the ptn even when it has no metadata row; the metadata columns then come
    // back as NULL.
    final String _sql = "SELECT * FROM ptns LEFT JOIN ptnsMetadata ON ptns.ptnID = ptnsMetadata.ptnUUID WHERE ptnID = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (ptnId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, ptnId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPtnId = CursorUtil.getColumnIndexOrThrow(_cursor, "ptnID");
      final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
      final int _cursorIndexOfDismissed = CursorUtil.getColumnIndexOrThrow(_cursor, "dismissed");
      final int _cursorIndexOfResolved = CursorUtil.getColumnIndexOrThrow(_cursor, "resolved");
      final int _cursorIndexOfAnalystCommentsConcat = CursorUtil.getColumnIndexOrThrow(_cursor, "analystCommentsConcat");
      final int _cursorIndexOfPtnJson = CursorUtil.getColumnIndexOrThrow(_cursor, "ptnJson");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfPtnUUID = CursorUtil.getColumnIndexOrThrow(_cursor, "ptnUUID");
      final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
      final int _cursorIndexOfIsPinned = CursorUtil.getColumnIndexOrThrow(_cursor, "isPinned");
      final PtnStore.PtnAndMetadataRow _result;
      // Only the first matching row is used, and a ptnId with no stored ptn returns null instead
      // of an empty row object.
      if (_cursor.moveToFirst()) {
        _result = new PtnStore.PtnAndMetadataRow();
        final PtnEntity _tmpPtn;
        // ptn is set to null only when all seven ptns columns are NULL; if any one is present, an
        // entity is built.
        if (_cursor.isNull(_cursorIndexOfPtnId) && _cursor.isNull(_cursorIndexOfCreated) && _cursor.isNull(_cursorIndexOfDismissed) && _cursor.isNull(_cursorIndexOfResolved) && _cursor.isNull(_cursorIndexOfAnalystCommentsConcat) && _cursor.isNull(_cursorIndexOfPtnJson) && _cursor.isNull(_cursorIndexOfTitle)) {
          _tmpPtn = null;
        } else {
          final String _tmpPtnId;
          if (_cursor.isNull(_cursorIndexOfPtnId)) {
            _tmpPtnId = null;
          } else {
            _tmpPtnId = _cursor.getString(_cursorIndexOfPtnId);
          }
          final Date _tmpCreated;
          final Long _tmp;
          if (_cursor.isNull(_cursorIndexOfCreated)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getLong(_cursorIndexOfCreated);
          }
          _tmpCreated = TimestampConverter.toDate(_tmp);
          final boolean _tmpDismissed;
          final int _tmp_1;
          _tmp_1 = _cursor.getInt(_cursorIndexOfDismissed);
          _tmpDismissed = _tmp_1 != 0;
          final boolean _tmpResolved;
          final int _tmp_2;
          _tmp_2 = _cursor.getInt(_cursorIndexOfResolved);
          _tmpResolved = _tmp_2 != 0;
          final String _tmpAnalystCommentsConcat;
          if (_cursor.isNull(_cursorIndexOfAnalystCommentsConcat)) {
            _tmpAnalystCommentsConcat = null;
          } else {
            _tmpAnalystCommentsConcat = _cursor.getString(_cursorIndexOfAnalystCommentsConcat);
          }
          final String _tmpPtnJson;
          if (_cursor.isNull(_cursorIndexOfPtnJson)) {
            _tmpPtnJson = null;
          } else {
            _tmpPtnJson = _cursor.getString(_cursorIndexOfPtnJson);
          }
          final String _tmpTitle;
          if (_cursor.isNull(_cursorIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
          }
          _tmpPtn = new PtnEntity(_tmpPtnId,_tmpCreated,_tmpDismissed,_tmpResolved,_tmpAnalystCommentsConcat,_tmpPtnJson,_tmpTitle);
        }
        _result.ptn = _tmpPtn;
        final PtnMetadataEntity _tmpMetadata;
        // Metadata is null when all three of its columns are NULL, which is how a ptn without a
        // ptnsMetadata row appears through the LEFT JOIN. For example, ptn "a" with no metadata
        // gives a row with ptn filled and metadata null.
        if (_cursor.isNull(_cursorIndexOfPtnUUID) && _cursor.isNull(_cursorIndexOfIsRead) && _cursor.isNull(_cursorIndexOfIsPinned)) {
          _tmpMetadata = null;
        } else {
          final String _tmpPtnUUID;
          if (_cursor.isNull(_cursorIndexOfPtnUUID)) {
            _tmpPtnUUID = null;
          } else {
            _tmpPtnUUID = _cursor.getString(_cursorIndexOfPtnUUID);
          }
          final boolean _tmpIsRead;
          final int _tmp_3;
          _tmp_3 = _cursor.getInt(_cursorIndexOfIsRead);
          _tmpIsRead = _tmp_3 != 0;
          final boolean _tmpIsPinned;
          final int _tmp_4;
          _tmp_4 = _cursor.getInt(_cursorIndexOfIsPinned);
          _tmpIsPinned = _tmp_4 != 0;
          _tmpMetadata = new PtnMetadataEntity(_tmpPtnUUID,_tmpIsRead,_tmpIsPinned);
        }
        _result.metadata = _tmpMetadata;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<PtnStore.PtnAndMetadataRow> rawQuery(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      // Columns missing from the query's projection have index -1 and are read as null/false
      final int _cursorIndexOfPtnId = CursorUtil.getColumnIndex(_cursor, "ptnID");
      final int _cursorIndexOfCreated = CursorUtil.getColumnIndex(_cursor, "created");
      final int _cursorIndexOfDismissed = CursorUtil.getColumnIndex(_cursor, "dismissed");
      final int _cursorIndexOfResolved = CursorUtil.getColumnIndex(_cursor, "resolved");
      final int _cursorIndexOfAnalystCommentsConcat = CursorUtil.getColumnIndex(_cursor, "analystCommentsConcat");
      final int _cursorIndexOfPtnJson = CursorUtil.getColumnIndex(_cursor, "ptnJson");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndex(_cursor, "title");
      final int _cursorIndexOfPtnUUID = CursorUtil.getColumnIndex(_cursor, "ptnUUID");
      final int _cursorIndexOfIsRead = CursorUtil.getColumnIndex(_cursor, "isRead");
      final int _cursorIndexOfIsPinned = CursorUtil.getColumnIndex(_cursor, "isPinned");
      final List<PtnStore.PtnAndMetadataRow> _result = new ArrayList<PtnStore.PtnAndMetadataRow>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PtnStore.PtnAndMetadataRow _item;
        _item = new PtnStore.PtnAndMetadataRow();
        final PtnEntity _tmpPtn;
        // A row produces no ptn when every ptns column is either absent from the projection or
        // NULL.
        if ((_cursorIndexOfPtnId == -1 || _cursor.isNull(_cursorIndexOfPtnId)) && (_cursorIndexOfCreated == -1 || _cursor.isNull(_cursorIndexOfCreated)) && (_cursorIndexOfDismissed == -1 || _cursor.isNull(_cursorIndexOfDismissed)) && (_cursorIndexOfResolved == -1 || _cursor.isNull(_cursorIndexOfResolved)) && (_cursorIndexOfAnalystCommentsConcat == -1 || _cursor.isNull(_cursorIndexOfAnalystCommentsConcat)) && (_cursorIndexOfPtnJson == -1 || _cursor.isNull(_cursorIndexOfPtnJson)) && (_cursorIndexOfTitle == -1 || _cursor.isNull(_cursorIndexOfTitle))) {
          _tmpPtn = null;
        } else {
          final String _tmpPtnId;
          if (_cursorIndexOfPtnId == -1 || _cursor.isNull(_cursorIndexOfPtnId)) {
            _tmpPtnId = null;
          } else {
            _tmpPtnId = _cursor.getString(_cursorIndexOfPtnId);
          }
          final Date _tmpCreated;
          // An absent created column gives a null date without calling the converter, while a
          // present but NULL value is passed to the converter as null.
          if (_cursorIndexOfCreated == -1) {
            _tmpCreated = null;
          } else {
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfCreated)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfCreated);
            }
            _tmpCreated = TimestampConverter.toDate(_tmp);
          }
          final boolean _tmpDismissed;
          // An absent boolean column defaults to false. A present one is read as an integer, with
          // non-zero meaning true.
          if (_cursorIndexOfDismissed == -1) {
            _tmpDismissed = false;
          } else {
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfDismissed);
            _tmpDismissed = _tmp_1 != 0;
          }
          final boolean _tmpResolved;
          if (_cursorIndexOfResolved == -1) {
            _tmpResolved = false;
          } else {
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfResolved);
            _tmpResolved = _tmp_2 != 0;
          }
          final String _tmpAnalystCommentsConcat;
          if (_cursorIndexOfAnalystCommentsConcat == -1 || _cursor.isNull(_cursorIndexOfAnalystCommentsConcat)) {
            _tmpAnalystCommentsConcat = null;
          } else {
            _tmpAnalystCommentsConcat = _cursor.getString(_cursorIndexOfAnalystCommentsConcat);
          }
          final String _tmpPtnJson;
          if (_cursorIndexOfPtnJson == -1 || _cursor.isNull(_cursorIndexOfPtnJson)) {
            _tmpPtnJson = null;
          } else {
            _tmpPtnJson = _cursor.getString(_cursorIndexOfPtnJson);
          }
          final String _tmpTitle;
          if (_cursorIndexOfTitle == -1 || _cursor.isNull(_cursorIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
          }
          _tmpPtn = new PtnEntity(_tmpPtnId,_tmpCreated,_tmpDismissed,_tmpResolved,_tmpAnalystCommentsConcat,_tmpPtnJson,_tmpTitle);
        }
        _item.ptn = _tmpPtn;
        final PtnMetadataEntity _tmpMetadata;
        // Metadata follows the same rule: it is null only when ptnUUID, isRead and isPinned are
        // each absent or NULL.
        if ((_cursorIndexOfPtnUUID == -1 || _cursor.isNull(_cursorIndexOfPtnUUID)) && (_cursorIndexOfIsRead == -1 || _cursor.isNull(_cursorIndexOfIsRead)) && (_cursorIndexOfIsPinned == -1 || _cursor.isNull(_cursorIndexOfIsPinned))) {
          _tmpMetadata = null;
        } else {
          final String _tmpPtnUUID;
          if (_cursorIndexOfPtnUUID == -1 || _cursor.isNull(_cursorIndexOfPtnUUID)) {
            _tmpPtnUUID = null;
          } else {
            _tmpPtnUUID = _cursor.getString(_cursorIndexOfPtnUUID);
          }
          final boolean _tmpIsRead;
          // As with the ptn flags, a projection without isRead or isPinned yields false instead of
          // failing.
          if (_cursorIndexOfIsRead == -1) {
            _tmpIsRead = false;
          } else {
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsRead);
            _tmpIsRead = _tmp_3 != 0;
          }
          final boolean _tmpIsPinned;
          if (_cursorIndexOfIsPinned == -1) {
            _tmpIsPinned = false;
          } else {
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsPinned);
            _tmpIsPinned = _tmp_4 != 0;
          }
          _tmpMetadata = new PtnMetadataEntity(_tmpPtnUUID,_tmpIsRead,_tmpIsPinned);
        }
        _item.metadata = _tmpMetadata;
        _result.add(_item);
      }
      return _result;
    } finally {
      // Only the cursor is closed here. The query object came from the caller and is not released
      // by this method.
      _cursor.close();
    }
  }

  @Override
  public PtnMetadataEntity getMetadataByPtnId(final String ptnId) {
    // Looks up metadata directly, without the join. Only the first matching row is read, and no
    // match returns null.
    final String _sql = "SELECT * FROM ptnsMetadata WHERE ptnUUID =  ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (ptnId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, ptnId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Missing columns throw here, unlike rawQuery, because this query always selects the full
      // ptnsMetadata row.
      final int _cursorIndexOfPtnUUID = CursorUtil.getColumnIndexOrThrow(_cursor, "ptnUUID");
      final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
      final int _cursorIndexOfIsPinned = CursorUtil.getColumnIndexOrThrow(_cursor, "isPinned");
      final PtnMetadataEntity _result;
      if (_cursor.moveToFirst()) {
        final String _tmpPtnUUID;
        if (_cursor.isNull(_cursorIndexOfPtnUUID)) {
          _tmpPtnUUID = null;
        } else {
          _tmpPtnUUID = _cursor.getString(_cursorIndexOfPtnUUID);
        }
        final boolean _tmpIsRead;
        final int _tmp;
        // isRead and isPinned are stored as integers, and any non-zero value reads back as true.
        _tmp = _cursor.getInt(_cursorIndexOfIsRead);
        _tmpIsRead = _tmp != 0;
        final boolean _tmpIsPinned;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsPinned);
        _tmpIsPinned = _tmp_1 != 0;
        _result = new PtnMetadataEntity(_tmpPtnUUID,_tmpIsRead,_tmpIsPinned);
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
   * The empty list tells Room that this DAO needs no converter instances; TimestampConverter is
   * used only through static calls.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

/*
 * Implements the news item DAO on a RoomDatabase. Article data is stored in newsItemCache and
 * per-item read and pinned flags in newsItemsMetadata, and both tables are keyed by newsItemID.
 * The constructor builds four statement adapters that hold the insert and update SQL and bind each
 * entity field to its numbered placeholder. Every write method runs its adapter inside one
 * transaction. Read methods turn cursor rows back into entities and close the cursor in finally.
 * Booleans are stored as 1 or 0, and publishTime passes through TimestampConverter as a nullable
 * Long.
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
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.database.converter.TimestampConverter;
import news.NewsItemCache;
import news.NewsItemMetadata;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public final class NewsItemDaoImpl implements NewsItemRepository.NewsItemDao {
  /**
   * Database that every adapter and query here runs against; the write methods open their
   * transactions on it.
   */
  private final RoomDatabase __db;

  /**
   * Uses INSERT OR IGNORE, so re-inserting an item whose key already exists leaves the stored row
   * unchanged; updateNewsItems is the path that changes it.
   */
  private final EntityInsertionAdapter<NewsItemCache> __insertionAdapterOfNewsItemCache;

  private final EntityInsertionAdapter<NewsItemMetadata> __insertionAdapterOfNewsItemMetadata;

  /**
   * Matches on newsItemID, so an entity whose ID has no row updates nothing and raises no error.
   */
  private final EntityDeletionOrUpdateAdapter<NewsItemCache> __updateAdapterOfNewsItemCache;

  private final EntityDeletionOrUpdateAdapter<NewsItemMetadata> __updateAdapterOfNewsItemMetadata;

  public NewsItemDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNewsItemCache = new EntityInsertionAdapter<NewsItemCache>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes placeholder indexes 1 to 8 used by bind below; changing one
        // without the other writes values into the wrong columns.
        return "INSERT OR IGNORE INTO `newsItemCache` (`newsItemID`,`json`,`affectedAssetsCount`,`title`,`description`,`cveNumber`,`cvssScore`,`publishTime`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NewsItemCache value) {
        stmt.bindLong(1, value.getNewsItemID());
        // Nullable text fields are bound as SQL NULL explicitly instead of passing null to
        // bindString.
        if (value.getJson() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getJson());
        }
        stmt.bindLong(3, value.getAffectedAssetsCount());
        if (value.getTitle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTitle());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDescription());
        }
        if (value.getCveNumber() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCveNumber());
        }
        // The float score is widened to double for binding; the read paths narrow it back with
        // getFloat.
        stmt.bindDouble(7, value.getCvssScore());
        final Long _tmp;
        // A null Long from the converter is stored as NULL; otherwise the Long value is stored.
        _tmp = TimestampConverter.toTimestamp(value.getPublishTime());
        if (_tmp == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp);
        }
      }
    };
    // Same ignore-on-conflict rule as the item adapter: inserting metadata for an ID that already
    // has a row keeps the existing flags.
    this.__insertionAdapterOfNewsItemMetadata = new EntityInsertionAdapter<NewsItemMetadata>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `newsItemsMetadata` (`newsItemID`,`isRead`,`isPinned`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NewsItemMetadata value) {
        stmt.bindLong(1, value.getNewsItemID());
        final int _tmp;
        // Booleans are stored as integers, true as 1 and false as 0; the readers treat any
        // non-zero value as true.
        _tmp = value.isRead() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isPinned() ? 1 : 0;
        stmt.bindLong(3, _tmp_1);
      }
    };
    this.__updateAdapterOfNewsItemCache = new EntityDeletionOrUpdateAdapter<NewsItemCache>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR ABORT makes a constraint violation throw. The caller's transaction then ends
        // without setTransactionSuccessful, so the whole batch rolls back.
        return "UPDATE OR ABORT `newsItemCache` SET `newsItemID` = ?,`json` = ?,`affectedAssetsCount` = ?,`title` = ?,`description` = ?,`cveNumber` = ?,`cvssScore` = ?,`publishTime` = ? WHERE `newsItemID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NewsItemCache value) {
        stmt.bindLong(1, value.getNewsItemID());
        if (value.getJson() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getJson());
        }
        stmt.bindLong(3, value.getAffectedAssetsCount());
        if (value.getTitle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTitle());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDescription());
        }
        if (value.getCveNumber() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCveNumber());
        }
        stmt.bindDouble(7, value.getCvssScore());
        final Long _tmp;
        _tmp = TimestampConverter.toTimestamp(value.getPublishTime());
        if (_tmp == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp);
        }
        // Placeholder 9 is the WHERE key. It repeats the ID bound at placeholder 1, so the row's
        // ID is rewritten with its own value.
        stmt.bindLong(9, value.getNewsItemID());
      }
    };
    // Updates the read and pinned flags of an existing metadata row. To create the row,
    // insertMetadata is needed, because an update on a missing ID changes nothing.
    this.__updateAdapterOfNewsItemMetadata = new EntityDeletionOrUpdateAdapter<NewsItemMetadata>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `newsItemsMetadata` SET `newsItemID` = ?,`isRead` = ?,`isPinned` = ? WHERE `newsItemID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NewsItemMetadata value) {
        stmt.bindLong(1, value.getNewsItemID());
        final int _tmp;
        _tmp = value.isRead() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isPinned() ? 1 : 0;
        stmt.bindLong(3, _tmp_1);
        // Placeholder 4 is the WHERE key and repeats the ID bound at placeholder 1.
        stmt.bindLong(4, value.getNewsItemID());
      }
    };
  }

  @Override
  public void insertNewsItems(final NewsItemCache... newsItems) {
    // Throws if called from inside a suspending Room transaction, because this method blocks.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All items in one call commit together. If any insert throws, endTransaction runs without
      // the success mark and the batch rolls back.
      __insertionAdapterOfNewsItemCache.insert(newsItems);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertMetadata(final NewsItemMetadata... metadata) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Metadata rows are written in the same all-or-nothing way as the item inserts above.
      __insertionAdapterOfNewsItemMetadata.insert(metadata);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateNewsItems(final NewsItemCache... newsItems) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the update statement once for each entity, all within this one
      // transaction.
      __updateAdapterOfNewsItemCache.handleMultiple(newsItems);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateMetadata(final NewsItemMetadata... metadata) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each metadata entity is updated by its own ID, and every update in the call shares this
      // transaction.
      __updateAdapterOfNewsItemMetadata.handleMultiple(metadata);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public NewsItemCache getNewsItem(final long id) {
    final String _sql = "SELECT * FROM newsItemCache WHERE newsItemID = ?";
    // Takes a pooled statement sized for one argument; the finally block must release it so the
    // pool can reuse it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Every column must be present in the result or getColumnIndexOrThrow throws.
      // queryNewsItems, by contrast, tolerates missing columns.
      final int _cursorIndexOfNewsItemID = CursorUtil.getColumnIndexOrThrow(_cursor, "newsItemID");
      final int _cursorIndexOfJson = CursorUtil.getColumnIndexOrThrow(_cursor, "json");
      final int _cursorIndexOfAffectedAssetsCount = CursorUtil.getColumnIndexOrThrow(_cursor, "affectedAssetsCount");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfBody = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfCveNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "cveNumber");
      final int _cursorIndexOfCvssScore = CursorUtil.getColumnIndexOrThrow(_cursor, "cvssScore");
      final int _cursorIndexOfPublishTime = CursorUtil.getColumnIndexOrThrow(_cursor, "publishTime");
      final NewsItemCache _result;
      // Only the first row is read. When no row has the ID, the method returns null rather than
      // throwing.
      if (_cursor.moveToFirst()) {
        final long _tmpNewsItemId;
        _tmpNewsItemId = _cursor.getLong(_cursorIndexOfNewsItemID);
        final String _tmpJson;
        if (_cursor.isNull(_cursorIndexOfJson)) {
          _tmpJson = null;
        } else {
          _tmpJson = _cursor.getString(_cursorIndexOfJson);
        }
        final long _tmpAffectedAssetsCount;
        _tmpAffectedAssetsCount = _cursor.getLong(_cursorIndexOfAffectedAssetsCount);
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final String _tmpBody;
        if (_cursor.isNull(_cursorIndexOfBody)) {
          _tmpBody = null;
        } else {
          _tmpBody = _cursor.getString(_cursorIndexOfBody);
        }
        final String _tmpCveNumber;
        if (_cursor.isNull(_cursorIndexOfCveNumber)) {
          _tmpCveNumber = null;
        } else {
          _tmpCveNumber = _cursor.getString(_cursorIndexOfCveNumber);
        }
        final float _tmpCvssScore;
        _tmpCvssScore = _cursor.getFloat(_cursorIndexOfCvssScore);
        final Date _tmpPublishTime;
        final Long _tmp;
        // A NULL column is passed to the converter as a null Long; otherwise the stored long is
        // passed.
        if (_cursor.isNull(_cursorIndexOfPublishTime)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfPublishTime);
        }
        _tmpPublishTime = TimestampConverter.toDate(_tmp);
        _result = new NewsItemCache(_tmpNewsItemId,_tmpJson,_tmpAffectedAssetsCount,_tmpTitle,_tmpBody,_tmpCveNumber,_tmpCvssScore,_tmpPublishTime);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // Runs after the cursor is closed, even when building the entity throws.
      _statement.release();
    }
  }

  @Override
  public NewsItemMetadata getMetadata(final long id) {
    // Returns the flags for one item, or null when that item has no metadata row.
    final String _sql = "SELECT * FROM newsItemsMetadata WHERE newsItemID = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfNewsItemID = CursorUtil.getColumnIndexOrThrow(_cursor, "newsItemID");
      final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
      final int _cursorIndexOfIsPinned = CursorUtil.getColumnIndexOrThrow(_cursor, "isPinned");
      final NewsItemMetadata _result;
      if (_cursor.moveToFirst()) {
        final long _tmpNewsItemId;
        _tmpNewsItemId = _cursor.getLong(_cursorIndexOfNewsItemID);
        final boolean _tmpIsRead;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsRead);
        // Any non-zero integer reads as true, so values written as 1 by the adapters come back as
        // true.
        _tmpIsRead = _tmp != 0;
        final boolean _tmpIsPinned;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsPinned);
        _tmpIsPinned = _tmp_1 != 0;
        _result = new NewsItemMetadata(_tmpNewsItemId,_tmpIsRead,_tmpIsPinned);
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
  public List<NewsItemMetadata> getMetadataForIds(final long... ids) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Builds one placeholder per ID. For ids {4, 9} the SQL ends with newsItemID in (?,?), and the
    // loop below binds 4 to index 1 and 9 to index 2.
    _stringBuilder.append("SELECT * FROM newsItemsMetadata WHERE newsItemID in (");
    final int _inputSize = ids.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The argument count must equal the number of placeholders appended, so that each bindLong
    // index from 1 to ids.length exists.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (long _item : ids) {
      _statement.bindLong(_argIndex, _item);
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfNewsItemID = CursorUtil.getColumnIndexOrThrow(_cursor, "newsItemID");
      final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
      final int _cursorIndexOfIsPinned = CursorUtil.getColumnIndexOrThrow(_cursor, "isPinned");
      // Presized to the row count. Rows come back in the order SQLite returns them, not the order
      // of ids, and an ID with no metadata row simply has no entry.
      final List<NewsItemMetadata> _result = new ArrayList<NewsItemMetadata>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final NewsItemMetadata _item_1;
        final long _tmpNewsItemId;
        _tmpNewsItemId = _cursor.getLong(_cursorIndexOfNewsItemID);
        final boolean _tmpIsRead;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsRead);
        _tmpIsRead = _tmp != 0;
        final boolean _tmpIsPinned;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsPinned);
        _tmpIsPinned = _tmp_1 != 0;
        _item_1 = new NewsItemMetadata(_tmpNewsItemId,_tmpIsRead,_tmpIsPinned);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<NewsItemCache> queryNewsItems(final SupportSQLiteQuery query) {
    // The caller builds and owns this query, so only the cursor is closed here and no pooled
    // statement is released.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      final List<NewsItemCache> _result = new ArrayList<NewsItemCache>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final NewsItemCache _item;
        final long _tmpNewsItemId;
        // Columns are looked up per row with getColumnIndex, which gives -1 when a column is
        // absent. A query that selects only some columns still maps: missing numeric fields become
        // 0 and missing text or date fields become null.
        final int _cursorIndexOfNewsItemID = _cursor.getColumnIndex("newsItemID");
        if (_cursorIndexOfNewsItemID == -1) {
          _tmpNewsItemId = 0;
        } else {
          _tmpNewsItemId = _cursor.getLong(_cursorIndexOfNewsItemID);
        }
        final String _tmpJson;
        final int _cursorIndexOfJson = _cursor.getColumnIndex("json");
        if (_cursorIndexOfJson == -1) {
          _tmpJson = null;
        } else {
          // A present but NULL column also yields null, so absent and NULL values look the same to
          // the caller.
          if (_cursor.isNull(_cursorIndexOfJson)) {
            _tmpJson = null;
          } else {
            _tmpJson = _cursor.getString(_cursorIndexOfJson);
          }
        }
        final long _tmpAffectedAssetsCount;
        final int _cursorIndexOfAffectedAssetsCount = _cursor.getColumnIndex("affectedAssetsCount");
        if (_cursorIndexOfAffectedAssetsCount == -1) {
          _tmpAffectedAssetsCount = 0;
        } else {
          _tmpAffectedAssetsCount = _cursor.getLong(_cursorIndexOfAffectedAssetsCount);
        }
        final String _tmpTitle;
        final int _cursorIndexOfTitle = _cursor.getColumnIndex("title");
        if (_cursorIndexOfTitle == -1) {
          _tmpTitle = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
          }
        }
        final String _tmpBody;
        final int _cursorIndexOfBody = _cursor.getColumnIndex("description");
        if (_cursorIndexOfBody == -1) {
          _tmpBody = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfBody)) {
            _tmpBody = null;
          } else {
            _tmpBody = _cursor.getString(_cursorIndexOfBody);
          }
        }
        final String _tmpCveNumber;
        final int _cursorIndexOfCveNumber = _cursor.getColumnIndex("cveNumber");
        if (_cursorIndexOfCveNumber == -1) {
          _tmpCveNumber = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfCveNumber)) {
            _tmpCveNumber = null;
          } else {
            _tmpCveNumber = _cursor.getString(_cursorIndexOfCveNumber);
          }
        }
        final float _tmpCvssScore;
        final int _cursorIndexOfCvssScore = _cursor.getColumnIndex("cvssScore");
        if (_cursorIndexOfCvssScore == -1) {
          _tmpCvssScore = 0;
        } else {
          _tmpCvssScore = _cursor.getFloat(_cursorIndexOfCvssScore);
        }
        final Date _tmpPublishTime;
        final int _cursorIndexOfPublishTime = _cursor.getColumnIndex("publishTime");
        if (_cursorIndexOfPublishTime == -1) {
          _tmpPublishTime = null;
        } else {
          final Long _tmp;
          if (_cursor.isNull(_cursorIndexOfPublishTime)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getLong(_cursorIndexOfPublishTime);
          }
          _tmpPublishTime = TimestampConverter.toDate(_tmp);
        }
        // The entity is built from whatever columns were found; with a projection of title alone,
        // for example, the item has ID 0, score 0 and null for everything else.
        _item = new NewsItemCache(_tmpNewsItemId,_tmpJson,_tmpAffectedAssetsCount,_tmpTitle,_tmpBody,_tmpCveNumber,_tmpCvssScore,_tmpPublishTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  /**
   * Returns an empty list; this class declares no converter classes that must be supplied to it.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

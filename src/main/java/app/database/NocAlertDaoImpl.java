/*
 * Maps alert rows in zensaVex, and a per-alert read flag in zensaVexMetadata, to and from
 * NocAlertEntity and NocAlertMetadata objects on a Room database. Writes go through four prebuilt
 * adapters and one shared delete statement, each bound by position. Reads open a cursor, look up
 * columns by name and build objects field by field, converting timestamp columns through
 * TimestampConverter. queryRaw and getByUuid pair an alert with its read state in a NocAlertRow
 * and leave a half null when all of its columns are null, while getAll returns alerts only. Every
 * cursor is closed, and every pooled query or statement released, in a finally block.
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

import app.database.NocAlertRepository.NocAlertDao;
import app.database.NocAlertRepository.NocAlertRow;
import app.database.converter.TimestampConverter;
import db.entity.NocAlertEntity;
import db.entity.NocAlertMetadata;

/**
 * Room DAO over the zensaVex and zensaVexMetadata tables. Each write method wraps its work in
 * its own transaction. Every method first checks that it is not running inside a suspending
 * transaction.
 */
public final class NocAlertDaoImpl implements NocAlertRepository.NocAlertDao {
    /**
     * The database that every method queries and whose transactions wrap each write; the
     * constructor builds the adapters and the delete statement against it.
     */
    private final RoomDatabase database;

    /**
     * Adds alerts with INSERT OR IGNORE; only insert uses it.
     */
    private final EntityInsertionAdapter<NocAlertEntity> alertInsertAdapter;

    /**
     * Adds read-state rows with INSERT OR IGNORE; only insertMetadata uses it.
     */
    private final EntityInsertionAdapter<NocAlertMetadata> metadataInsertAdapter;

    /**
     * Rewrites a whole alert row matched by uuid; only update uses it. Every column is
     * overwritten, so a field left null on the entity becomes NULL in the table.
     */
    private final EntityDeletionOrUpdateAdapter<NocAlertEntity> alertUpdateAdapter;

    /**
     * Rewrites a read-state row matched by nocAlertUuid; only updateMetadata uses it.
     */
    private final EntityDeletionOrUpdateAdapter<NocAlertMetadata> metadataUpdateAdapter;

    /**
     * Reusable delete of old resolved alerts; deleteResolvedBefore acquires it, binds the cutoff
     * twice and hands it back afterwards.
     */
    private final SharedSQLiteStatement resolvedDeleteStatement;

    /**
     * Builds the five write objects once per DAO, all tied to the given database; the SQL text of
     * each comes from its createQuery override.
     */
    public NocAlertDaoImpl(RoomDatabase database) {
        this.database = database;
        // The insert and update adapters bind the same thirteen columns at positions 1 to 13. A
        // change to the bind order in one must also be made in the other and in the column lists
        // of both queries.
        this.alertInsertAdapter = new EntityInsertionAdapter<NocAlertEntity>(database) {

            @Override
            public String createQuery() {
                // With OR IGNORE, a row that breaks a uniqueness or key constraint is dropped
                // without an error, and the stored row keeps its old values. Changes to an
                // existing alert have to go through update. The thirteen placeholders are
                // bound by position in this column order, so bind() must follow the same order.
                return "INSERT OR IGNORE INTO `zensaVex` (`uuid`,`hostname`,`ipAddress`,`priority`,`priorityLevel`,`name`,`alertName`,`status`,`message`,`ackTimeoutTime`,`lastUpdated`,`lastStatusUpdateTime`,`json`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, NocAlertEntity value) {
                // Each nullable field is bound as NULL when absent, because a bind call needs a
                // value. The same pattern repeats for every column below.
                if (value.getUuid() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getUuid());
                }
                if (value.getHostname() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getHostname());
                }
                if (value.getIpAddress() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getIpAddress());
                }
                if (value.getPriority() == null) {
                    stmt.bindNull(4);
                } else {
                    // The Integer priority is unboxed and widened to the long that bindLong takes.
                    stmt.bindLong(4, value.getPriority());
                }
                if (value.getPriorityLevel() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getPriorityLevel());
                }
                if (value.getName() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getName());
                }
                if (value.getAlertName() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getAlertName());
                }
                if (value.getStatus() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getStatus());
                }
                if (value.getMessage() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getMessage());
                }
                // Dates go through TimestampConverter to a Long, and a null result is bound as
                // NULL. A NULL in lastUpdated or lastStatusUpdateTime later keeps the row from
                // being removed by deleteResolvedBefore.
                final Long _tmp;
                _tmp = TimestampConverter.toTimestamp(value.getAckTimeoutTime());
                if (_tmp == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindLong(10, _tmp);
                }
                final Long _tmp_1;
                _tmp_1 = TimestampConverter.toTimestamp(value.getLastUpdated());
                if (_tmp_1 == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindLong(11, _tmp_1);
                }
                final Long _tmp_2;
                _tmp_2 = TimestampConverter.toTimestamp(value.getLastStatusUpdateTime());
                if (_tmp_2 == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindLong(12, _tmp_2);
                }
                // json is bound last, at position 13, matching the final placeholder in
                // createQuery.
                if (value.getJson() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getJson());
                }
            }
        };
        // Metadata writes use only two columns: the alert's key and its read flag.
        this.metadataInsertAdapter = new EntityInsertionAdapter<NocAlertMetadata>(database) {

            @Override
            public String createQuery() {
                // Two placeholders, the key and the read flag. A state that breaks a uniqueness or
                // key constraint is dropped without error, so insertMetadata never overwrites
                // isRead on an existing row.
                return "INSERT OR IGNORE INTO `zensaVexMetadata` (`nocAlertUuid`,`isRead`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, NocAlertMetadata value) {
                if (value.getNocAlertUuid() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getNocAlertUuid());
                }
                final int _tmp;
                // isRead is stored as an integer flag: true binds 1 and false binds 0. The read
                // paths treat any nonzero value as true.
                _tmp = value.isRead() ? 1 : 0;
                stmt.bindLong(2, _tmp);
            }
        };
        this.alertUpdateAdapter = new EntityDeletionOrUpdateAdapter<NocAlertEntity>(database) {

            @Override
            public String createQuery() {
                // The key is bound twice from getUuid(), once in SET at position 1 and once in
                // WHERE at position 14. This statement therefore never changes an alert's uuid; it
                // only rewrites the row that already has it. OR ABORT makes a constraint violation
                // throw, which rolls back the enclosing transaction in update.
                return "UPDATE OR ABORT `zensaVex` SET `uuid` = ?,`hostname` = ?,`ipAddress` = ?,`priority` = ?,`priorityLevel` = ?,`name` = ?,`alertName` = ?,`status` = ?,`message` = ?,`ackTimeoutTime` = ?,`lastUpdated` = ?,`lastStatusUpdateTime` = ?,`json` = ? WHERE `uuid` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, NocAlertEntity value) {
                // Positions 1 to 13 are bound exactly as in the insert adapter; only the WHERE key
                // at position 14 is extra.
                if (value.getUuid() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getUuid());
                }
                if (value.getHostname() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getHostname());
                }
                if (value.getIpAddress() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getIpAddress());
                }
                if (value.getPriority() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindLong(4, value.getPriority());
                }
                if (value.getPriorityLevel() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getPriorityLevel());
                }
                if (value.getName() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getName());
                }
                if (value.getAlertName() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getAlertName());
                }
                if (value.getStatus() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getStatus());
                }
                if (value.getMessage() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getMessage());
                }
                final Long _tmp;
                _tmp = TimestampConverter.toTimestamp(value.getAckTimeoutTime());
                if (_tmp == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindLong(10, _tmp);
                }
                final Long _tmp_1;
                _tmp_1 = TimestampConverter.toTimestamp(value.getLastUpdated());
                if (_tmp_1 == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindLong(11, _tmp_1);
                }
                final Long _tmp_2;
                _tmp_2 = TimestampConverter.toTimestamp(value.getLastStatusUpdateTime());
                if (_tmp_2 == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindLong(12, _tmp_2);
                }
                if (value.getJson() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getJson());
                }
                // The WHERE key comes from getUuid() as the SET key does. A null uuid binds NULL,
                // and uuid = NULL is never true in SQL, so such an entity updates no row.
                if (value.getUuid() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getUuid());
                }
            }
        };
        this.metadataUpdateAdapter = new EntityDeletionOrUpdateAdapter<NocAlertMetadata>(database) {

            @Override
            public String createQuery() {
                // The key is bound in both SET and WHERE, as in the alert update, so only isRead
                // can actually change. OR ABORT throws on a constraint violation, which rolls back
                // the transaction in updateMetadata.
                return "UPDATE OR ABORT `zensaVexMetadata` SET `nocAlertUuid` = ?,`isRead` = ? WHERE `nocAlertUuid` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, NocAlertMetadata value) {
                if (value.getNocAlertUuid() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getNocAlertUuid());
                }
                final int _tmp;
                // true becomes 1 and false becomes 0, as in the insert adapter.
                _tmp = value.isRead() ? 1 : 0;
                stmt.bindLong(2, _tmp);
                // A null key binds NULL in WHERE, which matches no row, so that state is skipped
                // without an error.
                if (value.getNocAlertUuid() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getNocAlertUuid());
                }
            }
        };
        // The shared statement is reused across calls, so each acquire must be paired with a
        // release, as deleteResolvedBefore does in its finally block.
        this.resolvedDeleteStatement = new SharedSQLiteStatement(database) {

            @Override
            public String createQuery() {
                // Deletes only rows whose status is exactly 'Resolved' and whose lastUpdated and
                // lastStatusUpdateTime are both strictly earlier than the bound cutoff. A NULL in
                // either timestamp column makes its comparison NULL, so that row is kept. This
                // statement removes nothing from zensaVexMetadata.
                return "DELETE FROM zensaVex WHERE lastUpdated<? and lastStatusUpdateTime<? and status = 'Resolved'";
            }
        };
    }

    /**
     * Runs a query built by the caller and maps each result row into a NocAlertRow. Any set of
     * columns is accepted: a missing column reads as null, or as false for isRead. A query that
     * selects only zensaVexMetadata columns therefore yields rows whose alert is null. The query
     * object is not released here.
     */
    @Override
    public List<NocAlertRow> queryRaw(SupportSQLiteQuery query) {
        this.database.assertNotSuspendingTransaction();
        // Opens the cursor for the caller's query; closing it in finally covers the exception path
        // as well.
        final Cursor _cursor = DBUtil.query(this.database, query, false, null);
        try {
            // Columns may be absent from a raw query, so missing ones are reported as -1
            final int _cursorIndexOfUuid = CursorUtil.getColumnIndex(_cursor, "uuid");
            final int _cursorIndexOfHostname = CursorUtil.getColumnIndex(_cursor, "hostname");
            final int _cursorIndexOfIpAddress = CursorUtil.getColumnIndex(_cursor, "ipAddress");
            final int _cursorIndexOfPriority = CursorUtil.getColumnIndex(_cursor, "priority");
            final int _cursorIndexOfPriorityLevel = CursorUtil.getColumnIndex(_cursor, "priorityLevel");
            final int _cursorIndexOfName = CursorUtil.getColumnIndex(_cursor, "name");
            final int _cursorIndexOfAlertName = CursorUtil.getColumnIndex(_cursor, "alertName");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndex(_cursor, "status");
            final int _cursorIndexOfMessage = CursorUtil.getColumnIndex(_cursor, "message");
            final int _cursorIndexOfAckTimeoutTime = CursorUtil.getColumnIndex(_cursor, "ackTimeoutTime");
            final int _cursorIndexOfLastUpdated = CursorUtil.getColumnIndex(_cursor, "lastUpdated");
            final int _cursorIndexOfLastStatusUpdateTime = CursorUtil.getColumnIndex(_cursor, "lastStatusUpdateTime");
            final int _cursorIndexOfJson = CursorUtil.getColumnIndex(_cursor, "json");
            // The state columns are looked up in the same cursor, so a query that joins both
            // tables fills both halves of each row.
            final int _cursorIndexOfNocAlertUuid = CursorUtil.getColumnIndex(_cursor, "nocAlertUuid");
            final int _cursorIndexOfIsRead = CursorUtil.getColumnIndex(_cursor, "isRead");
            // The list is presized to the cursor's row count, so a query with no rows returns an
            // empty list, never null.
            final List<NocAlertRow> _result = new ArrayList<NocAlertRow>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final NocAlertRow _item;
                NocAlertEntity _tmpAlert = null;
                // The alert is built only if at least one of its thirteen columns is present and
                // non-null. Example: for a row from a query that selected only nocAlertUuid and
                // isRead, every alert index is -1, the whole condition inside the negation is
                // true, and alert stays null.
                if (!((_cursorIndexOfUuid == -1 || _cursor.isNull(_cursorIndexOfUuid)) && (_cursorIndexOfHostname == -1 || _cursor.isNull(_cursorIndexOfHostname)) && (_cursorIndexOfIpAddress == -1 || _cursor.isNull(_cursorIndexOfIpAddress)) && (_cursorIndexOfPriority == -1 || _cursor.isNull(_cursorIndexOfPriority)) && (_cursorIndexOfPriorityLevel == -1 || _cursor.isNull(_cursorIndexOfPriorityLevel)) && (_cursorIndexOfName == -1 || _cursor.isNull(_cursorIndexOfName)) && (_cursorIndexOfAlertName == -1 || _cursor.isNull(_cursorIndexOfAlertName)) && (_cursorIndexOfStatus == -1 || _cursor.isNull(_cursorIndexOfStatus)) && (_cursorIndexOfMessage == -1 || _cursor.isNull(_cursorIndexOfMessage)) && (_cursorIndexOfAckTimeoutTime == -1 || _cursor.isNull(_cursorIndexOfAckTimeoutTime)) && (_cursorIndexOfLastUpdated == -1 || _cursor.isNull(_cursorIndexOfLastUpdated)) && (_cursorIndexOfLastStatusUpdateTime == -1 || _cursor.isNull(_cursorIndexOfLastStatusUpdateTime)) && (_cursorIndexOfJson == -1 || _cursor.isNull(_cursorIndexOfJson)))) {
                    final String _tmpUuid;
                    // Inside the block each column is still checked on its own, so a partly filled
                    // row yields an entity with nulls in the missing fields.
                    if (_cursorIndexOfUuid == -1 || _cursor.isNull(_cursorIndexOfUuid)) {
                        _tmpUuid = null;
                    } else {
                        _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
                    }
                    final String _tmpHostname;
                    if (_cursorIndexOfHostname == -1 || _cursor.isNull(_cursorIndexOfHostname)) {
                        _tmpHostname = null;
                    } else {
                        _tmpHostname = _cursor.getString(_cursorIndexOfHostname);
                    }
                    final String _tmpIpAddress;
                    if (_cursorIndexOfIpAddress == -1 || _cursor.isNull(_cursorIndexOfIpAddress)) {
                        _tmpIpAddress = null;
                    } else {
                        _tmpIpAddress = _cursor.getString(_cursorIndexOfIpAddress);
                    }
                    final Integer _tmpPriority;
                    if (_cursorIndexOfPriority == -1 || _cursor.isNull(_cursorIndexOfPriority)) {
                        _tmpPriority = null;
                    } else {
                        _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
                    }
                    final String _tmpPriorityLevel;
                    if (_cursorIndexOfPriorityLevel == -1 || _cursor.isNull(_cursorIndexOfPriorityLevel)) {
                        _tmpPriorityLevel = null;
                    } else {
                        _tmpPriorityLevel = _cursor.getString(_cursorIndexOfPriorityLevel);
                    }
                    final String _tmpName;
                    if (_cursorIndexOfName == -1 || _cursor.isNull(_cursorIndexOfName)) {
                        _tmpName = null;
                    } else {
                        _tmpName = _cursor.getString(_cursorIndexOfName);
                    }
                    final String _tmpAlertName;
                    if (_cursorIndexOfAlertName == -1 || _cursor.isNull(_cursorIndexOfAlertName)) {
                        _tmpAlertName = null;
                    } else {
                        _tmpAlertName = _cursor.getString(_cursorIndexOfAlertName);
                    }
                    final String _tmpStatus;
                    if (_cursorIndexOfStatus == -1 || _cursor.isNull(_cursorIndexOfStatus)) {
                        _tmpStatus = null;
                    } else {
                        _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
                    }
                    final String _tmpMessage;
                    if (_cursorIndexOfMessage == -1 || _cursor.isNull(_cursorIndexOfMessage)) {
                        _tmpMessage = null;
                    } else {
                        _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
                    }
                    // For timestamps, a missing column gives null directly, while a present column
                    // passes its Long, which may be null, through TimestampConverter.toDate.
                    final Date _tmpAckTimeoutTime;
                    if (_cursorIndexOfAckTimeoutTime == -1) {
                        _tmpAckTimeoutTime = null;
                    } else {
                        final Long _tmp;
                        if (_cursor.isNull(_cursorIndexOfAckTimeoutTime)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getLong(_cursorIndexOfAckTimeoutTime);
                        }
                        _tmpAckTimeoutTime = TimestampConverter.toDate(_tmp);
                    }
                    final Date _tmpLastUpdated;
                    if (_cursorIndexOfLastUpdated == -1) {
                        _tmpLastUpdated = null;
                    } else {
                        final Long _tmp_1;
                        if (_cursor.isNull(_cursorIndexOfLastUpdated)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = _cursor.getLong(_cursorIndexOfLastUpdated);
                        }
                        _tmpLastUpdated = TimestampConverter.toDate(_tmp_1);
                    }
                    final Date _tmpLastStatusUpdateTime;
                    if (_cursorIndexOfLastStatusUpdateTime == -1) {
                        _tmpLastStatusUpdateTime = null;
                    } else {
                        final Long _tmp_2;
                        if (_cursor.isNull(_cursorIndexOfLastStatusUpdateTime)) {
                            _tmp_2 = null;
                        } else {
                            _tmp_2 = _cursor.getLong(_cursorIndexOfLastStatusUpdateTime);
                        }
                        _tmpLastStatusUpdateTime = TimestampConverter.toDate(_tmp_2);
                    }
                    final String _tmpJson;
                    if (_cursorIndexOfJson == -1 || _cursor.isNull(_cursorIndexOfJson)) {
                        _tmpJson = null;
                    } else {
                        _tmpJson = _cursor.getString(_cursorIndexOfJson);
                    }
                    // The constructor arguments follow the table's column order. A new column has
                    // to be added here and also to the insert and update binds.
                    _tmpAlert = new NocAlertEntity(_tmpUuid, _tmpHostname, _tmpIpAddress, _tmpPriority, _tmpPriorityLevel, _tmpName, _tmpAlertName, _tmpStatus, _tmpMessage, _tmpAckTimeoutTime, _tmpLastUpdated, _tmpLastStatusUpdateTime, _tmpJson);
                }
                NocAlertMetadata _tmpState = null;
                // The metadata part follows the same rule on its two columns. An alert with no row
                // in zensaVexMetadata therefore comes back with state null, not with a default
                // unread state.
                if (!((_cursorIndexOfNocAlertUuid == -1 || _cursor.isNull(_cursorIndexOfNocAlertUuid)) && (_cursorIndexOfIsRead == -1 || _cursor.isNull(_cursorIndexOfIsRead)))) {
                    final String _tmpNocAlertUuid;
                    if (_cursorIndexOfNocAlertUuid == -1 || _cursor.isNull(_cursorIndexOfNocAlertUuid)) {
                        _tmpNocAlertUuid = null;
                    } else {
                        _tmpNocAlertUuid = _cursor.getString(_cursorIndexOfNocAlertUuid);
                    }
                    final boolean _tmpIsRead;
                    final int _tmp_3;
                    // A missing isRead column counts as 0. A row that has nocAlertUuid but no
                    // isRead column therefore yields a state with isRead false.
                    if (_cursorIndexOfIsRead == -1) {
                        _tmp_3 = 0;
                    } else {
                        _tmp_3 = _cursor.getInt(_cursorIndexOfIsRead);
                    }
                    // Any nonzero integer reads as true; for example, a stored 2 gives true.
                    _tmpIsRead = _tmp_3 != 0;
                    _tmpState = new NocAlertMetadata(_tmpNocAlertUuid, _tmpIsRead);
                }
                // Each cursor row gives exactly one NocAlertRow, even when both of its halves are
                // null.
                _item = new NocAlertRow();
                _item.alert = _tmpAlert;
                _item.state = _tmpState;
                _result.add(_item);
            }
            // Rows keep the cursor's order, which is whatever order the caller's query produces.
            return _result;
        } finally {
            _cursor.close();
        }
    }

    /**
     * Looks up one alert and its read state by uuid. Returns null when no alert has that uuid,
     * including when uuid is null, because uuid = NULL never matches in SQL. If the join yields
     * more than one row, only the first one is used.
     */
    @Override
    public NocAlertRepository.NocAlertRow getByUuid(String uuid) {
        // SELECT * over the join returns the columns of both tables by name. The name lookups
        // below depend on the two tables sharing no column names, as uuid and nocAlertUuid differ.
        // The unqualified uuid in WHERE refers to zensaVex, the only table with a column of that
        // name.
        final String _sql = "SELECT * FROM zensaVex LEFT JOIN zensaVexMetadata ON zensaVex.uuid = zensaVexMetadata.nocAlertUuid WHERE uuid = ?";
        // Pooled query with one argument slot. It has to be released in finally so that a later
        // acquire can reuse it.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (uuid == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, uuid);
        }
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            // The OrThrow lookups fail at once if a column is missing, which here would mean the
            // table no longer matches this code. Unlike queryRaw, no -1 case is handled.
            final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
            final int _cursorIndexOfHostname = CursorUtil.getColumnIndexOrThrow(_cursor, "hostname");
            final int _cursorIndexOfIpAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "ipAddress");
            final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
            final int _cursorIndexOfPriorityLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "priorityLevel");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfAlertName = CursorUtil.getColumnIndexOrThrow(_cursor, "alertName");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
            final int _cursorIndexOfAckTimeoutTime = CursorUtil.getColumnIndexOrThrow(_cursor, "ackTimeoutTime");
            final int _cursorIndexOfLastUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdated");
            final int _cursorIndexOfLastStatusUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastStatusUpdateTime");
            final int _cursorIndexOfJson = CursorUtil.getColumnIndexOrThrow(_cursor, "json");
            final int _cursorIndexOfNocAlertUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "nocAlertUuid");
            final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
            final NocAlertRow _result;
            // moveToFirst returns false on an empty result, which leads to the null return.
            if (_cursor.moveToFirst()) {
                NocAlertEntity _tmpAlert = null;
                // A matched row always has a non-null uuid, because WHERE uuid = ? never matches
                // NULL. This check therefore always passes, and the alert half is always set when
                // a row is found.
                if (!(_cursor.isNull(_cursorIndexOfUuid) && _cursor.isNull(_cursorIndexOfHostname) && _cursor.isNull(_cursorIndexOfIpAddress) && _cursor.isNull(_cursorIndexOfPriority) && _cursor.isNull(_cursorIndexOfPriorityLevel) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfAlertName) && _cursor.isNull(_cursorIndexOfStatus) && _cursor.isNull(_cursorIndexOfMessage) && _cursor.isNull(_cursorIndexOfAckTimeoutTime) && _cursor.isNull(_cursorIndexOfLastUpdated) && _cursor.isNull(_cursorIndexOfLastStatusUpdateTime) && _cursor.isNull(_cursorIndexOfJson))) {
                    final String _tmpUuid;
                    if (_cursor.isNull(_cursorIndexOfUuid)) {
                        _tmpUuid = null;
                    } else {
                        _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
                    }
                    final String _tmpHostname;
                    if (_cursor.isNull(_cursorIndexOfHostname)) {
                        _tmpHostname = null;
                    } else {
                        _tmpHostname = _cursor.getString(_cursorIndexOfHostname);
                    }
                    final String _tmpIpAddress;
                    if (_cursor.isNull(_cursorIndexOfIpAddress)) {
                        _tmpIpAddress = null;
                    } else {
                        _tmpIpAddress = _cursor.getString(_cursorIndexOfIpAddress);
                    }
                    final Integer _tmpPriority;
                    if (_cursor.isNull(_cursorIndexOfPriority)) {
                        _tmpPriority = null;
                    } else {
                        _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
                    }
                    final String _tmpPriorityLevel;
                    if (_cursor.isNull(_cursorIndexOfPriorityLevel)) {
                        _tmpPriorityLevel = null;
                    } else {
                        _tmpPriorityLevel = _cursor.getString(_cursorIndexOfPriorityLevel);
                    }
                    final String _tmpName;
                    if (_cursor.isNull(_cursorIndexOfName)) {
                        _tmpName = null;
                    } else {
                        _tmpName = _cursor.getString(_cursorIndexOfName);
                    }
                    final String _tmpAlertName;
                    if (_cursor.isNull(_cursorIndexOfAlertName)) {
                        _tmpAlertName = null;
                    } else {
                        _tmpAlertName = _cursor.getString(_cursorIndexOfAlertName);
                    }
                    final String _tmpStatus;
                    if (_cursor.isNull(_cursorIndexOfStatus)) {
                        _tmpStatus = null;
                    } else {
                        _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
                    }
                    final String _tmpMessage;
                    if (_cursor.isNull(_cursorIndexOfMessage)) {
                        _tmpMessage = null;
                    } else {
                        _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
                    }
                    final Date _tmpAckTimeoutTime;
                    final Long _tmp;
                    if (_cursor.isNull(_cursorIndexOfAckTimeoutTime)) {
                        _tmp = null;
                    } else {
                        _tmp = _cursor.getLong(_cursorIndexOfAckTimeoutTime);
                    }
                    _tmpAckTimeoutTime = TimestampConverter.toDate(_tmp);
                    final Date _tmpLastUpdated;
                    final Long _tmp_1;
                    if (_cursor.isNull(_cursorIndexOfLastUpdated)) {
                        _tmp_1 = null;
                    } else {
                        _tmp_1 = _cursor.getLong(_cursorIndexOfLastUpdated);
                    }
                    _tmpLastUpdated = TimestampConverter.toDate(_tmp_1);
                    final Date _tmpLastStatusUpdateTime;
                    final Long _tmp_2;
                    if (_cursor.isNull(_cursorIndexOfLastStatusUpdateTime)) {
                        _tmp_2 = null;
                    } else {
                        _tmp_2 = _cursor.getLong(_cursorIndexOfLastStatusUpdateTime);
                    }
                    _tmpLastStatusUpdateTime = TimestampConverter.toDate(_tmp_2);
                    final String _tmpJson;
                    if (_cursor.isNull(_cursorIndexOfJson)) {
                        _tmpJson = null;
                    } else {
                        _tmpJson = _cursor.getString(_cursorIndexOfJson);
                    }
                    _tmpAlert = new NocAlertEntity(_tmpUuid, _tmpHostname, _tmpIpAddress, _tmpPriority, _tmpPriorityLevel, _tmpName, _tmpAlertName, _tmpStatus, _tmpMessage, _tmpAckTimeoutTime, _tmpLastUpdated, _tmpLastStatusUpdateTime, _tmpJson);
                }
                NocAlertMetadata _tmpState = null;
                // The state half stays null when the LEFT JOIN found no zensaVexMetadata row,
                // because both of its columns then come back NULL.
                if (!(_cursor.isNull(_cursorIndexOfNocAlertUuid) && _cursor.isNull(_cursorIndexOfIsRead))) {
                    final String _tmpNocAlertUuid;
                    if (_cursor.isNull(_cursorIndexOfNocAlertUuid)) {
                        _tmpNocAlertUuid = null;
                    } else {
                        _tmpNocAlertUuid = _cursor.getString(_cursorIndexOfNocAlertUuid);
                    }
                    final boolean _tmpIsRead;
                    final int _tmp_3;
                    // isRead is read without a NULL check; this branch is reached only when at
                    // least one of the two state columns is non-null.
                    _tmp_3 = _cursor.getInt(_cursorIndexOfIsRead);
                    _tmpIsRead = _tmp_3 != 0;
                    _tmpState = new NocAlertMetadata(_tmpNocAlertUuid, _tmpIsRead);
                }
                _result = new NocAlertRow();
                _result.alert = _tmpAlert;
                _result.state = _tmpState;
            } else {
                // No row means no alert has this uuid, so the caller gets null rather than an
                // empty NocAlertRow.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            // The pooled query is returned after the cursor closes, so a later acquire can reuse
            // it.
            _statement.release();
        }
    }

    /**
     * Removes resolved alerts whose two timestamps are both older than the cutoff. Example: with a
     * cutoff of 1000, a Resolved row with lastUpdated 900 and lastStatusUpdateTime 1000 is kept,
     * because 1000 < 1000 is false; with lastStatusUpdateTime 999 the same row is deleted.
     */
    @Override
    public void deleteResolvedBefore(Date date) {
        this.database.assertNotSuspendingTransaction();
        // The statement is acquired and bound before the transaction starts. The finally block
        // hands it back even if the delete throws.
        final SupportSQLiteStatement _stmt = this.resolvedDeleteStatement.acquire();
        int _argIndex = 1;
        final Long _tmp;
        // If the converter yields null for the date, both placeholders become NULL, every
        // comparison is NULL, and the call deletes nothing.
        _tmp = TimestampConverter.toTimestamp(date);
        if (_tmp == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindLong(_argIndex, _tmp);
        }
        // Both placeholders get the same cutoff, so lastUpdated and lastStatusUpdateTime are
        // tested against one moment.
        _argIndex = 2;
        final Long _tmp_1;
        _tmp_1 = TimestampConverter.toTimestamp(date);
        if (_tmp_1 == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindLong(_argIndex, _tmp_1);
        }
        this.database.beginTransaction();
        try {
            // executeUpdateDelete returns the number of deleted rows, but the value is discarded,
            // so callers cannot tell how many alerts were removed.
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            // endTransaction commits only if setTransactionSuccessful ran; after an exception the
            // delete is rolled back.
            this.database.endTransaction();
            this.resolvedDeleteStatement.release(_stmt);
        }
    }

    /**
     * Stores each given alert in array order within one transaction. A row dropped by OR IGNORE
     * does not stop the rest, but any exception from the adapter rolls back every row of the call.
     * An empty array commits an empty transaction.
     */
    @Override
    public void insert(NocAlertEntity... alerts) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.alertInsertAdapter.insert(alerts);
            // Reached only if every insert returned normally; otherwise endTransaction rolls back.
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Rewrites each given alert with its own UPDATE, all inside one transaction. An alert whose
     * uuid is not stored changes nothing and raises no error, so update cannot create rows and a
     * new alert must go through insert.
     */
    @Override
    public void update(NocAlertEntity... alerts) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // handleMultiple returns the total number of changed rows, and that total is dropped
            // here. A zero total, meaning no uuid matched, is not reported to the caller.
            this.alertUpdateAdapter.handleMultiple(alerts);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Reads every alert without its read state. There is no ORDER BY, so callers must not rely on
     * row order. An empty table yields an empty list.
     */
    @Override
    public List<NocAlertEntity> getAll() {
        final String _sql  = "SELECT * FROM zensaVex";
        // Zero argument slots; the pooled query is still released in finally.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.database.assertNotSuspendingTransaction();
        // The cursor covers zensaVex only, so no read-state columns are looked up.
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
            final int _cursorIndexOfHostname = CursorUtil.getColumnIndexOrThrow(_cursor, "hostname");
            final int _cursorIndexOfIpAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "ipAddress");
            final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
            final int _cursorIndexOfPriorityLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "priorityLevel");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfAlertName = CursorUtil.getColumnIndexOrThrow(_cursor, "alertName");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
            final int _cursorIndexOfAckTimeoutTime = CursorUtil.getColumnIndexOrThrow(_cursor, "ackTimeoutTime");
            final int _cursorIndexOfLastUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdated");
            final int _cursorIndexOfLastStatusUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastStatusUpdateTime");
            final int _cursorIndexOfJson = CursorUtil.getColumnIndexOrThrow(_cursor, "json");
            // Unlike queryRaw, every row yields a NocAlertEntity, even one whose columns are all NULL.
            final List<NocAlertEntity> _result = new ArrayList<NocAlertEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final NocAlertEntity _item;
                final String _tmpUuid;
                if (_cursor.isNull(_cursorIndexOfUuid)) {
                    _tmpUuid = null;
                } else {
                    _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
                }
                final String _tmpHostname;
                if (_cursor.isNull(_cursorIndexOfHostname)) {
                    _tmpHostname = null;
                } else {
                    _tmpHostname = _cursor.getString(_cursorIndexOfHostname);
                }
                final String _tmpIpAddress;
                if (_cursor.isNull(_cursorIndexOfIpAddress)) {
                    _tmpIpAddress = null;
                } else {
                    _tmpIpAddress = _cursor.getString(_cursorIndexOfIpAddress);
                }
                final Integer _tmpPriority;
                if (_cursor.isNull(_cursorIndexOfPriority)) {
                    _tmpPriority = null;
                } else {
                    _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
                }
                final String _tmpPriorityLevel;
                if (_cursor.isNull(_cursorIndexOfPriorityLevel)) {
                    _tmpPriorityLevel = null;
                } else {
                    _tmpPriorityLevel = _cursor.getString(_cursorIndexOfPriorityLevel);
                }
                final String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _tmpName = null;
                } else {
                    _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                final String _tmpAlertName;
                if (_cursor.isNull(_cursorIndexOfAlertName)) {
                    _tmpAlertName = null;
                } else {
                    _tmpAlertName = _cursor.getString(_cursorIndexOfAlertName);
                }
                final String _tmpStatus;
                if (_cursor.isNull(_cursorIndexOfStatus)) {
                    _tmpStatus = null;
                } else {
                    _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
                }
                final String _tmpMessage;
                if (_cursor.isNull(_cursorIndexOfMessage)) {
                    _tmpMessage = null;
                } else {
                    _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
                }
                final Date _tmpAckTimeoutTime;
                final Long _tmp;
                if (_cursor.isNull(_cursorIndexOfAckTimeoutTime)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(_cursorIndexOfAckTimeoutTime);
                }
                _tmpAckTimeoutTime = TimestampConverter.toDate(_tmp);
                final Date _tmpLastUpdated;
                final Long _tmp_1;
                if (_cursor.isNull(_cursorIndexOfLastUpdated)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getLong(_cursorIndexOfLastUpdated);
                }
                _tmpLastUpdated = TimestampConverter.toDate(_tmp_1);
                final Date _tmpLastStatusUpdateTime;
                final Long _tmp_2;
                if (_cursor.isNull(_cursorIndexOfLastStatusUpdateTime)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getLong(_cursorIndexOfLastStatusUpdateTime);
                }
                _tmpLastStatusUpdateTime = TimestampConverter.toDate(_tmp_2);
                final String _tmpJson;
                if (_cursor.isNull(_cursorIndexOfJson)) {
                    _tmpJson = null;
                } else {
                    _tmpJson = _cursor.getString(_cursorIndexOfJson);
                }
                // Fields are passed in column order, matching the other read paths.
                _item = new NocAlertEntity(_tmpUuid, _tmpHostname, _tmpIpAddress, _tmpPriority, _tmpPriorityLevel, _tmpName, _tmpAlertName, _tmpStatus, _tmpMessage, _tmpAckTimeoutTime, _tmpLastUpdated, _tmpLastStatusUpdateTime, _tmpJson);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Stores read-state rows in array order within one transaction; a row dropped by OR IGNORE
     * does not abort the others.
     */
    @Override
    public void insertMetadata(NocAlertMetadata... states) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Same as insert: one transaction per call, and a state whose key already exists
            // is ignored. This method cannot change isRead on an existing state; updateMetadata does
            // that.
            this.metadataInsertAdapter.insert(states);
            // Success is marked only after every state was handled, so an exception leaves none of
            // them stored.
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Rewrites the read flag of each given state, matched by nocAlertUuid. A state whose key has
     * no stored row changes nothing and raises no error, so an alert with no state row needs
     * insertMetadata before its flag can be set.
     */
    @Override
    public void updateMetadata(NocAlertMetadata... states) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Same rollback rule as update: a failure on any state discards every state
            // update made in this call.
            this.metadataUpdateAdapter.handleMultiple(states);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Returns an immutable empty list of classes, the same shared instance on every call.
     */
    public static List<Class<?>> noClasses() {
        return Collections.<Class<?>>emptyList();
    }
}

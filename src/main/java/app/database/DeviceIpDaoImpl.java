/*
 * Stores and reads DeviceIp rows in the device_ips table, which has four columns: _id, ipAddr,
 * deviceID and ipTimeMillis. The constructor builds two Room adapters once; they hold the insert
 * and update SQL and map each DeviceIp field to a statement slot. The other methods compile their
 * own SQL. Every write first asserts it is not inside a suspending transaction, then runs between
 * beginTransaction and endTransaction. If the statement throws, setTransactionSuccessful is
 * skipped and the change is rolled back. getDeviceIps reads rows through a pooled RoomSQLiteQuery
 * and a Cursor, and frees both in finally.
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

import db.entity.DeviceIp;

public final class DeviceIpDaoImpl extends BreachIpAddressStore.BreachIpAddressDao {
    /**
     * Database shared by both adapters and by every query below; each transaction is opened and
     * closed on it.
     */
    private final RoomDatabase __db;

    /**
     * INSERT OR IGNORE skips a row that conflicts with an existing one, for example the same _id,
     * without raising an error.
     */
    private final EntityInsertionAdapter<DeviceIp> __insertionAdapterOfDeviceIp;

    /**
     * Used by updateDeviceIps; it matches rows by _id only.
     */
    private final EntityDeletionOrUpdateAdapter<DeviceIp> __updateAdapterOfDeviceIp;

    public DeviceIpDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfDeviceIp = new EntityInsertionAdapter<DeviceIp>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR IGNORE INTO `device_ips` (`_id`,`ipAddr`,`deviceID`,`ipTimeMillis`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DeviceIp value) {
                // Each boxed field that is null is bound as SQL NULL rather than unboxed, which
                // would throw NullPointerException. Slots 1 to 4 follow the column order in
                // createQuery.
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getId());
                }
                if (value.getIpAddress() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getIpAddress());
                }
                if (value.getDeviceId() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindLong(3, value.getDeviceId());
                }
                if (value.getIpTimeMillis() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindLong(4, value.getIpTimeMillis());
                }
            }
        };
        this.__updateAdapterOfDeviceIp = new EntityDeletionOrUpdateAdapter<DeviceIp>(__db) {
            @Override
            public String createQuery() {
                // OR ABORT makes a constraint violation throw. Because the WHERE clause compares
                // _id = ?, an entity whose id is null matches no row, since a comparison with NULL
                // is never true.
                return "UPDATE OR ABORT `device_ips` SET `_id` = ?,`ipAddr` = ?,`deviceID` = ?,`ipTimeMillis` = ? WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DeviceIp value) {
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getId());
                }
                if (value.getIpAddress() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getIpAddress());
                }
                if (value.getDeviceId() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindLong(3, value.getDeviceId());
                }
                if (value.getIpTimeMillis() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindLong(4, value.getIpTimeMillis());
                }
                // Slot 5 is the WHERE _id and is bound from the same id as slot 1, so _id is
                // rewritten to its current value.
                if (value.getId() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindLong(5, value.getId());
                }
            }
        };
    }

    @Override
    public void deleteStaleIpAddresses(final Long device, final Long ipStaleTime,
            final String... validIps) {
        __db.assertNotSuspendingTransaction();
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM device_ips WHERE deviceID = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND ipAddr not in (");
        final int _inputSize = validIps.length;
        // One ? is written for each element of validIps, so the bind loop below must fill exactly
        // that many slots.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") AND ipTimeMillis < ");
        _stringBuilder.append("?");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        if (device == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindLong(_argIndex, device);
        }
        // Slot 1 holds the device; the addresses take slots 2 through 1 + n.
        _argIndex = 2;
        for (String _item : validIps) {
            // A null entry makes NOT IN evaluate to false or unknown for every row, so the call
            // then deletes nothing.
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }
            _argIndex ++;
        }
        // The stale time takes the slot after the last address. For example, three addresses put
        // it in slot 5.
        _argIndex = 2 + _inputSize;
        if (ipStaleTime == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindLong(_argIndex, ipStaleTime);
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
     * Returns each row for the device, and an empty list, not null, when none match. A null device
     * binds NULL, and deviceID = NULL matches no row.
     */
    @Override
    public List<DeviceIp> getDeviceIps(final Long device) {
        final String _sql = "SELECT * FROM device_ips WHERE deviceID = ?";
        // The query is taken from a shared pool sized for one argument; release() in finally
        // returns it to the pool.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (device == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindLong(_argIndex, device);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Columns are looked up by name, and a missing column throws, so the order of columns
            // in SELECT * does not matter.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfIpAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "ipAddr");
            final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceID");
            final int _cursorIndexOfIpTimeMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "ipTimeMillis");
            final List<DeviceIp> _result = new ArrayList<DeviceIp>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final DeviceIp _item;
                final Integer _tmpId;
                // The isNull checks keep NULL columns as null fields instead of the 0 that getInt
                // or getLong would return.
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getInt(_cursorIndexOfId);
                }
                final String _tmpIpAddress;
                if (_cursor.isNull(_cursorIndexOfIpAddress)) {
                    _tmpIpAddress = null;
                } else {
                    _tmpIpAddress = _cursor.getString(_cursorIndexOfIpAddress);
                }
                final Long _tmpDeviceId;
                if (_cursor.isNull(_cursorIndexOfDeviceId)) {
                    _tmpDeviceId = null;
                } else {
                    _tmpDeviceId = _cursor.getLong(_cursorIndexOfDeviceId);
                }
                final Long _tmpIpTimeMillis;
                if (_cursor.isNull(_cursorIndexOfIpTimeMillis)) {
                    _tmpIpTimeMillis = null;
                } else {
                    _tmpIpTimeMillis = _cursor.getLong(_cursorIndexOfIpTimeMillis);
                }
                _item = new DeviceIp(_tmpId,_tmpIpAddress,_tmpDeviceId,_tmpIpTimeMillis);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed before the pooled statement is released back for reuse.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * All entities are inserted in one transaction. They are committed together, except rows
     * skipped by OR IGNORE.
     */
    @Override
    public void insertDeviceIps(final DeviceIp... deviceIps) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfDeviceIp.insert(deviceIps);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * handleMultiple runs the UPDATE once per entity inside a single transaction. An entity with
     * no matching _id changes nothing.
     */
    @Override
    public void updateDeviceIps(final DeviceIp... deviceIps) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __updateAdapterOfDeviceIp.handleMultiple(deviceIps);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Sets the timestamp on every row matching both the device and the address. When no row
     * matches, this is a no-op, which also happens if deviceID or ipAddress is null.
     */
    @Override
    public void updateIpTimeMillis(final Long deviceID, final String ipAddress,
            final Long ipTimeMillis) {
        __db.assertNotSuspendingTransaction();
        final String _sql = "UPDATE device_ips SET ipTimeMillis = ? WHERE deviceID = ? AND ipAddr = ?";
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        if (ipTimeMillis == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindLong(1, ipTimeMillis);
        }
        if (deviceID == null) {
            _stmt.bindNull(2);
        } else {
            _stmt.bindLong(2, deviceID);
        }
        if (ipAddress == null) {
            _stmt.bindNull(3);
        } else {
            _stmt.bindString(3, ipAddress);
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
     * No type converters are needed: every column maps to a Long, Integer or String.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}

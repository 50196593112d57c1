/*
 * Writes, updates, prunes and reads NotificationEntity rows of the notification history, through a
 * RoomDatabase passed to the constructor. The constructor prepares an ignoring insert, an aborting
 * update keyed by eventUUID, and a reusable delete that removes entries older than a given time.
 * Reads run a query built by the caller. Each result row becomes an entity holding whichever known
 * columns the query returned, so partial projections work. Two private mappers turn the event type
 * into text on write and back on read, and a constant missing from either one throws.
 */
package app.database;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zallenia.zallenia.db.room.entity.notifications.NotificationEntity;
import com.zallenia.zallenia.services.notifications.NotifiableEventType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import app.database.converter.TimestampConverter;

/**
 * Room-backed access to the notificationHistory table. The event type is stored as its constant
 * name, and notifyTime is stored as the long from TimestampConverter.
 */
public final class NotificationHistoryDaoImpl implements NotificationHistoryStore.NotificationHistoryDao {
    private final RoomDatabase __db;

    /**
     * INSERT OR IGNORE skips, without error, any entity whose row would break a table constraint,
     * and the row already stored stays as it was.
     */
    private final EntityInsertionAdapter<NotificationEntity> __insertionAdapterOfNotificationEntity;

    /**
     * Update holder that matches rows by eventUUID. OR ABORT makes a constraint violation throw,
     * which rolls back the batch through the enclosing transaction.
     */
    private final EntityDeletionOrUpdateAdapter<NotificationEntity> __updateAdapterOfNotificationEntity;

    /**
     * One compiled delete statement shared across calls. Each acquire must be followed by a
     * release.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteBefore;

    public NotificationHistoryDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfNotificationEntity = new EntityInsertionAdapter<NotificationEntity>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR IGNORE INTO `notificationHistory` (`eventUUID`,`eventType`,`eventSubjectRaw`,`title`,`subText`,`bigText`,`description`,`threatScore`,`notifyTime`) VALUES (?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, NotificationEntity value) {
                if (value.getEventUUID() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getEventUUID());
                }
                final String _tmp;
                // A null type binds NULL. A constant with no case in the mapper throws
                // IllegalArgumentException, which fails the whole insert batch.
                _tmp = eventTypeToString(value.getNotifiableEventType());
                if (_tmp == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, _tmp);
                }
                if (value.getEventSubjectJsonRaw() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getEventSubjectJsonRaw());
                }
                if (value.getTitle() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getTitle());
                }
                if (value.getSubText() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getSubText());
                }
                if (value.getBigText() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getBigText());
                }
                if (value.getDescription() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getDescription());
                }
                if (value.getThreatScore() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindDouble(8, value.getThreatScore());
                }
                final Long _tmp_1;
                // When the converter returns null for the time, the column is stored as NULL.
                _tmp_1 = TimestampConverter.toTimestamp(value.getNotifyTime());
                if (_tmp_1 == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindLong(9, _tmp_1);
                }
            }
        };
        this.__updateAdapterOfNotificationEntity = new EntityDeletionOrUpdateAdapter<NotificationEntity>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `notificationHistory` SET `eventUUID` = ?,`eventType` = ?,`eventSubjectRaw` = ?,`title` = ?,`subText` = ?,`bigText` = ?,`description` = ?,`threatScore` = ?,`notifyTime` = ? WHERE `eventUUID` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, NotificationEntity value) {
                if (value.getEventUUID() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getEventUUID());
                }
                final String _tmp;
                _tmp = eventTypeToString(value.getNotifiableEventType());
                if (_tmp == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, _tmp);
                }
                if (value.getEventSubjectJsonRaw() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getEventSubjectJsonRaw());
                }
                if (value.getTitle() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getTitle());
                }
                if (value.getSubText() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getSubText());
                }
                if (value.getBigText() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getBigText());
                }
                if (value.getDescription() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getDescription());
                }
                if (value.getThreatScore() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindDouble(8, value.getThreatScore());
                }
                final Long _tmp_1;
                _tmp_1 = TimestampConverter.toTimestamp(value.getNotifyTime());
                if (_tmp_1 == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindLong(9, _tmp_1);
                }
                // Parameter 10 is the WHERE key and repeats the entity's own eventUUID. An update
                // rewrites the row with that ID in place, and an entity whose ID is not stored
                // changes nothing.
                if (value.getEventUUID() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getEventUUID());
                }
            }
        };
        this.__preparedStmtOfDeleteBefore = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The comparison is strict, so a row whose notifyTime equals the cutoff is kept.
                final String _query = "DELETE FROM notificationHistory WHERE notifyTime<?";
                return _query;
            }
        };
    }

    /**
     * The strings here must match the cases stringToEventType accepts. A constant added to the
     * enum without a case here throws on write, and one missing there throws when such a row is
     * read.
     */
    private String eventTypeToString(NotifiableEventType notifiableEventType) {
        if (notifiableEventType == null) {
            return null;
        }
        switch (notifiableEventType) {
            case BREACH:  return "BREACH";
            case SOLRIRIA_ACTION:  return "SOLRIRIA_ACTION";
            case INCIDENT_EVENT:  return "INCIDENT_EVENT";
            case NOC_ALERT:  return "NOC_ALERT";
            case PTN:  return "PTN";
            case AGE_NOTIFICATION:  return "AGE_NOTIFICATION";
            default:  throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + notifiableEventType);
        }
    }

    private NotifiableEventType stringToEventType(String string) {
        if (string == null) {
            return null;
        }
        // The switch is case sensitive. An unknown or differently cased string in the eventType
        // column throws, which aborts the whole rawQuery instead of skipping the row.
        switch (string) {
            case "BREACH":  return NotifiableEventType.BREACH;
            case "SOLRIRIA_ACTION":  return NotifiableEventType.SOLRIRIA_ACTION;
            case "INCIDENT_EVENT":  return NotifiableEventType.INCIDENT_EVENT;
            case "NOC_ALERT":  return NotifiableEventType.NOC_ALERT;
            case "PTN":  return NotifiableEventType.PTN;
            case "AGE_NOTIFICATION":  return NotifiableEventType.AGE_NOTIFICATION;
            default:  throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + string);
        }
    }

    // Only the columns present in the cursor are copied onto the entity.
    private NotificationEntity entityFromCursor(Cursor cursor) {
        final NotificationEntity item = new NotificationEntity();
        // These lookups are repeated for every row, because rawQuery calls this method once per
        // row.
        final int _indexEventUuid = cursor.getColumnIndex("eventUUID");
        final int _indexEventType = cursor.getColumnIndex("eventType");
        final int _indexEventSubject = cursor.getColumnIndex("eventSubjectRaw");
        final int _indexTitle = cursor.getColumnIndex("title");
        final int _indexSubText = cursor.getColumnIndex("subText");
        final int _indexBigText = cursor.getColumnIndex("bigText");
        final int _indexDescription = cursor.getColumnIndex("description");
        final int _indexThreatScore = cursor.getColumnIndex("threatScore");
        final int _indexNotifyTime = cursor.getColumnIndex("notifyTime");
        if (_indexEventUuid != -1) {
            item.setEventUUID(cursor.isNull(_indexEventUuid) ? null : cursor.getString(_indexEventUuid));
        }
        if (_indexEventType != -1) {
            item.setNotifiableEventType(stringToEventType(cursor.getString(_indexEventType)));
        }
        if (_indexEventSubject != -1) {
            item.setEventSubjectJsonRaw(cursor.isNull(_indexEventSubject) ? null : cursor.getString(_indexEventSubject));
        }
        if (_indexTitle != -1) {
            item.setTitle(cursor.isNull(_indexTitle) ? null : cursor.getString(_indexTitle));
        }
        if (_indexSubText != -1) {
            item.setSubText(cursor.isNull(_indexSubText) ? null : cursor.getString(_indexSubText));
        }
        if (_indexBigText != -1) {
            item.setBigText(cursor.isNull(_indexBigText) ? null : cursor.getString(_indexBigText));
        }
        if (_indexDescription != -1) {
            item.setDescription(cursor.isNull(_indexDescription) ? null : cursor.getString(_indexDescription));
        }
        if (_indexThreatScore != -1) {
            item.setThreatScore(cursor.isNull(_indexThreatScore) ? null : cursor.getFloat(_indexThreatScore));
        }
        if (_indexNotifyTime != -1) {
            final Long _tmp;
            // A NULL notifyTime is handed to TimestampConverter.toDate as null rather than as 0.
            if (cursor.isNull(_indexNotifyTime)) {
                _tmp = null;
            } else {
                _tmp = cursor.getLong(_indexNotifyTime);
            }
            item.setNotifyTime(TimestampConverter.toDate(_tmp));
        }
        return item;
    }

    @Override
    public List<NotificationEntity> rawQuery(SupportSQLiteQuery query) {
        __db.assertNotSuspendingTransaction();
        // The caller supplies the query, so the columns, filters and order all come from it. The
        // query is not released here because this method did not take it from a pool.
        final Cursor _cursor = DBUtil.query(__db, query, false, null);
        try {
            // An empty result gives an empty list. Each row becomes a new entity through
            // entityFromCursor.
            List<NotificationEntity> result = new ArrayList<NotificationEntity>(
                    _cursor.getCount());
            while (_cursor.moveToNext()) {
                final NotificationEntity item = entityFromCursor(_cursor);
                result.add(item);
            }
            return result;
        } finally {
            _cursor.close();
        }
    }

    @Override
    public void insert(NotificationEntity... notificationEntities) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // All entities share one transaction. If any binding throws, endTransaction runs
            // without success and none of them are stored.
            __insertionAdapterOfNotificationEntity.insert(notificationEntities);
            __db.setTransactionSuccessful();
        }
        finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(NotificationEntity... notificationEntities) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handleMultiple runs the update once per entity. The number of changed rows is
            // dropped.
            __updateAdapterOfNotificationEntity.handleMultiple(notificationEntities);
            __db.setTransactionSuccessful();
        }
        finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteBefore(Date date) {
        __db.assertNotSuspendingTransaction();
        // Takes the shared statement, which the finally block hands back after the transaction
        // ends, even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBefore.acquire();
        int _argIndex = 1;
        final Long _tmp;
        _tmp = TimestampConverter.toTimestamp(date);
        // If the converter yields null for the date, notifyTime < NULL is never true and nothing
        // is deleted.
        if (_tmp == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindLong(_argIndex, _tmp);
        }
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        }
        finally {
            __db.endTransaction();
            __preparedStmtOfDeleteBefore.release(_stmt);
        }
    }

    /**
     * Reports an empty converter list; TimestampConverter is called directly in this class instead
     * of being listed here.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}

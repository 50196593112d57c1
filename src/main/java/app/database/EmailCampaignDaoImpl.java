/*
 * Reads and writes campaign summary rows, and reads the emails that belong to a campaign, all
 * through one RoomDatabase handed in at construction. The constructor builds two reusable
 * statement adapters, one for inserting summaries and one for updating them. The insert and update
 * methods run these adapters inside a transaction, so a batch of entities commits or rolls back as
 * a unit. The two query methods each bind a campaign ID into a pooled query and copy the cursor
 * column by column into entity objects. They close the cursor and return the query to its pool in
 * a finally block. Each method first asserts that it is not running inside a suspending
 * transaction.
 */
package app.database;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import email.CampaignSummaryEntity;
import email.DemoEmail;

public final class EmailCampaignDaoImpl extends EmailCampaignStore.EmailCampaignDao {
    private final RoomDatabase __db;

    /**
     * Insert statement holder built once in the constructor. INSERT OR IGNORE skips, without
     * error, any summary whose row would break a table constraint, and the row already stored
     * stays as it was.
     */
    private final EntityInsertionAdapter<CampaignSummaryEntity> __insertionAdapterOfCampaignSummaryEntity;

    /**
     * Update statement holder that matches rows by campaignID. OR ABORT makes a constraint
     * violation throw, and the enclosing transaction then undoes the whole batch.
     */
    private final EntityDeletionOrUpdateAdapter<CampaignSummaryEntity> __updateAdapterOfCampaignSummaryEntity;

    public EmailCampaignDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfCampaignSummaryEntity = new EntityInsertionAdapter<CampaignSummaryEntity>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR IGNORE INTO `demoEmailCampaignSummaries` (`campaignID`,`campaignSummaryJson`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CampaignSummaryEntity value) {
                // Null fields are bound as SQL NULL on a separate path because bindString rejects
                // null.
                if (value.getCampaignID() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getCampaignID());
                }
                if (value.getCampaignSummaryJson() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getCampaignSummaryJson());
                }
            }
        };
        this.__updateAdapterOfCampaignSummaryEntity = new EntityDeletionOrUpdateAdapter<CampaignSummaryEntity>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `demoEmailCampaignSummaries` SET `campaignID` = ?,`campaignSummaryJson` = ? WHERE `campaignID` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CampaignSummaryEntity value) {
                if (value.getCampaignID() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getCampaignID());
                }
                if (value.getCampaignSummaryJson() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getCampaignSummaryJson());
                }
                // The third placeholder is the WHERE key and gets the same campaignID as the SET
                // clause. An update therefore rewrites the JSON but never moves a row to another
                // ID, and an entity whose ID matches no row changes nothing.
                if (value.getCampaignID() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getCampaignID());
                }
            }
        };
    }

    @Override
    public void insert(CampaignSummaryEntity... campaigns) {
        // Throws if called from inside a suspending Room transaction, where this blocking work is
        // not allowed.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // All entities go through the same compiled insert statement. An empty varargs array
            // inserts nothing and commits an empty transaction.
            __insertionAdapterOfCampaignSummaryEntity.insert(campaigns);
            // Success is marked only after every insert, which lets endTransaction commit. If
            // insert throws, this line is skipped and the finally block rolls everything back.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(CampaignSummaryEntity... campaigns) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handleMultiple runs the update once per entity. The count of changed rows it returns
            // is dropped here.
            __updateAdapterOfCampaignSummaryEntity.handleMultiple(campaigns);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public CampaignSummaryEntity getCampaignSummary(String campaignID) {
        final String _sql = "SELECT * FROM demoEmailCampaignSummaries WHERE campaignID = ?";
        // Borrows a pooled query object with one argument slot. It must be released in the finally
        // block so the pool gets it back.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null ID is bound as NULL. Because campaignID = NULL is never true in SQL, the method
        // then returns null.
        if (campaignID == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, campaignID);
        }
        __db.assertNotSuspendingTransaction();
        // false skips copying the cursor, and null means no cancellation signal is used.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column positions are resolved by name once, before any row is read. A missing column
            // throws IllegalArgumentException instead of reading the wrong field.
            final int _cursorIndexOfCampaignID = CursorUtil.getColumnIndexOrThrow(_cursor, "campaignID");
            final int _cursorIndexOfCampaignSummaryJson = CursorUtil.getColumnIndexOrThrow(_cursor, "campaignSummaryJson");
            final CampaignSummaryEntity _result;
            // Only the first row is used: extra rows with the same ID are ignored, and no row
            // gives null.
            if (_cursor.moveToFirst()) {
                final String _tmpCampaignID;
                if (_cursor.isNull(_cursorIndexOfCampaignID)) {
                    _tmpCampaignID = null;
                } else {
                    _tmpCampaignID = _cursor.getString(_cursorIndexOfCampaignID);
                }
                final String _tmpCampaignSummaryJson;
                if (_cursor.isNull(_cursorIndexOfCampaignSummaryJson)) {
                    _tmpCampaignSummaryJson = null;
                } else {
                    _tmpCampaignSummaryJson = _cursor.getString(_cursorIndexOfCampaignSummaryJson);
                }
                _result = new CampaignSummaryEntity(_tmpCampaignID,_tmpCampaignSummaryJson);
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
    public List<DemoEmail> getEmails(String campaignID) {
        // Reads the demoEmails table, not the summaries table. Emails and summaries are linked
        // only by sharing the same campaignID value.
        final String _sql = "SELECT * FROM demoEmails WHERE campaignID = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (campaignID == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, campaignID);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfEmailID = CursorUtil.getColumnIndexOrThrow(_cursor, "emailID");
            final int _cursorIndexOfEmailJson = CursorUtil.getColumnIndexOrThrow(_cursor, "emailJson");
            final int _cursorIndexOfSubject = CursorUtil.getColumnIndexOrThrow(_cursor, "subject");
            final int _cursorIndexOfSenderName = CursorUtil.getColumnIndexOrThrow(_cursor, "senderName");
            final int _cursorIndexOfSenderAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "senderAddress");
            final int _cursorIndexOfNumLinks = CursorUtil.getColumnIndexOrThrow(_cursor, "numLinks");
            final int _cursorIndexOfNumAttachments = CursorUtil.getColumnIndexOrThrow(_cursor, "numAttachments");
            final int _cursorIndexOfAnomalyScorePercent = CursorUtil.getColumnIndexOrThrow(_cursor, "anomalyScorePercent");
            final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _cursorIndexOfDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "direction");
            final int _cursorIndexOfRecipientCount = CursorUtil.getColumnIndexOrThrow(_cursor, "recipientCount");
            final int _cursorIndexOfCampaignID = CursorUtil.getColumnIndexOrThrow(_cursor, "campaignID");
            // The list is presized to the row count. A campaign with no emails, or a null ID,
            // gives an empty list, never null.
            final List<DemoEmail> _result = new ArrayList<DemoEmail>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final DemoEmail _item;
                final String _tmpEmailID;
                if (_cursor.isNull(_cursorIndexOfEmailID)) {
                    _tmpEmailID = null;
                } else {
                    _tmpEmailID = _cursor.getString(_cursorIndexOfEmailID);
                }
                final String _tmpEmailJson;
                if (_cursor.isNull(_cursorIndexOfEmailJson)) {
                    _tmpEmailJson = null;
                } else {
                    _tmpEmailJson = _cursor.getString(_cursorIndexOfEmailJson);
                }
                final String _tmpSubject;
                if (_cursor.isNull(_cursorIndexOfSubject)) {
                    _tmpSubject = null;
                } else {
                    _tmpSubject = _cursor.getString(_cursorIndexOfSubject);
                }
                final String _tmpSenderName;
                if (_cursor.isNull(_cursorIndexOfSenderName)) {
                    _tmpSenderName = null;
                } else {
                    _tmpSenderName = _cursor.getString(_cursorIndexOfSenderName);
                }
                final String _tmpSenderAddress;
                if (_cursor.isNull(_cursorIndexOfSenderAddress)) {
                    _tmpSenderAddress = null;
                } else {
                    _tmpSenderAddress = _cursor.getString(_cursorIndexOfSenderAddress);
                }
                // Numeric columns are boxed and checked with isNull first, so a NULL stays null.
                // getInt alone would turn it into 0.
                final Integer _tmpNumLinks;
                if (_cursor.isNull(_cursorIndexOfNumLinks)) {
                    _tmpNumLinks = null;
                } else {
                    _tmpNumLinks = _cursor.getInt(_cursorIndexOfNumLinks);
                }
                final Integer _tmpNumAttachments;
                if (_cursor.isNull(_cursorIndexOfNumAttachments)) {
                    _tmpNumAttachments = null;
                } else {
                    _tmpNumAttachments = _cursor.getInt(_cursorIndexOfNumAttachments);
                }
                final Float _tmpAnomalyScorePercent;
                if (_cursor.isNull(_cursorIndexOfAnomalyScorePercent)) {
                    _tmpAnomalyScorePercent = null;
                } else {
                    _tmpAnomalyScorePercent = _cursor.getFloat(_cursorIndexOfAnomalyScorePercent);
                }
                final Long _tmpTime;
                if (_cursor.isNull(_cursorIndexOfTime)) {
                    _tmpTime = null;
                } else {
                    _tmpTime = _cursor.getLong(_cursorIndexOfTime);
                }
                final String _tmpDirection;
                if (_cursor.isNull(_cursorIndexOfDirection)) {
                    _tmpDirection = null;
                } else {
                    _tmpDirection = _cursor.getString(_cursorIndexOfDirection);
                }
                final Integer _tmpRecipientCount;
                if (_cursor.isNull(_cursorIndexOfRecipientCount)) {
                    _tmpRecipientCount = null;
                } else {
                    _tmpRecipientCount = _cursor.getInt(_cursorIndexOfRecipientCount);
                }
                final String _tmpCampaignID;
                if (_cursor.isNull(_cursorIndexOfCampaignID)) {
                    _tmpCampaignID = null;
                } else {
                    _tmpCampaignID = _cursor.getString(_cursorIndexOfCampaignID);
                }
                // The arguments follow the column order read above. Several neighbouring arguments
                // share a type, so reordering DemoEmail's constructor without changing this call
                // would silently swap fields.
                _item = new DemoEmail(_tmpEmailID,_tmpEmailJson,_tmpSubject,_tmpSenderName,_tmpSenderAddress,_tmpNumLinks,_tmpNumAttachments,_tmpAnomalyScorePercent,_tmpTime,_tmpDirection,_tmpRecipientCount,_tmpCampaignID);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * No type converters are needed because every column maps directly to String, Integer, Float
     * or Long.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}

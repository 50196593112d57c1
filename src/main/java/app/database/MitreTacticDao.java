/*
 * Stores and reads MITRE tactic rows in the mitreTactics table through Room. The constructor
 * prepares two statement adapters that bind a tactic's six fields to the same six positional
 * parameters: one for INSERT OR IGNORE and one for UPDATE OR ABORT keyed by tacticID. insert and
 * update run those adapters inside a transaction. deleteNotIn builds its SQL at run time from the
 * size of the id list, and loadAll reads every row back into new MitreTactic objects.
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

import db.entity.MitreTactic;

// Room implementation of the MITRE tactics DAO.
public final class MitreTacticDao implements MitreTacticRepository.MitreTacticDao {
    /**
     * Shared by every method; insert, update and deleteNotIn each begin and end their own
     * transaction on it.
     */
    private final RoomDatabase database;
    private final EntityInsertionAdapter<MitreTactic> insertionAdapter;
    /**
     * Used only by update; deletions are compiled separately in deleteNotIn.
     */
    private final EntityDeletionOrUpdateAdapter<MitreTactic> updateAdapter;

    public MitreTacticDao(RoomDatabase database) {
        this.database = database;
        // Parameters 1 to 6 must follow the column list in createQuery. Null fields are bound as
        // SQL NULL rather than skipped, so every placeholder always receives a value.
        insertionAdapter = new EntityInsertionAdapter<MitreTactic>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, MitreTactic tactic) {
                if (tactic.getTacticId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, tactic.getTacticId());
                }
                if (tactic.getTacticName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, tactic.getTacticName());
                }
                // The Long is unboxed for bindLong only after the null check, so a missing count
                // never throws.
                if (tactic.getTotalCount() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, tactic.getTotalCount());
                }
                if (tactic.getScoreCount() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindLong(4, tactic.getScoreCount());
                }
                if (tactic.getModelEstimate() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindLong(5, tactic.getModelEstimate());
                }
                if (tactic.getModelCount() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindLong(6, tactic.getModelCount());
                }
            }

            @Override
            public String createQuery() {
                // OR IGNORE skips, without error, a tactic that clashes with an existing row on a
                // unique constraint. Insert therefore never overwrites, and changing an existing
                // row needs update.
                return "INSERT OR IGNORE INTO `mitreTactics` (`tacticID`,`tacticName`,`totalCount`,`scoreCount`,`modelEstimate`,`modelCount`) VALUES (?,?,?,?,?,?)";
            }
        };
        // Binds seven parameters: the six SET values in the same order as the insert adapter, then
        // the key.
        updateAdapter = new EntityDeletionOrUpdateAdapter<MitreTactic>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, MitreTactic tactic) {
                if (tactic.getTacticId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, tactic.getTacticId());
                }
                if (tactic.getTacticName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, tactic.getTacticName());
                }
                if (tactic.getTotalCount() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, tactic.getTotalCount());
                }
                if (tactic.getScoreCount() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindLong(4, tactic.getScoreCount());
                }
                if (tactic.getModelEstimate() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindLong(5, tactic.getModelEstimate());
                }
                if (tactic.getModelCount() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindLong(6, tactic.getModelCount());
                }
                // Key for the WHERE clause
                if (tactic.getTacticId() == null) {
                    // The same id fills both a SET value and the WHERE key. A tactic with id X is
                    // matched by X and its id column is rewritten to X, so update cannot change a
                    // tactic's id.
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, tactic.getTacticId());
                }
            }

            @Override
            public String createQuery() {
                // OR ABORT makes a constraint violation abort that statement and throw. A tactic
                // with no matching row updates nothing and raises no error.
                return "UPDATE OR ABORT `mitreTactics` SET `tacticID` = ?,`tacticName` = ?,`totalCount` = ?,`scoreCount` = ?,`modelEstimate` = ?,`modelCount` = ? WHERE `tacticID` = ?";
            }
        };
    }

    @Override
    public void insert(MitreTactic... tactics) {
        // Room's guard against running this blocking call from inside a suspending transaction.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        // One transaction covers the whole batch. If an exception skips setTransactionSuccessful,
        // endTransaction rolls every tactic in the batch back.
        try {
            insertionAdapter.insert(tactics);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void update(MitreTactic... tactics) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // handleMultiple binds and executes the update once per tactic, in array order.
            updateAdapter.handleMultiple(tactics);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void deleteNotIn(List<String> tacticIDs) {
        database.assertNotSuspendingTransaction();
        StringBuilder builder = StringUtil.newStringBuilder();
        builder.append("DELETE FROM mitreTactics WHERE tacticID NOT IN (");
        // appendPlaceholders writes one comma-separated ? per id. For example, two ids give NOT IN
        // (?,?), bound as 1 and 2 in list order. An empty list gives NOT IN (), which SQLite
        // accepts and treats as true for every row, so every tactic is deleted.
        StringUtil.appendPlaceholders(builder, tacticIDs.size());
        String sql = builder.append(")").toString();
        SupportSQLiteStatement statement = database.compileStatement(sql);
        // SQLite parameters are 1-based. The index advances once per id, null ones included, so
        // positions stay aligned with the placeholders.
        int argIndex = 1;
        for (String tacticID : tacticIDs) {
            if (tacticID == null) {
                statement.bindNull(argIndex);
            } else {
                statement.bindString(argIndex, tacticID);
            }
            argIndex++;
        }
        database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public List<MitreTactic> loadAll() {
        // No arguments are bound, so zero slots are requested from Room's query pool; the query
        // must be released afterwards.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM mitreTactics", 0);
        database.assertNotSuspendingTransaction();
        // false means the query does not run inside a transaction; null means it has no
        // cancellation signal.
        Cursor cursor = DBUtil.query(database, query, false, null);
        List<MitreTactic> tactics;
        try {
            // Indexes are looked up by name once, before the loop, so the table's column order
            // does not matter. A missing column throws instead of reading the wrong field.
            int tacticIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "tacticID");
            int tacticNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "tacticName");
            int totalCountIndex = CursorUtil.getColumnIndexOrThrow(cursor, "totalCount");
            int scoreCountIndex = CursorUtil.getColumnIndexOrThrow(cursor, "scoreCount");
            int modelEstimateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "modelEstimate");
            int modelCountIndex = CursorUtil.getColumnIndexOrThrow(cursor, "modelCount");
            // Pre-sized from the row count; an empty table yields an empty list, not null.
            tactics = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                String tacticID = cursor.isNull(tacticIdIndex) ? null : cursor.getString(tacticIdIndex);
                String tacticName = cursor.isNull(tacticNameIndex) ? null : cursor.getString(tacticNameIndex);
                // getLong returns 0 for NULL, so isNull is checked first to keep a missing count
                // as null rather than zero.
                Long totalCount = cursor.isNull(totalCountIndex) ? null : Long.valueOf(cursor.getLong(totalCountIndex));
                Long scoreCount = cursor.isNull(scoreCountIndex) ? null : Long.valueOf(cursor.getLong(scoreCountIndex));
                Long modelEstimate = cursor.isNull(modelEstimateIndex) ? null : Long.valueOf(cursor.getLong(modelEstimateIndex));
                Long modelCount = cursor.isNull(modelCountIndex) ? null : Long.valueOf(cursor.getLong(modelCountIndex));
                tactics.add(new MitreTactic(tacticID, tacticName, totalCount, scoreCount, modelEstimate, modelCount));
            }
        } finally {
            // Runs even when reading throws: the cursor is closed and the query object goes back
            // to the pool.
            cursor.close();
            query.release();
        }
        return tactics;
    }

    /**
     * Every column maps directly to String or Long, so no type converters are listed.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}

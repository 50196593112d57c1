/*
 * Room data-access implementation for the emailApiFilters table, whose rows hold a filter id and
 * that filter's JSON text. Inserts and updates go through statement adapters built once in the
 * constructor. deleteExcept builds its SQL per call, with one placeholder for each id it keeps.
 * Every write runs inside its own transaction on the shared database, and getAll maps each cursor
 * row back into an entity.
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

import email.EmailApiFilterEntity;

@SuppressWarnings({"unchecked", "deprecation"})
public final class EmailApiFilterDaoImpl implements EmailApiFilterStore.EmailApiFilterDao {

    // Shared by both adapters and every query; each write opens and closes a transaction on it.
    private final RoomDatabase database;

    // Compiled once and reused for each inserted entity, binding the id to placeholder 1 and the
    // JSON to placeholder 2.
    private final EntityInsertionAdapter<EmailApiFilterEntity> insertAdapter;

    private final EntityDeletionOrUpdateAdapter<EmailApiFilterEntity> updateAdapter;

    public EmailApiFilterDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<EmailApiFilterEntity>(database) {
            @Override
            public String createQuery() {
                // OR IGNORE means a row that would break a uniqueness constraint is skipped
                // silently, so inserting an id that is already stored leaves the old JSON in
                // place.
                return "INSERT OR IGNORE INTO `emailApiFilters` (`apiFilterID`,`apiFilterJson`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt,
                            EmailApiFilterEntity value) {
                // A null field is written as SQL NULL through bindNull rather than being passed to
                // bindString.
                if (value.getApiFilterID() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getApiFilterID());
                }
                if (value.getApiFilterJson() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getApiFilterJson());
                }
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<EmailApiFilterEntity>(database) {
            @Override
            public String createQuery() {
                // OR ABORT makes a constraint violation fail the statement with an exception
                // instead of skipping it.
                return "UPDATE OR ABORT `emailApiFilters` SET `apiFilterID` = ?,`apiFilterJson` = ? WHERE `apiFilterID` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt,
                            EmailApiFilterEntity value) {
                if (value.getApiFilterID() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getApiFilterID());
                }
                if (value.getApiFilterJson() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getApiFilterJson());
                }
                // Placeholder 3 is the WHERE key, so the row is found by the entity's own id and
                // the key is rewritten to the same value; a null id gives "apiFilterID = NULL",
                // which matches no row.
                if (value.getApiFilterID() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getApiFilterID());
                }
            }
        };
    }

    @Override
    public void deleteExcept(String... apiFilterIDs) {
        // Room check that fails if the calling thread is inside a suspending transaction, where
        // this blocking call is not allowed.
        database.assertNotSuspendingTransaction();
        final StringBuilder stringBuilder = StringUtil.newStringBuilder();
        stringBuilder.append("DELETE FROM emailApiFilters WHERE apiFilterID not in (");
        final int _inputSize = apiFilterIDs.length;
        // Appends one comma-separated "?" per id, so for ids "a" and "b" the SQL becomes "... not
        // in (?,?)" with "a" bound at 1 and "b" at 2; with no ids the list is empty and every row
        // is deleted.
        StringUtil.appendPlaceholders(stringBuilder, _inputSize);
        stringBuilder.append(")");
        final String _sql = stringBuilder.toString();
        final SupportSQLiteStatement _stmt = database.compileStatement(_sql);
        int _argIndex = 1;
        for (String _item : apiFilterIDs) {
            // A null id is bound as NULL; in SQL, NOT IN over a list holding NULL is never true,
            // so the statement then deletes nothing.
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        // endTransaction in the finally block rolls the delete back unless
        // setTransactionSuccessful was reached.
        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void insert(EmailApiFilterEntity... filters) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // All entities are inserted within this one transaction, so a failure part way through
            // keeps none of them.
            insertAdapter.insert(filters);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void update(EmailApiFilterEntity... filters) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // Runs the update once per entity; the count of changed rows it returns is not used.
            updateAdapter.handleMultiple(filters);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public List<EmailApiFilterEntity> getAll() {
        final String _sql = "SELECT * FROM emailApiFilters";
        // Zero bound arguments; the pooled statement is handed back by release in the finally
        // block.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Throws if the result has no such column, so a schema mismatch fails here rather than
            // yielding empty fields.
            final int _cursorIndexOfApiFilterID = CursorUtil.getColumnIndexOrThrow(_cursor, "apiFilterID");
            final int _cursorIndexOfApiFilterJson = CursorUtil.getColumnIndexOrThrow(_cursor, "apiFilterJson");
            // Sized from the row count so the list does not grow while rows are added.
            final List<EmailApiFilterEntity> _result = new ArrayList<EmailApiFilterEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final EmailApiFilterEntity _item;
                final String _tmpApiFilterID;
                if (_cursor.isNull(_cursorIndexOfApiFilterID)) {
                    _tmpApiFilterID = null;
                } else {
                    _tmpApiFilterID = _cursor.getString(_cursorIndexOfApiFilterID);
                }
                final String _tmpApiFilterJson;
                if (_cursor.isNull(_cursorIndexOfApiFilterJson)) {
                    _tmpApiFilterJson = null;
                } else {
                    _tmpApiFilterJson = _cursor.getString(_cursorIndexOfApiFilterJson);
                }
                _item = new EmailApiFilterEntity(_tmpApiFilterID,_tmpApiFilterJson);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Both columns are plain strings, so no type converters are needed.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}

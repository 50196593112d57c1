/*
 * Stores and reads the tags attached to models in the modelTags table, through a RoomDatabase
 * supplied at construction. Inserts reuse one adapter that replaces conflicting rows. The delete
 * builds its SQL on each call because the number of placeholders follows the length of the list.
 * Reads borrow a pooled query, turn cursor rows into tag names or ModelTag objects, and release
 * the cursor and query in finally blocks. Writes run in a transaction, so a failure leaves the
 * table unchanged.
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

import db.entity.ModelTag;

public final class ModelTagDaoImpl implements ModelTagManager.ModelTagDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<ModelTag> __insertionAdapterOfModelTag;

    public ModelTagDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfModelTag = new EntityInsertionAdapter<ModelTag>(__db) {
            @Override
            public String createQuery() {
                // On a unique or key conflict, INSERT OR REPLACE deletes the existing row and then
                // inserts the new one. Writing a conflicting tag therefore replaces the old row
                // instead of failing.
                return "INSERT OR REPLACE INTO `modelTags` (`_id`,`modelID`,`tagName`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ModelTag value) {
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getId());
                }
                if (value.getModelId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getModelId());
                }
                if (value.getTagName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getTagName());
                }
            }
        };
    }

    @Override
    public void insertTags(ModelTag... modelTags) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfModelTag.insert(modelTags);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteTagsNotIn(String modelID, List<String> tagNames) {
        __db.assertNotSuspendingTransaction();
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM modelTags WHERE modelID=");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND tagName NOT IN (");
        // tagNames must not be null, because size() is called on it here.
        final int _inputSize = tagNames.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        if (modelID == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, modelID);
        }
        // Tag bindings start at 2 because index 1 holds the model ID.
        _argIndex = 2;
        for (String _item : tagNames) {
            // A null name binds NULL. With a NULL in the list, NOT IN is never true, so the call
            // then deletes nothing.
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }
            _argIndex ++;
        }
        __db.beginTransaction();
        try {
            // Removes each tag of the given model whose name is not in the list; rows of other
            // models are untouched.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<String> getAllTagNames() {
        // DISTINCT collapses a name used by several models into one entry. The query sets no order
        // for the names.
        final String _sql = "SELECT DISTINCT tagName FROM modelTags";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final List<String> _result = new ArrayList<String>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final String _item;
                // The query selects a single column, so index 0 is read directly without a name
                // lookup.
                if (_cursor.isNull(0)) {
                    _item = null;
                } else {
                    _item = _cursor.getString(0);
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<ModelTag> getTagsForModel(String modelID) {
        final String _sql = "SELECT * FROM modelTags WHERE modelID=?";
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
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfModelId = CursorUtil.getColumnIndexOrThrow(_cursor, "modelID");
            final int _cursorIndexOfTagName = CursorUtil.getColumnIndexOrThrow(_cursor, "tagName");
            // Gives all tag rows of one model, or an empty list when none match or modelID is
            // null.
            final List<ModelTag> _result = new ArrayList<ModelTag>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final ModelTag _item;
                final Long _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                }
                final String _tmpModelId;
                if (_cursor.isNull(_cursorIndexOfModelId)) {
                    _tmpModelId = null;
                } else {
                    _tmpModelId = _cursor.getString(_cursorIndexOfModelId);
                }
                final String _tmpTagName;
                if (_cursor.isNull(_cursorIndexOfTagName)) {
                    _tmpTagName = null;
                } else {
                    _tmpTagName = _cursor.getString(_cursorIndexOfTagName);
                }
                _item = new ModelTag(_tmpId,_tmpModelId,_tmpTagName);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * No type converters are needed because the columns map to Long and String.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}

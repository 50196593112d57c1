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

import model.EmailTagDefinition;

/**
 * Room implementation of the email tag DAO over the `emailTagDefinitions` table.
 */
public final class EmailTagDefinitionDaoImpl extends EmailTagRepository.EmailTagDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter<EmailTagDefinition> insertionAdapter;
    private final EntityDeletionOrUpdateAdapter<EmailTagDefinition> updateAdapter;

    public EmailTagDefinitionDaoImpl(RoomDatabase database) {
        this.database = database;
        insertionAdapter = new EntityInsertionAdapter<EmailTagDefinition>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR IGNORE INTO `emailTagDefinitions` (`tagID`,`tagName`,`tagStatus`,`description`,`category`) VALUES (?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, EmailTagDefinition value) {
                bindTag(statement, value);
            }
        };
        updateAdapter = new EntityDeletionOrUpdateAdapter<EmailTagDefinition>(database) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `emailTagDefinitions` SET `tagID` = ?,`tagName` = ?,`tagStatus` = ?,`description` = ?,`category` = ? WHERE `tagID` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, EmailTagDefinition value) {
                bindTag(statement, value);
                statement.bindString(6, value.getTagID());
            }
        };
    }

    private static void bindTag(SupportSQLiteStatement statement, EmailTagDefinition value) {
        statement.bindString(1, value.getTagID());
        bindNullable(statement, 2, value.getTagName());
        bindNullable(statement, 3, value.getTagStatus());
        bindNullable(statement, 4, value.getDescription());
        bindNullable(statement, 5, value.getCategory());
    }

    private static void bindNullable(SupportSQLiteStatement statement, int index, String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }

    @Override
    public List<EmailTagDefinition> getTagDefinitionsByIds(String... tagIDs) {
        StringBuilder builder = StringUtil.newStringBuilder();
        builder.append("SELECT * FROM emailTagDefinitions WHERE tagID in (");
        StringUtil.appendPlaceholders(builder, tagIDs.length);
        builder.append(")");
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(builder.toString(), tagIDs.length);
        for (int i = 0; i < tagIDs.length; i++) {
            if (tagIDs[i] == null) {
                query.bindNull(i + 1);
            } else {
                query.bindString(i + 1, tagIDs[i]);
            }
        }
        return readTags(query);
    }

    @Override
    public List<EmailTagDefinition> getAllTagDefinitions() {
        return readTags(RoomSQLiteQuery.acquire("SELECT * FROM emailTagDefinitions", 0));
    }

    private List<EmailTagDefinition> readTags(RoomSQLiteQuery query) {
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, query, false, null);
        try {
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "tagID");
            int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "tagName");
            int statusIndex = CursorUtil.getColumnIndexOrThrow(cursor, "tagStatus");
            int descriptionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "description");
            int categoryIndex = CursorUtil.getColumnIndexOrThrow(cursor, "category");
            List<EmailTagDefinition> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                result.add(new EmailTagDefinition(cursor.getString(idIndex), cursor.getString(nameIndex),
                        cursor.getString(statusIndex), cursor.getString(descriptionIndex), cursor.getString(categoryIndex)));
            }
            return result;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public void insertTags(EmailTagDefinition... tagDefinitions) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            insertionAdapter.insert(tagDefinitions);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void updateTags(EmailTagDefinition... tagDefinitions) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            updateAdapter.handleMultiple(tagDefinitions);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void deleteTagsNotIn(String... tagIDs) {
        database.assertNotSuspendingTransaction();
        StringBuilder builder = StringUtil.newStringBuilder();
        builder.append("DELETE FROM emailTagDefinitions WHERE tagID not in (");
        StringUtil.appendPlaceholders(builder, tagIDs.length);
        builder.append(")");
        SupportSQLiteStatement statement = database.compileStatement(builder.toString());
        for (int i = 0; i < tagIDs.length; i++) {
            bindNullable(statement, i + 1, tagIDs[i]);
        }
        database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public static List<Class<?>> getEntityClasses() {
        return Collections.emptyList();
    }
}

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

import db.entity.UserPermissionEntity;

/**
 * Room implementation of the user permission DAO over the `userPermissions` table.
 */
public final class UserPermissionDaoImpl implements PermissionRepository.PermissionDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter<UserPermissionEntity> insertionAdapter;
    private final EntityDeletionOrUpdateAdapter<UserPermissionEntity> updateAdapter;

    public UserPermissionDaoImpl(RoomDatabase database) {
        this.database = database;
        insertionAdapter = new EntityInsertionAdapter<UserPermissionEntity>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR IGNORE INTO `userPermissions` (`permission`,`isGranted`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, UserPermissionEntity value) {
                statement.bindString(1, value.getPermission());
                statement.bindLong(2, value.isGranted() ? 1 : 0);
            }
        };
        updateAdapter = new EntityDeletionOrUpdateAdapter<UserPermissionEntity>(database) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `userPermissions` SET `permission` = ?,`isGranted` = ? WHERE `permission` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, UserPermissionEntity value) {
                statement.bindString(1, value.getPermission());
                statement.bindLong(2, value.isGranted() ? 1 : 0);
                statement.bindString(3, value.getPermission());
            }
        };
    }

    @Override
    public List<UserPermissionEntity> getAllPermissions() {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM userPermissions", 0);
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, query, false, null);
        try {
            int permissionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "permission");
            int grantedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isGranted");
            List<UserPermissionEntity> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                result.add(new UserPermissionEntity(cursor.getString(permissionIndex), cursor.getInt(grantedIndex) != 0));
            }
            return result;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public void insertPermissions(UserPermissionEntity... permissions) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            insertionAdapter.insert(permissions);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void updatePermissions(UserPermissionEntity... permissions) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            updateAdapter.handleMultiple(permissions);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public static List<Class<?>> getEntityClasses() {
        return Collections.emptyList();
    }
}

/*
 * Keeps a map from permission name to granted flag in the userPermissions table. getPermissions
 * reads every stored row into a new HashMap. savePermissions writes every map entry in two steps:
 * an insert that ignores rows already present, then an update that overwrites them. Permissions
 * missing from the map stay stored, since nothing is ever deleted.
 */
package app.database;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import db.entity.UserPermissionEntity;

public class PermissionRepository {
    private PermissionDao dao;

    public PermissionRepository(PermissionDao dao) {
        this.dao = dao;
    }

    /**
     * When two rows carry the same permission name, the later row read overwrites the earlier one
     * in the map.
     */
    public Map<String, Boolean> getPermissions() {
        final Map<String, Boolean> permissions = new HashMap<>();
        dao.getAllPermissions().forEach(permission -> putPermission(permissions, permission));
        return permissions;
    }

    /**
     * Running the insert first means the update always finds a row for each entry, whether it was
     * new or already stored. An empty map writes nothing.
     */
    public void savePermissions(Map<String, Boolean> permissions) {
        final UserPermissionEntity[] permissionArray = permissions.entrySet().stream()
                .map(PermissionRepository::toPermission)
                .toArray(PermissionRepository::newPermissionArray);
        dao.insertPermissions(permissionArray);
        dao.updatePermissions(permissionArray);
    }

    private static void putPermission(Map<String, Boolean> permissions, UserPermissionEntity permission) {
        permissions.put(permission.getPermission(), permission.isGranted());
    }

    private static UserPermissionEntity toPermission(Map.Entry<String, Boolean> e) {
        return new UserPermissionEntity(e.getKey(), e.getValue());
    }

    /**
     * Array constructor for Stream.toArray, so the stream produces a typed UserPermissionEntity
     * array.
     */
    private static UserPermissionEntity[] newPermissionArray(int len) {
        return new UserPermissionEntity[len];
    }

    @Dao
    public interface PermissionDao {
        @Query("SELECT * FROM userPermissions")
        List<UserPermissionEntity> getAllPermissions();

        @Insert(onConflict = OnConflictStrategy.IGNORE)
        void insertPermissions(UserPermissionEntity... permissions);

        @Update
        void updatePermissions(UserPermissionEntity... permissions);
    }
}

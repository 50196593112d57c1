package db.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@SuppressWarnings("SpellCheckingInspection")
@Entity(tableName = "userPermissions")
public class UserPermissionEntity {

    /**
     * A permission name appears once. Room stores the boolean granted flag as an integer column.
     */
    @PrimaryKey
    @ColumnInfo(name = "permission")
    @NonNull
    private String permission;


    @ColumnInfo(name = "isGranted")
    private boolean granted;

    public UserPermissionEntity(@NonNull String permission, boolean granted) {
        this.permission = permission;
        this.granted = granted;
    }

    @NonNull
    public String getPermission() {
        return permission;
    }

    public boolean isGranted() {
        return granted;
    }
}

package cache;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Row of `solririaSaasNotifications`: whether the user has been told of a SaaS action, and when.
 */
@Entity(tableName = "solririaSaasNotifications")
public class CacheValue {
    @PrimaryKey
    @NonNull
    public String solririaActionId;

    @ColumnInfo(name = "user_aware", defaultValue = "0")
    public Integer userAware;

    @ColumnInfo(name = "time")
    public Long time;
}

package cache;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Row of `solririaNetworkNotifications`: whether the user has been told of a network action, and when.
 */
@Entity(tableName = "solririaNetworkNotifications")
public class CacheItem {
    @PrimaryKey
    @NonNull
    public Long solririaActionId;

    @ColumnInfo(name = "user_aware", defaultValue = "0")
    public Integer userAware;

    @ColumnInfo(name = "time")
    public Long time;
}

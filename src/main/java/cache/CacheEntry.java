package cache;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Row of `breachNotifications`: whether the user has been told of a breach, and when.
 */
@Entity(tableName = "breachNotifications")
public class CacheEntry {
    @PrimaryKey
    @NonNull
    public Long pbid;

    @ColumnInfo(name = "user_aware", defaultValue = "0")
    public Integer userAware;

    @ColumnInfo(name = "time")
    public Long time;
}

package cache;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Row of `solririaFirewallNotifications`: whether the user has been told of a firewall action, and when.
 */
@Entity(tableName = "solririaFirewallNotifications")
public class CacheRecord {
    @PrimaryKey
    @NonNull
    public Long solririaActionId;

    @ColumnInfo(name = "user_aware", defaultValue = "0")
    public Integer userAware;

    @ColumnInfo(name = "time")
    public Long time;
}

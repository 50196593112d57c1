package cache;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Row of `incidentEventNotifications`: whether the user has been told of an incident event, and when.
 */
@Entity(tableName = "incidentEventNotifications")
public class CacheState {
    @PrimaryKey
    @NonNull
    public String eventID;

    @ColumnInfo(name = "user_aware", defaultValue = "0")
    public Integer userAware;

    @ColumnInfo(name = "time")
    public Long time;
}

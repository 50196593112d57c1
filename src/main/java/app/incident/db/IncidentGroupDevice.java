/*
 * Room entity that pairs incident groups with devices; the composite primary key (groupId,
 * deviceID) stores each pairing once, and the foreign key to IncidentGroupEntity deletes a group's
 * device rows when that group is removed.
 */
package app.incident.db;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.ForeignKey;

@Entity(tableName = "incidentGroupDevices",
        primaryKeys = {"groupId", "deviceID"},
        foreignKeys = {@ForeignKey(entity = IncidentGroupEntity.class,
                parentColumns = "groupId",
                childColumns = "groupId",
                onDelete = ForeignKey.CASCADE
        )})
public class IncidentGroupDevice {
    @NonNull
    @ColumnInfo(name = "groupId")
    private String groupId;

    // Mapped to column deviceID, whose name differs from the field name only in case.
    @NonNull
    @ColumnInfo(name = "deviceID")
    private Long deviceId;

    // Both values form the primary key, so neither may be null.
    public IncidentGroupDevice(@NonNull String groupId, @NonNull Long deviceId) {
        this.groupId = groupId;
        this.deviceId = deviceId;
    }

    @NonNull
    public Long getDeviceId() {
        return deviceId;
    }

    @NonNull
    public String getGroupId() {
        return groupId;
    }

}

package app.incident.db;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.ForeignKey;
import androidx.room.PrimaryKey;

/**
 * There is one metadata row per group, keyed by the group id and removed together with the group.
 */
@Entity(tableName = "incidentGroupMetadata",
        foreignKeys = {
                @ForeignKey(entity = IncidentGroupEntity.class,
                        parentColumns = {"groupId"},
                        childColumns = "incidentGroupID",
                        onDelete = ForeignKey.CASCADE)
        })
public class IncidentGroupMetadataEntity {
    // This value must equal an existing groupId in incidentGroups.
    @ColumnInfo(name = "incidentGroupID")
    @PrimaryKey
    @NonNull
    private String incidentGroupId;

    // The schema default of 0 means unread for rows written without this column.
    @ColumnInfo(name = "isRead", defaultValue = "0")
    private boolean _isRead;

    public IncidentGroupMetadataEntity(String incidentGroupID, boolean isRead) {
        this.incidentGroupId = incidentGroupID;
        this._isRead = isRead;
    }

    public String getIncidentGroupId() {
        return incidentGroupId;
    }

    public boolean getRead() {
        return _isRead;
    }
}

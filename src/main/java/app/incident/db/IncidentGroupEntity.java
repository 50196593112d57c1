package app.incident.db;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.models.json.incident.IncidentGroup;
import com.google.gson.JsonParser;

/**
 * This is the parent table for group devices and group metadata, and deleting a group here
 * cascades to both.
 */
@Entity(tableName = "incidentGroups")
public class IncidentGroupEntity {
    @ColumnInfo(name = "groupId")
    @PrimaryKey
    @NonNull
    private String groupId;

    @ColumnInfo(name = "groupScore")
    private Float groupScore;

    @ColumnInfo(name = "groupCategory")
    private String groupCategory;

    @ColumnInfo(name = "groupStartTime")
    private Long groupStartTime;

    @ColumnInfo(name = "groupEndTime")
    private Long groupEndTime;

    @ColumnInfo(name = "groupActive")
    private Boolean groupActive;

    /**
     * This holds the raw group payload, and parseIncidentGroup rebuilds the full model from it.
     * The other columns each hold a single field.
     */
    @ColumnInfo(name = "groupJson")
    private String groupJson;

    @ColumnInfo(name = "groupPinned")
    private Boolean groupPinned;

    @ColumnInfo(name = "groupAcknowledged")
    private Boolean groupAcknowledged;

    /**
     * Every field except groupId may be null. Room also builds rows through this constructor.
     */
    public IncidentGroupEntity(@NonNull String groupId, Float groupScore, String groupCategory, Long groupStartTime, Long groupEndTime, Boolean groupActive, String groupJson, Boolean groupPinned, Boolean groupAcknowledged) {
        this.groupId = groupId;
        this.groupScore = groupScore;
        this.groupCategory = groupCategory;
        this.groupStartTime = groupStartTime;
        this.groupEndTime = groupEndTime;
        this.groupActive = groupActive;
        this.groupJson = groupJson;
        this.groupPinned = groupPinned;
        this.groupAcknowledged = groupAcknowledged;
    }

    public Boolean getGroupAcknowledged() {
        return groupAcknowledged;
    }

    public Boolean getGroupActive() {
        return groupActive;
    }

    public Long getGroupEndTime() {
        return groupEndTime;
    }

    /**
     * This goes through the current user session's parser, so it needs a user session to exist.
     * The cost of a full JSON parse is paid on every call.
     */
    public IncidentGroup parseIncidentGroup() {
        return AppServices.getUserSession().breachStore.parseIncidentGroup(JsonParser.parseString(getGroupJson()));
    }

    public String getGroupCategory() {
        return groupCategory;
    }

    @NonNull
    public String getGroupId() {
        return groupId;
    }

    public String getGroupJson() {
        return groupJson;
    }

    public Float getGroupScore() {
        return groupScore;
    }

    public Boolean getGroupPinned() {
        return groupPinned;
    }

    public Long getGroupStartTime() {
        return groupStartTime;
    }
}

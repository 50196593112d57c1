package db.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.Date;

/**
 * One row per alert uuid. Deleting an alert also deletes its zensaVexMetadata row, through that
 * table's cascading foreign key.
 */
@SuppressWarnings("SpellCheckingInspection")
@Entity(tableName = "zensaVex")

public class NocAlertEntity {

    @PrimaryKey
    @ColumnInfo(name = "uuid")
    @NonNull
    private String uuid;

    @ColumnInfo(name = "hostname")
    private String hostname;

    @ColumnInfo(name = "ipAddress")
    private String ipAddress;

    /**
     * Boxed so an absent priority is stored as NULL rather than 0.
     */
    @ColumnInfo(name = "priority")
    private Integer priority;

    @ColumnInfo(name = "priorityLevel")
    private String priorityLevel;

    @ColumnInfo(name = "name")
    private String name;

    @ColumnInfo(name = "alertName")
    private String alertName;

    @ColumnInfo(name = "status")
    private String status;

    @ColumnInfo(name = "message")
    private String message;

    /**
     * Room cannot store Date columns directly, so the database must register a type converter for
     * them.
     */
    @ColumnInfo(name = "ackTimeoutTime")
    private Date ackTimeoutTime;

    @ColumnInfo(name = "lastUpdated")
    private Date lastUpdated;

    @ColumnInfo(name = "lastStatusUpdateTime")
    private Date lastStatusUpdateTime;

    @ColumnInfo(name = "json")
    private String json;

    /**
     * Every field except uuid may be null. uuid must be non-null because it is the primary key.
     */
    public NocAlertEntity(@NonNull String uuid, String hostname, String ipAddress, Integer priority, String priorityLevel, String name, String alertName, String status, String message, Date ackTimeoutTime, Date lastUpdated, Date lastStatusUpdateTime, String json) {
        this.uuid = uuid;
        this.hostname = hostname;
        this.ipAddress = ipAddress;
        this.priority = priority;
        this.priorityLevel = priorityLevel;
        this.name = name;
        this.alertName = alertName;
        this.status = status;
        this.message = message;
        this.ackTimeoutTime = ackTimeoutTime;
        this.lastUpdated = lastUpdated;
        this.lastStatusUpdateTime = lastStatusUpdateTime;
        this.json = json;
    }

    public Date getAckTimeoutTime() {
        return ackTimeoutTime;
    }

    public String getAlertName() {
        return alertName;
    }

    public String getHostname() {
        return hostname;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public Date getLastStatusUpdateTime() {
        return lastStatusUpdateTime;
    }

    public Date getLastUpdated() {
        return lastUpdated;
    }

    public String getMessage() {
        return message;
    }

    public String getName() {
        return name;
    }

    public Integer getPriority() {
        return priority;
    }

    public String getPriorityLevel() {
        return priorityLevel;
    }

    public String getJson() {
        return json;
    }

    public String getStatus() {
        return status;
    }

    @NonNull
    public String getUuid() {
        return uuid;
    }
}

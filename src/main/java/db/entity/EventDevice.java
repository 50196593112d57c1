/*
 * Stores device details attached to a breach event row. These are identity fields, domain,
 * hostname and IP values with popularity scores, and latitude and longitude.
 */
package db.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.ForeignKey;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * Rows are removed with their breach event by CASCADE. The unique index allows one row per
 * breach_event and device_type pair, so an event holds at most one row for each device_type value.
 */
@SuppressWarnings("SpellCheckingInspection")
@Entity(
        tableName = "event_device",
        foreignKeys = {
                @ForeignKey(
                        entity = BreachEventEntity.class,
                        parentColumns = "_id",
                        childColumns = "breach_event",
                        onDelete = ForeignKey.CASCADE
                )
        },
        indices = {
                @Index(name = "uniqueBreachEventDevices",
                        value = {"breach_event", "device_type"},
                        unique = true)
        }
)
public class EventDevice {
    // A null id lets Room autogenerate _id on insert.
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_id")
    public Long id;

    @ColumnInfo(name = "breach_event")
    public Long breachEvent;

    @ColumnInfo(name = "device_type")
    public String deviceType;

    // The connection_ popularity columns are distinct from the plain domain_, hostname_ and ip_
    // popularity columns below. All of them are boxed Integer and may be null.
    @ColumnInfo(name = "connection_domain_popularity")
    public Integer connectionDomainPopularity;

    @ColumnInfo(name = "connection_hostname_popularity")
    public Integer connectionHostnamePopularity;

    @ColumnInfo(name = "connection_ip_popularity")
    public Integer connectionIpPopularity;

    @ColumnInfo(name = "did")
    public Long did;

    @ColumnInfo(name = "domain")
    public String domain;

    @ColumnInfo(name = "domain_popularity")
    public Integer domainPopularity;

    @ColumnInfo(name = "hostname")
    public String hostname;

    @ColumnInfo(name = "hostname_popularity")
    public Integer hostnamePopularity;

    @ColumnInfo(name = "ip")
    public String ip;

    @ColumnInfo(name = "ip_popularity")
    public Integer ipPopularity;

    @ColumnInfo(name = "label")
    public String label;

    @ColumnInfo(name = "mac_address")
    public String macAddress;

    // Boxed Doubles, so a missing coordinate stays null instead of reading as 0.0.
    @ColumnInfo(name = "latitude")
    public Double latitude;

    @ColumnInfo(name = "longitude")
    public Double longitude;
}

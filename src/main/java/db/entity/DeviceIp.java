/*
 * Records one IP address seen for a device, with a millisecond timestamp. Rows are built through
 * the four-argument constructor and read back through the getters.
 */
package db.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * The named unique index forbids the same deviceID and ipAddr pair twice. The second index serves
 * lookups by address alone.
 */
@SuppressWarnings("SpellCheckingInspection")
@Entity(
        tableName = "device_ips",
        indices = {
                @Index(
                        name = "device_ip_unique",
                        value =  {"deviceID", "ipAddr"},
                        unique = true
                ),
                @Index(
                        value = "ipAddr"
                )
        }
)
public class DeviceIp {

    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_id")
    private Integer id;

    @ColumnInfo(name = "ipAddr")
    private String ipAddress;

    @ColumnInfo(name = "deviceID")
    private Long deviceId;

    @ColumnInfo(name = "ipTimeMillis")
    private Long ipTimeMillis;

    // Room ignores this constructor. It passes a null id so Room generates _id when the row is
    // inserted.
    @Ignore
    public DeviceIp(String ipAddress, Long deviceId, Long ipTimeMillis) {
        this(null, ipAddress, deviceId, ipTimeMillis);
    }

    // Room uses this constructor when reading rows, matching each parameter to the field of the
    // same name.
    public DeviceIp(Integer id, String ipAddress, Long deviceId, Long ipTimeMillis) {
        this.id = id;
        this.ipAddress = ipAddress;
        this.deviceId = deviceId;
        this.ipTimeMillis = ipTimeMillis;
    }

    public Long getDeviceId() {
        return deviceId;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public Long getIpTimeMillis() {
        return ipTimeMillis;
    }

    public Integer getId() {
        return id;
    }
}

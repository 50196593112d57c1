/*
 * Maps the devices table: one row per device with its type, names, addresses, credentials, subnet
 * and a pinned flag.
 */
package db.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

@SuppressWarnings("SpellCheckingInspection")
@Entity(
        tableName = "devices",
        indices = {
                @Index(
                        value = "did",
                        unique =  true
                )
        }
)
public class Device {
    // A null id lets Room generate _id on insert. The did column is a separate identifier, kept
    // unique by the index and referenced by breaches.device.
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_id")
    public Long id;

    @ColumnInfo(name = "did")
    public Long did;

    @ColumnInfo(name = "type_name")
    public String typeName;

    @ColumnInfo(name = "hostname")
    public String hostname;

    @ColumnInfo(name = "label")
    public String label;

    @ColumnInfo(name = "ip_address")
    public String ipAddress;

    @ColumnInfo(name = "mac_address")
    public String macAddress;

    @ColumnInfo(name = "credentials")
    public String credentials;

    @ColumnInfo(name = "subnet")
    public String subnet;

    @ColumnInfo(name = "subnet_label")
    public String subnetLabel;

    // Boxed Boolean, so the field can hold null in memory. The schema default 0 stands for false.
    @ColumnInfo(name = "pinned", defaultValue = "0")
    public Boolean pinned;
}

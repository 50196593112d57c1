/*
 * Keeps a per-alert read flag in the zensaVexMetadata table, keyed by the alert's UUID.
 */
package db.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.ForeignKey;
import androidx.room.PrimaryKey;

/**
 * Each row must reference an existing alert uuid and is deleted with that alert by CASCADE.
 * Because the alert UUID is also the primary key, an alert has at most one metadata row.
 */
@Entity(
        tableName = "zensaVexMetadata",
        foreignKeys = {
                @ForeignKey(
                        entity = NocAlertEntity.class,
                        parentColumns = "uuid",
                        childColumns = "nocAlertUuid",
                        onDelete = ForeignKey.CASCADE
                )
        }
)
public class NocAlertMetadata {

    @PrimaryKey
    @ColumnInfo(name = "nocAlertUuid")
    @NonNull
    private String nocAlertUuid;

    // Primitive boolean, so read is never null, and Room stores it as an integer column.
    @ColumnInfo(name = "isRead", defaultValue = "false")
    private boolean read;

    public NocAlertMetadata(String nocAlertUuid, boolean read) {
        this.nocAlertUuid = nocAlertUuid;
        this.read = read;
    }

    public String getNocAlertUuid() {
        return nocAlertUuid;
    }

    public boolean isRead() {
        return read;
    }
}

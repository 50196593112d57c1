/*
 * Links tags to devices by tag_id and did, with one row per pair.
 */
package db.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * The uniqueTagDevice index rejects a second row with the same tag_id and did, so a tag is applied
 * to a device at most once.
 */
@SuppressWarnings("SpellCheckingInspection")
@Entity(
        tableName = "device_tags",
        indices = {
                @Index(
                        name = "uniqueTagDevice",
                        value = {"tag_id", "did"},
                        unique = true
                )
        }
)
public class DeviceTag {
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_id")
    public Long id;

    @ColumnInfo(name = "tag_id")
    public Long tagId;

    @ColumnInfo(name = "did")
    public Long did;
}

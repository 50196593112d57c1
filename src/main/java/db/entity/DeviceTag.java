package db.entity;

import androidx.room.Entity;
import androidx.room.Index;

/**
 * Each tag may be applied to a given did only once.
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
}

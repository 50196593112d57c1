package db.entity;

import androidx.room.Entity;
import androidx.room.Index;

/**
 * tag_id is unique, so each tag id names exactly one row.
 */
@SuppressWarnings("SpellCheckingInspection")
@Entity(tableName = "tags",
        indices = { @Index(
                value = "tag_id",
                unique = true
        )}
)
public class TagEntity {
}

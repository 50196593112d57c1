/*
 * Maps the breaches table, tying each row to one model and one device through foreign keys.
 */
package db.entity;

import androidx.room.Entity;
import androidx.room.ForeignKey;
import androidx.room.Index;

/**
 * The pbid index forbids two rows with the same pbid. The model and device columns get plain
 * indexes and must match an existing models.uuid and devices.did. No onDelete action is set, so
 * deleting a referenced parent does not cascade to its breaches.
 */
@SuppressWarnings("SpellCheckingInspection")
@Entity(
        tableName = "breaches",
        indices = {
                @Index(
                        value = "pbid",
                        unique =  true
                ),
                @Index(
                        value = "model"
                ),
                @Index(
                        value = "device"
                )
        },
        foreignKeys = {
                @ForeignKey(
                        entity = Model.class,
                        parentColumns = "uuid",
                        childColumns = "model"
                ),
                @ForeignKey(
                        entity = Device.class,
                        parentColumns = "did",
                        childColumns = "device"
                )
        }
)
public class Breach {
}

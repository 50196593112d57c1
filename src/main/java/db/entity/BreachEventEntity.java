package db.entity;

import androidx.room.Entity;
import androidx.room.ForeignKey;
import androidx.room.Index;

/**
 * Rows are deleted with their parent breach, matched by pbid. The same pbid, action_type and
 * timestamp can occur only once.
 */
@SuppressWarnings("SpellCheckingInspection")
@Entity(
        tableName = "breach_events",
        foreignKeys = {
                @ForeignKey(
                        entity = Breach.class,
                        parentColumns = "pbid",
                        childColumns = "pbid",
                        onDelete = ForeignKey.CASCADE
                )
        },
        indices = {
                @Index(name = "u_details",
                        value = {"pbid", "action_type", "timestamp"},
                        unique = true)
        }
)
public class BreachEventEntity {
}

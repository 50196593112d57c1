package db.entity;

import androidx.room.Entity;
import androidx.room.ForeignKey;
import androidx.room.Index;

/**
 * Deleting a breach_events row deletes its event_device rows. Each breach event holds at most one
 * row per device_type.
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
}

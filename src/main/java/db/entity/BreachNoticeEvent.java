/*
 * Maps breach_notice_events, where each row belongs to one breach event row.
 */
package db.entity;

import androidx.room.Entity;
import androidx.room.ForeignKey;
import androidx.room.Index;

/**
 * The unique breach_event index allows one row per breach event. CASCADE deletes the row along
 * with that breach event.
 */
@Entity(
        tableName = "breach_notice_events",
        foreignKeys = {
                @ForeignKey(
                        entity = BreachEventEntity.class,
                        parentColumns = "_id",
                        childColumns = "breach_event",
                        onDelete = ForeignKey.CASCADE
                ),
        },
        indices = {
                @Index(
                        value = "breach_event",
                        unique = true)
        }
)
public class BreachNoticeEvent {
}

/*
 * Maps breach_policy_breach_events, where each row belongs to one breach event row.
 */
package db.entity;

import androidx.room.Entity;
import androidx.room.ForeignKey;
import androidx.room.Index;

/**
 * The unique index keeps at most one row per breach_event. CASCADE drops the row when its breach
 * event is deleted.
 */
@SuppressWarnings("SpellCheckingInspection")
@Entity(
        tableName = "breach_policy_breach_events",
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
public class BreachPolicyBreachEvent {
}

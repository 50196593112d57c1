package db.entity;

import androidx.room.Entity;
import androidx.room.ForeignKey;
import androidx.room.Index;

/**
 * Displays are deleted with their breach, matched by pbid. A label and value pair appears once per
 * breach.
 */
@SuppressWarnings("SpellCheckingInspection")
@Entity(
        tableName = "displays",
        foreignKeys = {
                @ForeignKey(
                        entity = Breach.class,
                        parentColumns = "pbid",
                        childColumns = "breach",
                        onDelete = ForeignKey.CASCADE
                )
        },
        indices = {
                @Index(
                        name = "uniqueDisplays",
                        value = {"breach", "label", "value"},
                        unique = true)
        }
)
public class DisplayEntity {
}

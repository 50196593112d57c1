package db.entity;

import androidx.room.Entity;
import androidx.room.Index;

/**
 * did is unique because breaches references it as a parent key.
 */
@SuppressWarnings("SpellCheckingInspection")
@Entity(
        tableName = "devices",
        indices = {
                @Index(
                        value = "did",
                        unique =  true
                )
        }
)
public class Device {
}

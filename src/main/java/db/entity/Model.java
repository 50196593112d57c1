/*
 * Declares the models table, whose unique uuid index is the parent key that breaches and modelTags
 * reference.
 */
package db.entity;

import androidx.room.Entity;
import androidx.room.Index;

@SuppressWarnings("SpellCheckingInspection")
@Entity(
        tableName = "models",
        indices = {
                @Index(
                        value = "uuid",
                        unique =  true
                )
        }
)
public class Model {
}

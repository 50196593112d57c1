/*
 * Room entity for table incidents, with a unique index on column incident_id.
 */
package app.incident.db;

import androidx.room.Entity;
import androidx.room.Index;

@Entity(tableName = "incidents",
        indices = {@Index(value = "incident_id", unique = true)})
public class Incident {

}

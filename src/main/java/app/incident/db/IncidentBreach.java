/*
 * Room entity for table incident_breaches, whose rows are deleted with their parent incident;
 * separate indices speed lookups by incident or by breach id, and the composite unique index stops
 * the same breach from being stored twice for one incident.
 */
package app.incident.db;

import androidx.room.Entity;
import androidx.room.ForeignKey;
import androidx.room.Index;

@Entity(tableName = "incident_breaches",
        foreignKeys = {@ForeignKey(entity = Incident.class,
                parentColumns = "incident_id",
                childColumns = "incident_id",
                onDelete = ForeignKey.CASCADE
        )},
        indices = {@Index("incident_id"), @Index("incident_breach_id"),
                @Index(value = {"incident_id", "incident_breach_id"},
                        unique = true)}
)
public class IncidentBreach {

}

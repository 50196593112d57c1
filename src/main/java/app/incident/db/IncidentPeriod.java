/*
 * Room entity for table incident_periods; column iid references incidents.incident_id with
 * cascading delete, and its unique index allows at most one period per incident.
 */
package app.incident.db;

import androidx.room.Entity;
import androidx.room.ForeignKey;
import androidx.room.Index;

@Entity(tableName = "incident_periods",
        foreignKeys = {@ForeignKey(entity = Incident.class,
                parentColumns = "incident_id",
                childColumns = "iid",
                onDelete = ForeignKey.CASCADE
        )},
        indices = {@Index(value = {"iid"}, unique = true)})
public class IncidentPeriod {
}

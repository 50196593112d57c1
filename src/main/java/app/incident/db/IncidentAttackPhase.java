/*
 * Room entity for table incident_attack_phases; each row's incident_id must match an incidents row
 * and is deleted with it, and the unique index uc_id_phase allows one row per incident and attack
 * phase.
 */
package app.incident.db;

import androidx.room.Entity;
import androidx.room.ForeignKey;
import androidx.room.Index;

@Entity(tableName = "incident_attack_phases",
        foreignKeys = {@ForeignKey(entity = Incident.class,
                parentColumns = "incident_id",
                childColumns = "incident_id",
                onDelete = ForeignKey.CASCADE
        )},
        indices = {@Index(value = {"incident_id", "attack_phase"}, unique = true, name = "uc_id_phase")})
public class IncidentAttackPhase {


}

/*
 * Room join table linking incident comments to incidents; deleting either the parent comment or
 * the parent incident cascades to remove the matching link rows.
 */
package app.db.entities;

import androidx.room.Entity;
import androidx.room.ForeignKey;
import androidx.room.Index;

import app.incident.db.Incident;

/**
 * The composite unique index forbids linking one comment to one incident twice; because it leads
 * with comment_id, incident_id gets its own index for lookups by incident.
 */
@Entity(tableName = "incident_comments_link", indices = {
        @Index(value = {"comment_id", "incident_id"}, name = "uc_ids", unique = true),
        @Index(value = "incident_id", unique = false)
}, foreignKeys = {
        // IncidentCommentEntity foreign key
        @ForeignKey(entity = IncidentCommentEntity.class,
                parentColumns = "_id",
                childColumns = "comment_id",
                onDelete = ForeignKey.CASCADE),
        // Incident foreign key
        @ForeignKey(entity = Incident.class,
                parentColumns = "incident_id",
                childColumns = "incident_id",
                onDelete = ForeignKey.CASCADE)
})
public class IncidentCommentLinkEntity {
}

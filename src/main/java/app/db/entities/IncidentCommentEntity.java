package app.db.entities;

import androidx.room.Entity;
import androidx.room.Index;

/**
 * A comment on an incident, unique by its text, time and username.
 */
@Entity(tableName = "incident_comments", indices = {
        @Index(value = {"comment", "time", "username"}, name = "uc_comment_triplet", unique = true)
})
public class IncidentCommentEntity {

}

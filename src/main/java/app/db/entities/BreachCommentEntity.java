/*
 * Room table of breach comments, whose rows are unique by username, time and comment.
 */
package app.db.entities;

import androidx.room.Entity;
import androidx.room.Index;

@Entity(tableName = "breach_comments", indices = {
        @Index(name = "event_uid", value = {"username", "time", "comment"}, unique = true)
})
public class BreachCommentEntity {

}

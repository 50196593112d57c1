package db.entity;

import androidx.room.Entity;

/**
 * Maps the summaries table. This class declares no columns.
 */
@SuppressWarnings("SpellCheckingInspection")
@Entity(tableName = "summaries"
)
public class SummaryEntity {
}

package db.entity;

import androidx.room.Entity;

/**
 * Maps the bandwidth table. This class declares no columns.
 */
@SuppressWarnings("SpellCheckingInspection")
@Entity(
        tableName = "bandwidth"
)
public class BandwidthEntity {
}

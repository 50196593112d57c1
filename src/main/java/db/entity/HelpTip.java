package db.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Maps the help_tips table.
 */
@SuppressWarnings("SpellCheckingInspection")
@Entity(tableName = "help_tips")
public class HelpTip {
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_id")
    public Long id;

    @ColumnInfo(name = "tag")
    public String tag;

    /**
     * Boxed Boolean, so null is possible and is distinct from false.
     */
    @ColumnInfo(name = "dismissed")
    public Boolean dismissed;
}

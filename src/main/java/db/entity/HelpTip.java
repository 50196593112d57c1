package db.entity;

import androidx.room.Entity;

/**
 * Maps the help_tips table. This class declares no columns.
 */
@SuppressWarnings("SpellCheckingInspection")
@Entity(tableName = "help_tips")
public class HelpTip {
}

/*
 * Moves the database schema from version 14 to 15. The allAntigenas view is dropped first and
 * created again last, so each table change in between runs while no view exists. app_state gains
 * three notification columns, incidentEventNotifications is created, and modelTags is rebuilt by
 * creating a new table, copying rows, dropping the old table and renaming the new one. The
 * FilterStateMigration spec's post-migrate hook runs only after the view is back.
 */
package com.zallenia.zallenia.db.room;

import androidx.annotation.NonNull;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteDatabase;

import app.db.migration.FilterStateMigration;

class Migration14To15 extends Migration {

    /**
     * Kept only so migrate can call its onPostMigrate hook at the end; RoomDB names the same spec
     * class for its 14-to-15 auto migration.
     */
    private final AutoMigrationSpec spec = new FilterStateMigration();

    public Migration14To15() {
        // Room uses this object only for a database stored at version 14, and the schema it leaves
        // is version 15.
        super(14, 15);
    }

    @Override
    public void migrate(@NonNull SupportSQLiteDatabase database) {
        // Drop the view before altering the tables
        database.execSQL("DROP VIEW allAntigenas");

        // New app_state columns
        database.execSQL("ALTER TABLE `app_state` ADD COLUMN `incident_score_notify_threshold` INTEGER DEFAULT 0");
        // ADD COLUMN gives every row already in app_state the DEFAULT written in each statement,
        // so no separate UPDATE is needed.
        database.execSQL("ALTER TABLE `app_state` ADD COLUMN `incident_categories_notify` TEXT DEFAULT 'critical'");
        database.execSQL("ALTER TABLE `app_state` ADD COLUMN `model_categories_notify` TEXT DEFAULT 'Critical'");

        // Create new incidentEventNotifications table
        database.execSQL("CREATE TABLE IF NOT EXISTS `incidentEventNotifications` (`eventID` TEXT NOT NULL, `user_aware` INTEGER DEFAULT 0, `time` INTEGER, PRIMARY KEY(`eventID`))");

        // Update modelTags table
        database.execSQL("CREATE TABLE IF NOT EXISTS `_new_modelTags` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `modelID` TEXT NOT NULL, `tagName` TEXT NOT NULL, FOREIGN KEY(`modelID`) REFERENCES `models`(`uuid`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Only modelID and tagName are copied, so each row gets a fresh AUTOINCREMENT _id and the
        // old _id values are lost.
        database.execSQL("INSERT INTO `_new_modelTags` (`modelID`,`tagName`) SELECT `modelID`,`tagName` FROM `modelTags`");
        database.execSQL("DROP TABLE `modelTags`");
        database.execSQL("ALTER TABLE `_new_modelTags` RENAME TO `modelTags`");
        database.execSQL("CREATE INDEX IF NOT EXISTS `index_modelTags_tagName` ON `modelTags` (`tagName`)");
        database.execSQL("CREATE INDEX IF NOT EXISTS `index_modelTags_modelID` ON `modelTags` (`modelID`)");
        // Built after the copy, so if the old table held the same modelID and tagName pair twice,
        // this statement fails and the migration stops.
        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `unique_model_tag` ON `modelTags` (`modelID`, `tagName`)");
        // Throws if any modelTags row has a modelID with no matching models.uuid, which ends the
        // migration before the view is created again.
        DBUtil.foreignKeyCheck(database, "modelTags");

        // Recreate the view after all the changes
        database.execSQL(
                "CREATE VIEW `allAntigenas` AS " +
                        "SELECT actionid_numeric,NULL as actionid_str,0 as action_type,json,message,device,pbid,score,start,label,duration,uid,model_name,model_uuid,state,top_directory,NULL as dt_user,NULL as service from networkAntigenas " +
                        "UNION ALL " +
                        "SELECT actionid_numeric,NULL as actionid_str,1 as action_type,json,message,device,pbid,score,start,NULL as label,duration,uid,model_name,model_uuid,state,top_directory,NULL as dt_user,NULL as service from firewallAntigenas " +
                        "UNION ALL " +
                        "SELECT -99 as actionid_numeric,actionid_str,2 as action_type,json,message,device,pbid,score,start,label,duration,uid,model_name,model_uuid,state,top_directory,dt_user,service from saasAntigenas"
                );

        spec.onPostMigrate(database);
    }
}

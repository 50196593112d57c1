/*
 * Upgrades from version 21 to 22 by adding a ptns table and a ptnsMetadata table of read and
 * pinned flags, between dropping and rebuilding the allAntigenas view.
 */
package com.zallenia.zallenia.db.room;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

@SuppressWarnings("WeakerAccess")
class Migration21To22 extends Migration {

    public Migration21To22() {
        super(21, 22);
    }

    @Override
    public void migrate(@NonNull SupportSQLiteDatabase database) {
        // Throws if the view is absent, since there is no IF EXISTS.
        database.execSQL("DROP VIEW allAntigenas");
        // Keyed by ptnUUID, which points at ptns.ptnID. SQLite allows naming ptns before it is
        // created, and with foreign keys enforced, deleting a ptns row deletes its metadata row.
        database.execSQL("CREATE TABLE IF NOT EXISTS `ptnsMetadata` (`ptnUUID` TEXT NOT NULL, `isRead` INTEGER NOT NULL DEFAULT false, `isPinned` INTEGER NOT NULL DEFAULT false, PRIMARY KEY(`ptnUUID`), FOREIGN KEY(`ptnUUID`) REFERENCES `ptns`(`ptnID`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // dismissed and resolved are required integers, while created, analystCommentsConcat and
        // ptnJson may be NULL.
        database.execSQL("CREATE TABLE IF NOT EXISTS `ptns` (`ptnID` TEXT NOT NULL, `created` INTEGER, `dismissed` INTEGER NOT NULL, `resolved` INTEGER NOT NULL, " +
                "`analystCommentsConcat` TEXT, `ptnJson` TEXT, PRIMARY KEY(`ptnID`))");
        database.execSQL("CREATE VIEW `allAntigenas` AS SELECT actionid_numeric,NULL as actionid_str,0 as action_type,json,message,device,pbid,score,start,label,duration,uid,model_name,model_uuid,state,top_directory,NULL as dt_user,NULL as service from networkAntigenas UNION ALL SELECT actionid_numeric,NULL as actionid_str,1 as action_type,json,message,device,pbid,score,start,NULL as label,duration,uid,model_name,model_uuid,state,top_directory,NULL as dt_user,NULL as service from firewallAntigenas UNION ALL SELECT -99 as actionid_numeric,actionid_str,2 as action_type,json,message,device,pbid,score,start,label,duration,uid,model_name,model_uuid,state,top_directory,dt_user,service from saasAntigenas");
    }
}

/*
 * Upgrades from version 19 to 20 by creating the notificationHistory table between dropping and
 * recreating the allAntigenas view.
 */
package com.zallenia.zallenia.db.room;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

@SuppressWarnings("WeakerAccess")
class Migration19To20 extends Migration {
    public Migration19To20() {
        super(19, 20);
    }

    @Override
    public void migrate(@NonNull SupportSQLiteDatabase database) {
        // Drop the dependent view; it is recreated after the schema change
        database.execSQL("DROP VIEW allAntigenas");

        // Column names and NOT NULL marks match NotificationEntity: eventUUID is the primary key,
        // subText, bigText, description and threatScore may be NULL, and notifyTime holds the
        // entity's Date in an INTEGER column.
        database.execSQL("CREATE TABLE IF NOT EXISTS `notificationHistory` (`eventUUID` TEXT NOT NULL, `eventType` TEXT NOT NULL, `eventSubjectRaw` TEXT NOT NULL, `title` TEXT NOT NULL, `subText` TEXT, `bigText` TEXT, `description` TEXT, `threatScore` REAL, `notifyTime` INTEGER NOT NULL, PRIMARY KEY(`eventUUID`))");

        // Same view text as in the other migrations here, so the view comes back unchanged by this
        // step.
        database.execSQL("CREATE VIEW `allAntigenas` AS SELECT actionid_numeric,NULL as actionid_str,0 as action_type,json,message,device,pbid,score,start,label,duration,uid,model_name,model_uuid,state,top_directory,NULL as dt_user,NULL as service from networkAntigenas UNION ALL SELECT actionid_numeric,NULL as actionid_str,1 as action_type,json,message,device,pbid,score,start,NULL as label,duration,uid,model_name,model_uuid,state,top_directory,NULL as dt_user,NULL as service from firewallAntigenas UNION ALL SELECT -99 as actionid_numeric,actionid_str,2 as action_type,json,message,device,pbid,score,start,label,duration,uid,model_name,model_uuid,state,top_directory,dt_user,service from saasAntigenas");
    }
}

/*
 * Upgrades from version 22 to 23 by adding a nullable title column to ptns, while the allAntigenas
 * view is dropped and then recreated unchanged.
 */
package com.zallenia.zallenia.db.room;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

@SuppressWarnings("WeakerAccess")
class Migration22To23 extends Migration {

    public Migration22To23() {
        super(22, 23);
    }

    @Override
    public void migrate(@NonNull SupportSQLiteDatabase database) {
        database.execSQL("DROP VIEW allAntigenas");
        // Existing ptns rows get NULL titles; the statement fails if ptns does not exist or
        // already has a title column.
        database.execSQL("ALTER TABLE `ptns` ADD COLUMN `title` TEXT DEFAULT NULL");
        database.execSQL("CREATE VIEW `allAntigenas` AS SELECT actionid_numeric,NULL as actionid_str,0 as action_type,json,message,device,pbid,score,start,label,duration,uid,model_name,model_uuid,state,top_directory,NULL as dt_user,NULL as service from networkAntigenas UNION ALL SELECT actionid_numeric,NULL as actionid_str,1 as action_type,json,message,device,pbid,score,start,NULL as label,duration,uid,model_name,model_uuid,state,top_directory,NULL as dt_user,NULL as service from firewallAntigenas UNION ALL SELECT -99 as actionid_numeric,actionid_str,2 as action_type,json,message,device,pbid,score,start,label,duration,uid,model_name,model_uuid,state,top_directory,dt_user,service from saasAntigenas");
    }
}

/*
 * Upgrades from version 20 to 21 by adding a serverModulesInfo column to app_state, with the
 * allAntigenas view dropped before and rebuilt after.
 */
package com.zallenia.zallenia.db.room;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

@SuppressWarnings("WeakerAccess")
class Migration20To21 extends Migration {
    public Migration20To21() {
        super(20, 21);
    }

    @Override
    public void migrate(@NonNull SupportSQLiteDatabase database) {
        // Drop the dependent view; it is recreated after the schema change
        database.execSQL("DROP VIEW allAntigenas");

        //add column
        database.execSQL("ALTER TABLE `app_state` ADD COLUMN `serverModulesInfo` TEXT DEFAULT NULL");

        // Rebuilt with the same definition, so queries on allAntigenas see the same columns as
        // before.
        database.execSQL("CREATE VIEW `allAntigenas` AS SELECT actionid_numeric,NULL as actionid_str,0 as action_type,json,message,device,pbid,score,start,label,duration,uid,model_name,model_uuid,state,top_directory,NULL as dt_user,NULL as service from networkAntigenas UNION ALL SELECT actionid_numeric,NULL as actionid_str,1 as action_type,json,message,device,pbid,score,start,NULL as label,duration,uid,model_name,model_uuid,state,top_directory,NULL as dt_user,NULL as service from firewallAntigenas UNION ALL SELECT -99 as actionid_numeric,actionid_str,2 as action_type,json,message,device,pbid,score,start,label,duration,uid,model_name,model_uuid,state,top_directory,dt_user,service from saasAntigenas");
    }
}

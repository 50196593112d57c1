/*
 * Moves the schema from version 15 to 16 by adding one app_state column between dropping and
 * recreating the allAntigenas view, using the same view text as the 14-to-15 step. No post-migrate
 * spec runs here.
 */
package com.zallenia.zallenia.db.room;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

class Migration15To16 extends Migration {
    public Migration15To16() {
        super(15, 16);
    }

    @Override
    public void migrate(@NonNull SupportSQLiteDatabase database) 
    {
        // Drop the view before altering the tables
        database.execSQL("DROP VIEW allAntigenas");
        // Rows already in app_state read 0 in the new column, its DEFAULT.
        database.execSQL("ALTER TABLE `app_state` ADD COLUMN `threat_threshold_notify_respond` INTEGER DEFAULT 0");
        // Each branch fills the columns its table lacks with NULL and tags its rows with
        // action_type 0, 1 or 2; saas rows carry -99 as actionid_numeric.
        database.execSQL(
                "CREATE VIEW `allAntigenas` AS " +
                        "SELECT actionid_numeric,NULL as actionid_str,0 as action_type,json,message,device,pbid,score,start,label,duration,uid,model_name,model_uuid,state,top_directory,NULL as dt_user,NULL as service from networkAntigenas " +
                        "UNION ALL " +
                        "SELECT actionid_numeric,NULL as actionid_str,1 as action_type,json,message,device,pbid,score,start,NULL as label,duration,uid,model_name,model_uuid,state,top_directory,NULL as dt_user,NULL as service from firewallAntigenas " +
                        "UNION ALL " +
                        "SELECT -99 as actionid_numeric,actionid_str,2 as action_type,json,message,device,pbid,score,start,label,duration,uid,model_name,model_uuid,state,top_directory,dt_user,service from saasAntigenas"
        );
    }
}

/*
 * Moves the schema from version 18 to 19 by adding two news tables between dropping and rebuilding
 * the allAntigenas view.
 */
package com.zallenia.zallenia.db.room;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

@SuppressWarnings("WeakerAccess")
class Migration18To19 extends Migration {
    public Migration18To19() {
        super(18, 19);
    }

    @Override
    public void migrate(@NonNull SupportSQLiteDatabase database) {
        // Drop the dependent view; it is recreated after the schema change
        database.execSQL("DROP VIEW allAntigenas");

        // Holds per-item read and pinned flags, one row per cached news item. The foreign key
        // names newsItemCache before that table exists, which SQLite accepts because it checks
        // foreign keys when rows are written. With enforcement on, deleting a cache row removes
        // its metadata row.
        database.execSQL("CREATE TABLE IF NOT EXISTS `newsItemsMetadata` (`newsItemID` INTEGER NOT NULL, `isRead` INTEGER NOT NULL DEFAULT false, `isPinned` INTEGER NOT NULL DEFAULT false, PRIMARY KEY(`newsItemID`), FOREIGN KEY(`newsItemID`) REFERENCES `newsItemCache`(`newsItemID`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        database.execSQL("CREATE TABLE IF NOT EXISTS `newsItemCache` (`newsItemID` INTEGER NOT NULL, `json` TEXT, `affectedAssetsCount` INTEGER NOT NULL, `title` TEXT, `description` TEXT, `cveNumber` TEXT, `cvssScore` REAL NOT NULL, `publishTime` INTEGER, PRIMARY KEY(`newsItemID`))");

        // Unions the network, firewall and saas tables, tagging their rows with action_type 0, 1
        // and 2. Saas rows carry -99 in actionid_numeric and their string id in actionid_str,
        // while the other two leave actionid_str NULL.
        database.execSQL("CREATE VIEW `allAntigenas` AS SELECT actionid_numeric,NULL as actionid_str,0 as action_type,json,message,device,pbid,score,start,label,duration,uid,model_name,model_uuid,state,top_directory,NULL as dt_user,NULL as service from networkAntigenas UNION ALL SELECT actionid_numeric,NULL as actionid_str,1 as action_type,json,message,device,pbid,score,start,NULL as label,duration,uid,model_name,model_uuid,state,top_directory,NULL as dt_user,NULL as service from firewallAntigenas UNION ALL SELECT -99 as actionid_numeric,actionid_str,2 as action_type,json,message,device,pbid,score,start,label,duration,uid,model_name,model_uuid,state,top_directory,dt_user,service from saasAntigenas");
    }
}

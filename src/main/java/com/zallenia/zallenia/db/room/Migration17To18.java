/*
 * Migrates the Room database from version 17 to 18. It drops the allAntigenas view and adds a
 * userPermissions table keyed by permission name. It then rebuilds the view with the same SQL the
 * later migrations use, and finally passes the database to the post-migration callback.
 */
package com.zallenia.zallenia.db.room;

import androidx.annotation.NonNull;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import app.db.migration.NoOpPostMigrationAlt;

@SuppressWarnings({"WeakerAccess", "unused"})
class Migration17To18 extends Migration {

    public Migration17To18() {
        super(17, 18);
    }

    /**
     * Post-migration callback, invoked once the manual steps below have run
     */
    private final AutoMigrationSpec autoMigrationSpec = new NoOpPostMigrationAlt();

    @Override
    public void migrate(@NonNull SupportSQLiteDatabase database) {
        // Drop the dependent view; it is recreated after the schema change
        database.execSQL("DROP VIEW allAntigenas");

        // IF NOT EXISTS leaves an already existing userPermissions table untouched.
        database.execSQL("CREATE TABLE IF NOT EXISTS `userPermissions` (`permission` TEXT NOT NULL, `isGranted` INTEGER NOT NULL, PRIMARY KEY(`permission`))");

        database.execSQL("CREATE VIEW `allAntigenas` AS SELECT actionid_numeric,NULL as actionid_str,0 as action_type,json,message,device,pbid,score,start,label,duration,uid,model_name,model_uuid,state,top_directory,NULL as dt_user,NULL as service from networkAntigenas UNION ALL SELECT actionid_numeric,NULL as actionid_str,1 as action_type,json,message,device,pbid,score,start,NULL as label,duration,uid,model_name,model_uuid,state,top_directory,NULL as dt_user,NULL as service from firewallAntigenas UNION ALL SELECT -99 as actionid_numeric,actionid_str,2 as action_type,json,message,device,pbid,score,start,label,duration,uid,model_name,model_uuid,state,top_directory,dt_user,service from saasAntigenas");

        // Runs last, after the view exists again.
        autoMigrationSpec.onPostMigrate(database);
    }
}

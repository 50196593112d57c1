/*
 * Moves the schema from version 16 to 17. After the allAntigenas view is dropped, it creates the
 * email, MITRE tactic, device IP, alert and metadata tables with their indices. It then rebuilds
 * app_state by creating _new_app_state, copying rows, dropping the old table and renaming the new
 * one. The view is created again with the same text as in the earlier migrations, and the
 * NoOpPostMigration spec's hook runs last, once every statement has succeeded.
 */
package com.zallenia.zallenia.db.room;

import androidx.annotation.NonNull;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import app.db.migration.NoOpPostMigration;

class Migration16To17 extends Migration {

    /**
     * Used only for the onPostMigrate call at the end of migrate.
     */
    private final AutoMigrationSpec spec = new NoOpPostMigration();

    public Migration16To17() {
        // Room matches this object to a database stored at version 16.
        super(16, 17);
    }

    @Override
    public void migrate(@NonNull SupportSQLiteDatabase database) {
        // Drop the view before altering the tables
        database.execSQL("DROP VIEW allAntigenas");

        // New tables and indices
        database.execSQL("CREATE TABLE IF NOT EXISTS `emailApiFilters` (`apiFilterID` TEXT NOT NULL, `apiFilterJson` TEXT NOT NULL, PRIMARY KEY(`apiFilterID`))");
        // IF NOT EXISTS here and in the statements below skips any table or index that already
        // exists and leaves its columns as they are. This table's _id is an INTEGER PRIMARY KEY,
        // so SQLite uses it as the rowid, and an insert with no _id gets the next rowid even
        // without AUTOINCREMENT.
        database.execSQL("CREATE TABLE IF NOT EXISTS `emailDashboardPrefs` (`_id` INTEGER NOT NULL, `activityGraphs` TEXT, PRIMARY KEY(`_id`))");
        // With AUTOINCREMENT, SQLite records the highest _id used in sqlite_sequence, so ids of
        // deleted rows are not handed out again.
        database.execSQL("CREATE TABLE IF NOT EXISTS `incidentGroupMitreTactics` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `incidentGroupID` TEXT, `mitreTactic` TEXT)");
        // Both indexed columns may be NULL, and SQLite treats NULLs as distinct in a unique index:
        // two rows ('g1', NULL) are both accepted, while two rows ('g1', 't1') conflict.
        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_incidentGroupMitreTactics_incidentGroupID_mitreTactic` ON `incidentGroupMitreTactics` (`incidentGroupID`, `mitreTactic`)");
        database.execSQL("CREATE TABLE IF NOT EXISTS `emailTagDefinitions` (`tagID` TEXT NOT NULL, `tagName` TEXT, `tagStatus` TEXT, `description` TEXT, `category` TEXT, PRIMARY KEY(`tagID`))");
        // When foreign keys are enforced, deleting a demoEmails row also deletes its recipient
        // rows through ON DELETE CASCADE. Under ON UPDATE NO ACTION, changing a demoEmails.emailID
        // that recipient rows still point at is rejected.
        database.execSQL("CREATE TABLE IF NOT EXISTS `demoEmailRecipientMap` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `emailID` TEXT, `recipientAddress` TEXT, FOREIGN KEY(`emailID`) REFERENCES `demoEmails`(`emailID`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Allows one row per emailID and recipientAddress pair; inserting the same pair again
        // conflicts.
        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `uc_email_recipient` ON `demoEmailRecipientMap` (`emailID`, `recipientAddress`)");
        database.execSQL("CREATE INDEX IF NOT EXISTS `emailIDIdx` ON `demoEmailRecipientMap` (`emailID`)");
        // incidentGroupID is both the primary key and the foreign key, so each incident group has
        // at most one metadata row, and deleting the group in incidentGroups removes that row.
        database.execSQL("CREATE TABLE IF NOT EXISTS `incidentGroupMetadata` (`incidentGroupID` TEXT NOT NULL, `isRead` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`incidentGroupID`), FOREIGN KEY(`incidentGroupID`) REFERENCES `incidentGroups`(`groupId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        database.execSQL("CREATE TABLE IF NOT EXISTS `demoEmails` (`emailID` TEXT NOT NULL, `emailJson` TEXT NOT NULL, `subject` TEXT, `senderName` TEXT, `senderAddress` TEXT, `numLinks` INTEGER, `numAttachments` INTEGER, `anomalyScorePercent` REAL, `time` INTEGER, `direction` TEXT, `recipientCount` INTEGER, `campaignID` TEXT, PRIMARY KEY(`emailID`))");
        // campaignID is only indexed; no foreign key ties it to demoEmailCampaignSummaries, so an
        // email can name a campaign that has no summary row.
        database.execSQL("CREATE INDEX IF NOT EXISTS `campaignIDIdx` ON `demoEmails` (`campaignID`)");
        database.execSQL("CREATE TABLE IF NOT EXISTS `device_ips` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `ipAddr` TEXT, `deviceID` INTEGER, `ipTimeMillis` INTEGER)");
        // Allows at most one row per deviceID and ipAddr pair. The separate ipAddr index below
        // serves lookups by address alone, which this index cannot start from because deviceID is
        // its first column.
        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `device_ip_unique` ON `device_ips` (`deviceID`, `ipAddr`)");
        database.execSQL("CREATE INDEX IF NOT EXISTS `index_device_ips_ipAddr` ON `device_ips` (`ipAddr`)");
        // zensaVex is created a few statements below. As with demoEmailRecipientMap, the parent
        // table is only looked up on writes.
        database.execSQL("CREATE TABLE IF NOT EXISTS `zensaVexMetadata` (`nocAlertUuid` TEXT NOT NULL, `isRead` INTEGER NOT NULL DEFAULT false, PRIMARY KEY(`nocAlertUuid`), FOREIGN KEY(`nocAlertUuid`) REFERENCES `zensaVex`(`uuid`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Holds one row per campaignID; campaignSummaryJson may be NULL.
        database.execSQL("CREATE TABLE IF NOT EXISTS `demoEmailCampaignSummaries` (`campaignID` TEXT NOT NULL, `campaignSummaryJson` TEXT, PRIMARY KEY(`campaignID`))");
        database.execSQL("CREATE TABLE IF NOT EXISTS `modelMitreTactics` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `modelUUID` TEXT, `mitreTactic` TEXT)");
        // Works like the incidentGroupMitreTactics index: it rejects a repeated pair only when
        // both modelUUID and mitreTactic are non-NULL.
        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_modelMitreTactics_modelUUID_mitreTactic` ON `modelMitreTactics` (`modelUUID`, `mitreTactic`)");
        // uuid is the only NOT NULL column; every other field, including the raw json, may be
        // NULL.
        database.execSQL("CREATE TABLE IF NOT EXISTS `zensaVex` (`uuid` TEXT NOT NULL, `hostname` TEXT, `ipAddress` TEXT, `priority` INTEGER, `priorityLevel` TEXT, `name` TEXT, `alertName` TEXT, `status` TEXT, `message` TEXT, `ackTimeoutTime` INTEGER, `lastUpdated` INTEGER, `lastStatusUpdateTime` INTEGER, `json` TEXT, PRIMARY KEY(`uuid`))");
        database.execSQL("CREATE TABLE IF NOT EXISTS `emailApiFilterRecentSearches` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `apiFilterID` TEXT NOT NULL, `searchTime` INTEGER NOT NULL, `searchValue` TEXT NOT NULL)");
        // All three columns are NOT NULL, so the NULL exception of the MITRE tables does not apply
        // here: a second row with the same apiFilterID and searchValue always conflicts, whatever
        // its searchTime.
        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `uniqueFilterSearchQuery` ON `emailApiFilterRecentSearches` (`apiFilterID`, `searchValue`)");
        database.execSQL("CREATE INDEX IF NOT EXISTS `idxFilterID` ON `emailApiFilterRecentSearches` (`apiFilterID`)");
        // Rows are keyed by tacticID. tacticName is required, while the count and estimate columns
        // may be NULL.
        database.execSQL("CREATE TABLE IF NOT EXISTS `mitreTactics` (`tacticID` TEXT NOT NULL, `tacticName` TEXT NOT NULL, `totalCount` INTEGER, `scoreCount` INTEGER, `modelEstimate` INTEGER, `modelCount` INTEGER, PRIMARY KEY(`tacticID`))");
        database.execSQL("CREATE TABLE IF NOT EXISTS `emailActionTakenDefinitions` (`actionID` TEXT NOT NULL, `actionLabel` TEXT, `description` TEXT, PRIMARY KEY(`actionID`))");

        // Rebuild app_state: create the new table, copy the rows, drop the old table and rename
        database.execSQL("CREATE TABLE IF NOT EXISTS `_new_app_state` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `last_registration_type` INTEGER DEFAULT 0, `serverInfo` TEXT, `server_uuid` TEXT, `client_uuid` TEXT, `encryption_iv` TEXT, `revoked` INTEGER, `demo_asset` TEXT, `signin_for` INTEGER, `last_active` INTEGER, `imap_server` TEXT, `imap_server_port` INTEGER, `imap_username` TEXT, `imap_password` TEXT, `imap_use_ssl` INTEGER, `imap_use_tls` INTEGER, `last_read_uid` TEXT DEFAULT NULL, `last_uid_validity` TEXT, `imap_private_key` TEXT, `iris_server_url` TEXT, `iris_registration_key` TEXT, `iris_password` TEXT, `iris_user` TEXT, `iris_encryption_key` BLOB, `iris_authentication_key` TEXT, `iris_access_key` TEXT, `sort_models` INTEGER, `sort_devices` INTEGER, `sort_breaches` INTEGER, `order_unread` INTEGER, `filter_unread` INTEGER, `filter_unacknowledged` INTEGER, `filter_within` INTEGER DEFAULT 2, `keep_data_for` INTEGER, `fetch_data_period` INTEGER, `troubleshooting_mode` INTEGER DEFAULT 0, `realtime_notifications` INTEGER DEFAULT 0, `fcm_token` TEXT, `fcm_registration_uid` INTEGER DEFAULT 0, `app_passcode` TEXT, `threat_threshold_notify_respond` INTEGER DEFAULT 0, `threat_threshold` INTEGER DEFAULT 60, `incident_score_notify_threshold` INTEGER DEFAULT 0, `incident_categories_notify` TEXT DEFAULT 'Critical', `model_categories_notify` TEXT DEFAULT '', `viewable_threat_threshold` INTEGER DEFAULT 0, `time_of_last_purge` INTEGER DEFAULT 0, `incident_aggregation` INTEGER DEFAULT 0, `last_incident_count` INTEGER DEFAULT 0, `ai_analyst_language` TEXT, `last_known_models` INTEGER DEFAULT 0, `last_known_devices` INTEGER DEFAULT 0, `last_known_antigenas` INTEGER DEFAULT 0, `last_known_incidents` INTEGER DEFAULT 0, `seen_before` INTEGER DEFAULT 0, `solriria_time_period` INTEGER DEFAULT 0, `base_url` TEXT, `last_update` INTEGER DEFAULT 0, `navbarPrefs` TEXT, `sysalerts_priorities_notify` TEXT DEFAULT 'Critical', `solriria_states_notify` TEXT DEFAULT 'Inactive')");
        // Copies 58 named columns, including _id, so row ids are kept. The three columns only the
        // new table has take their defaults: navbarPrefs NULL, sysalerts_priorities_notify
        // 'Critical', solriria_states_notify 'Inactive'. A NULL copied from an old column stays
        // NULL instead of taking the new default. Any listed column missing from the old app_state
        // makes this statement fail.
        database.execSQL("INSERT INTO `_new_app_state` (`iris_user`,`last_known_devices`,`client_uuid`,`sort_devices`,`filter_within`,`revoked`,`incident_aggregation`,`viewable_threat_threshold`,`incident_score_notify_threshold`,`imap_use_tls`,`fetch_data_period`,`last_update`,`demo_asset`,`incident_categories_notify`,`imap_password`,`time_of_last_purge`,`last_known_incidents`,`filter_unread`,`seen_before`,`realtime_notifications`,`imap_private_key`,`last_known_models`,`imap_use_ssl`,`last_registration_type`,`iris_access_key`,`last_uid_validity`,`serverInfo`,`app_passcode`,`_id`,`threat_threshold_notify_respond`,`encryption_iv`,`sort_breaches`,`imap_server_port`,`threat_threshold`,`iris_server_url`,`signin_for`,`ai_analyst_language`,`iris_password`,`last_known_antigenas`,`fcm_token`,`model_categories_notify`,`imap_server`,`solriria_time_period`,`iris_encryption_key`,`filter_unacknowledged`,`last_incident_count`,`iris_registration_key`,`fcm_registration_uid`,`base_url`,`keep_data_for`,`troubleshooting_mode`,`order_unread`,`iris_authentication_key`,`sort_models`,`last_active`,`imap_username`,`server_uuid`,`last_read_uid`) SELECT `iris_user`,`last_known_devices`,`client_uuid`,`sort_devices`,`filter_within`,`revoked`,`incident_aggregation`,`viewable_threat_threshold`,`incident_score_notify_threshold`,`imap_use_tls`,`fetch_data_period`,`last_update`,`demo_asset`,`incident_categories_notify`,`imap_password`,`time_of_last_purge`,`last_known_incidents`,`filter_unread`,`seen_before`,`realtime_notifications`,`imap_private_key`,`last_known_models`,`imap_use_ssl`,`last_registration_type`,`iris_access_key`,`last_uid_validity`,`serverInfo`,`app_passcode`,`_id`,`threat_threshold_notify_respond`,`encryption_iv`,`sort_breaches`,`imap_server_port`,`threat_threshold`,`iris_server_url`,`signin_for`,`ai_analyst_language`,`iris_password`,`last_known_antigenas`,`fcm_token`,`model_categories_notify`,`imap_server`,`solriria_time_period`,`iris_encryption_key`,`filter_unacknowledged`,`last_incident_count`,`iris_registration_key`,`fcm_registration_uid`,`base_url`,`keep_data_for`,`troubleshooting_mode`,`order_unread`,`iris_authentication_key`,`sort_models`,`last_active`,`imap_username`,`server_uuid`,`last_read_uid` FROM `app_state`");
        // Runs only if the copy succeeded, because a failing INSERT throws out of migrate first;
        // from this point the rows exist only in _new_app_state.
        database.execSQL("DROP TABLE `app_state`");
        // The rebuilt table takes the app_state name, and _new_app_state no longer exists after
        // this statement.
        database.execSQL("ALTER TABLE `_new_app_state` RENAME TO `app_state`");

        // Recreate the view after all the changes
        database.execSQL(
                "CREATE VIEW `allAntigenas` AS " +
                        "SELECT actionid_numeric,NULL as actionid_str,0 as action_type,json,message,device,pbid,score,start,label,duration,uid,model_name,model_uuid,state,top_directory,NULL as dt_user,NULL as service from networkAntigenas " +
                        "UNION ALL " +
                        "SELECT actionid_numeric,NULL as actionid_str,1 as action_type,json,message,device,pbid,score,start,NULL as label,duration,uid,model_name,model_uuid,state,top_directory,NULL as dt_user,NULL as service from firewallAntigenas " +
                        "UNION ALL " +
                        "SELECT -99 as actionid_numeric,actionid_str,2 as action_type,json,message,device,pbid,score,start,label,duration,uid,model_name,model_uuid,state,top_directory,dt_user,service from saasAntigenas"
        );

        // Called last, after the view exists again, on the same database the statements ran on.
        spec.onPostMigrate(database);
    }
}

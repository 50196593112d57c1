/*
 * Builds raw SQL text for device and alert lists from filter settings, each paired with the
 * positional arguments for its ? placeholders, and runs two of those queries.
 * getBreachAggregateQuery and getIncidentGroupAggregateQuery each yield a join clause that
 * aggregates one alert source per device. getDevicesQuery and getAlertsQuery attach those clauses
 * to the devices table. Every builder appends argument arrays in the same order its placeholders
 * appear in the text, so a new placeholder must be added together with its argument at the
 * matching position. getDeviceScore and countAlerts execute the built queries against the account
 * database.
 */
package app.alerts;

import android.database.Cursor;
import android.util.Pair;

import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.filtering.ZalvoNorFilterSettings;
import com.zallenia.zallenia.filtering.AlertsFilterSettings;
import com.zallenia.zallenia.filtering.FilterSetting;
import com.zallenia.zallenia.filtering.FilterSettings;
import com.zallenia.zallenia.filtering.FiltersManager;
import com.zallenia.zallenia.models.json.BreachModel;
import com.zallenia.zallenia.models.json.incident.IncidentEvent;
import com.zallenia.zallenia.utilities.AlertUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

import util.ArrayUtils;

/**
 * Holds no state: every member is a static query builder or a static runner of those queries.
 */
public class AlertQueries {

    /**
     * Returns a FROM-clause body with no select list, "devices [left] join (...) as breachAgg on
     * did == breachAgg.device". With leftJoin true, devices lacking matching breaches stay in the
     * result with null aggregate columns; with false, they are dropped. The arguments pass through
     * unchanged.
     */
    public static Pair<String, String[]> getDevicesQuery(FilterSettings settings, boolean leftJoin) {
        Pair<String, String[]> tmpQuery = getBreachAggregateQuery(settings);
        String query = "devices" + (leftJoin ? " left " : " ") + tmpQuery.first;
        String[] args = tmpQuery.second;
        return new Pair<>(query, args);
    }

    /**
     * Uses an inner join, so only devices with at least one breach that passes every filter
     * remain.
     */
    public static Pair<String, String[]> getDevicesQuery(FilterSettings settings) {
        return getDevicesQuery(settings, false);
    }

    /**
     * Callers may append a where clause to the returned text, as getDeviceScore does with "where
     * did == ?"; that clause's argument must then follow these arguments.
     */
    public static Pair<String, String[]> getDevicesSelectQuery(FilterSettings settings) {
        Pair<String, String[]> tmpQuery = getDevicesQuery(settings);
        String query = "select _id,did,label,hostname,ip_address,mac_address,type_name,credentials,pinned as pinned," +
                "score,timestamp,read,acknowledged,breachCount from " + tmpQuery.first;
        String[] args = tmpQuery.second;
        return new Pair<>(query, args);
    }

    public static Pair<String, String[]> getBreachAggregateQuery(FilterSettings settings) {
        // Aggregates breaches per device: the count of matching breaches, the lowest read and
        // acknowledged values, so any 0 row yields 0, and the highest score and timestamp.
        // Breaches whose model has compliance above 0 are labelled with the COMPLIANCE internal
        // string; all others take the model's category.
        String query = "join (select " +
                "count(breaches._id) as breachCount, " +
                "device, " +
                "min(read) as read, " +
                "min(acknowledged) as acknowledged, " +
                "max(score) as score, " +
                "max(timestamp) as timestamp, " +
                "IIF(compliance>0, '"+BreachModel.ModelCategory.COMPLIANCE.getInternalString()+"', category) as categoryLabel " +
                "from breaches join models on uuid == model " +
                "where " +
                "timestamp >= ? " +
                "and score >= ?";
        // With no time setting the epoch is used, so the first argument is "0" and no breach is
        // excluded by time.
        Date timeFilter = new Date(0);
        if (settings.hasSetting(FilterSetting.TimeFilterSetting.class)) {
            timeFilter = settings.getSettingOrThrow(FilterSetting.TimeFilterSetting.class).notBeforeFilterTime();
        }
        float scoreFilter = settings.getSettingValueOrDefault(FilterSetting.ThreatMinimumThresholdFilter.class, 0f);
        // These two arguments must stay first and in this order, matching "timestamp >= ?" and
        // then "score >= ?".
        String[] args = new String[]{String.valueOf(timeFilter.getTime()), String.valueOf(scoreFilter)};

        // A null value means no category filter. A non-null but empty list still adds the clause,
        // so only breaches with an empty label or a null label remain.
        List<BreachModel.ModelCategory> categoryFilter = settings.getSettingValueOrDefault(FilterSetting.ModelCategoryFilterSetting.class, null);
        if (categoryFilter != null) {
            query += " and (categoryLabel in ";
            List<String> categoriesInternalStr = new ArrayList<>();
            for (BreachModel.ModelCategory cat : categoryFilter) {
                categoriesInternalStr.add(cat.getInternalString());
            }
            categoriesInternalStr.add(""); // also match an empty category label
            Pair<String, String[]> subQuery = AlertUtils.buildInClause(categoriesInternalStr);
            // Each in-clause's arguments are appended right after it is added to the text, keeping
            // argument order aligned with the placeholders.
            args = ArrayUtils.concat(args, subQuery.second);
            query += subQuery.first +" or categoryLabel is null)";
        }

        // An empty blacklist, which is also the default, adds no clause.
        List<String> topDirBlacklist = settings.getSettingValueOrDefault(FilterSetting.ModelDirectoryBlacklistFilter.class, new ArrayList<>());
        if (!topDirBlacklist.isEmpty()) {
            query += " and top_directory not in ";
            Pair<String, String[]> tmpQuery = AlertUtils.buildInClause(topDirBlacklist);
            args = ArrayUtils.concat(args, tmpQuery.second);
            query += tmpQuery.first;
        }

        FilterSetting.ModelTagsWhitelistFilter.TagsWhitelistValue tagsWhitelistVal = settings.getSettingValueOrDefault(FilterSetting.ModelTagsWhitelistFilter.class,
                new FilterSetting.ModelTagsWhitelistFilter.TagsWhitelistValue(false, new ArrayList<>()));
        // The clause is added when tags are listed or untagged models are allowed. A model then
        // passes if it carries a listed tag or, with the untagged flag set, has no rows in
        // modelTags.
        if (tagsWhitelistVal.getWhitelistedTags().size() > 0 || tagsWhitelistVal.isUntaggedWhitelisted()) {
            StringBuilder tagsWhitelistQueryPart = new StringBuilder();
            tagsWhitelistQueryPart.append(" and ("); //opening big parentheses

            //whitelisted tags subquery
            tagsWhitelistQueryPart
                    .append("uuid")
                    .append(" in (select modelID FROM modelTags WHERE tagName in ");
            Pair<String, String[]> tagsInClause = AlertUtils.buildInClause(tagsWhitelistVal.getWhitelistedTags());
            args = ArrayUtils.concat(args, tagsInClause.second);
            tagsWhitelistQueryPart.append(tagsInClause.first).append(")");

            //models without any tags
            if (tagsWhitelistVal.isUntaggedWhitelisted()) {
                tagsWhitelistQueryPart.append(" or uuid not in (select modelID FROM modelTags)");
            }
            //closing big parentheses
            tagsWhitelistQueryPart.append(")");

            query += tagsWhitelistQueryPart.toString();
        }

        FilterSetting.MitreTacticsWhitelistFilter.TacticsWhitelistValue tacticsWhitelistValue =
                settings.getSettingValueOrDefault(FilterSetting.MitreTacticsWhitelistFilter.class, new FilterSetting.MitreTacticsWhitelistFilter.TacticsWhitelistValue(new ArrayList<>()));
        // Keeps only breaches whose model is linked to at least one listed tactic in
        // modelMitreTactics; an empty list adds nothing.
        if (tacticsWhitelistValue.getWhitelistedTacticIDs().size() > 0) {
            Pair<String, String[]> tmpQuery = AlertUtils.buildInClause(tacticsWhitelistValue.getWhitelistedTacticIDs());
            args = ArrayUtils.concat(args, tmpQuery.second);
            String numbersSearchLocal = tmpQuery.first;
            query += " and (uuid in (select modelUUID FROM modelMitreTactics WHERE mitreTactic in " +
                    numbersSearchLocal + "))";
        }

        FilterSetting.AcknowledgedFilterSetting.Value acknowledgedFilterVal =
                settings.getSettingValueOrDefault(FilterSetting.AcknowledgedFilterSetting.class, FilterSetting.AcknowledgedFilterSetting.Value.ALL);
        // These filters act on breach rows before grouping, so breachCount and the min/max columns
        // reflect only the rows that remain.
        boolean filterAcknowledged = acknowledgedFilterVal.hideAcknowledged();

        FilterSetting.UnreadFilterSetting.Value unreadFilterVal =
                settings.getSettingValueOrDefault(FilterSetting.UnreadFilterSetting.class, FilterSetting.UnreadFilterSetting.Value.ALL);
        boolean filterUnread = unreadFilterVal.isUnreadOnly();

        if (filterAcknowledged) query += " and acknowledged == 0";
        if (filterUnread) query += " and read == 0";

        // Grouping by device gives one breachAgg row per device, which is then joined to devices
        // on did.
        query += " group by device) as breachAgg on did == breachAgg.device";

        return new Pair<>(query, args);
    }

    /**
     * Left-joins both per-device aggregates onto devices. Coalesce defaults let a missing side
     * stay neutral. Score and timestamp default to 0, and timestamp takes the later of the two
     * sides. Read and acknowledged default to 1, so a missing side cannot pull the minimum down.
     * For example, breachAgg.read null and incidentGroupAgg.read 0 give min(1,0) = 0. Devices with
     * neither breaches nor groups have alertsCount 0 and are removed.
     */
    public static Pair<String, String[]> getAlertsQuery(FilterSettings settings) {
        Pair<String, String[]> tmpQuery = getDevicesQuery(settings, true);
        final Pair<String, String[]> incidentGroupsQuery = getIncidentGroupAggregateQuery(settings);

        String query = "select _id,did,label,hostname,ip_address,mac_address,type_name,credentials,pinned as pinned," +
                "coalesce(breachAgg.score,0) as score," +
                "max(coalesce(breachAgg.timestamp,0),coalesce(incidentGroupAgg.groupEndTime,0)) as timestamp," +
                "min(coalesce(breachAgg.read,1),coalesce(incidentGroupAgg.read,1)) as read," +
                "min(coalesce(breachAgg.acknowledged,1),coalesce(incidentGroupAgg.groupAcknowledged,1)) as acknowledged," +
                "breachCount,incidentGroupCount,(coalesce(breachCount,0)+coalesce(incidentGroupCount,0)) as alertsCount from (" +
                tmpQuery.first +
                " left " +
                incidentGroupsQuery.first +
                ") WHERE alertsCount>0"; //left join
        // Device arguments come first because the breach clause precedes the incident group clause
        // in the text.
        String[] args = ArrayUtils.concat(tmpQuery.second, incidentGroupsQuery.second);
        return new Pair<>(query, args);
    }

    //region ai analyst

    public static Pair<String, String[]> getIncidentGroupAggregateQuery(FilterSettings settings) {
        // Aggregates incident groups per device in the same shape as the breach aggregate. Read
        // state comes from incidentGroupMetadata through a left join, and ifnull maps groups
        // without metadata to 0, so such groups count as unread.
        String query = "join (" +
                       "select " +
                       "count(incidentGroupDevices.groupId) as " +
                       "incidentGroupCount, " +
                       "deviceID, " +
                       "min(ifnull(incidentGroupIsRead, 0)) as read, " +
                       "min(groupAcknowledged) as " +
                       "groupAcknowledged, " +
                       "max(groupScore) as " +
                       "groupScore, " +
                       "max(groupEndTime) as " +
                       "groupEndTime, " +
                       "groupCategory as categoryLabel from " +
                       "incidentGroupDevices" +
                       " join (" +
                       "incidentGroups" +
                       " left join (" +
                       "select incidentGroupMetadata.incidentGroupID as metadataGroupID, isRead as incidentGroupIsRead from " +
                       "incidentGroupMetadata" +
                       " join incidentGroups on incidentGroupMetadata.incidentGroupID == incidentGroups.groupId " +
                       ") on metadataGroupID == incidentGroups.groupId" +
                       ") on " +
                       "incidentGroupDevices" + "." +
                       "groupId" +
                       " == " +
                       "incidentGroups" + "." +
                       "groupId";


        String finalQuery;
        // When showPinnedAlways is true, and SHOW_ALL_PINNED is passed as the default, pinned
        // groups bypass the time cut but must still meet the score threshold.
        if (!settings.getSettingValueOrDefault(ZalvoNorFilterSettings.ShowAllPinnedIncidentsFilterSetting.class,
                ZalvoNorFilterSettings.ShowAllPinnedIncidentsFilterSetting.Value.SHOW_ALL_PINNED).showPinnedAlways()) {
            finalQuery = query + " where " +
                         "groupEndTime" +
                         " >= ? and " +
                         "groupScore" + " >= ?";
        } else {
            //Show pinned items in any case
            finalQuery = query + " where (" +
                         "groupEndTime" +
                         " >= ? or " +
                         "groupPinned" + "==1) and " +
                         "groupScore" + " >= ?";
        }


        // Both branches above contain exactly two placeholders, time then score, so this argument
        // pair fits either one.
        Date timeFilter = new Date(0);
        if (settings.hasSetting(FilterSetting.TimeFilterSetting.class)) {
            timeFilter = settings.getSettingOrThrow(FilterSetting.TimeFilterSetting.class).notBeforeFilterTime();
        }
        float scoreFilter = settings.getSettingValueOrDefault(FilterSetting.ThreatMinimumThresholdFilter.class, 0f);
        String[] args = new String[]{String.valueOf(timeFilter.getTime()), String.valueOf(scoreFilter)};

        //region group category filter
        //compute categories from IncidentGroupCategoryFilterSetting
        List<IncidentEvent.IncidentCategory> incidentGroupCategories =
                settings.getSettingValueOrDefault(ZalvoNorFilterSettings.IncidentGroupCategoryFilterSetting.class, null);

        //derive categories from ModelCategoryFilterSetting, if the former isn't set
        if (incidentGroupCategories == null && settings.hasSetting(FilterSetting.ModelCategoryFilterSetting.class)) {
            // Only runs when no incident category setting exists but a model category setting
            // does. Each of CRITICAL, SUSPICIOUS and COMPLIANCE maps to the incident category of
            // the same name, and any other model category is skipped. For example, [CRITICAL,
            // COMPLIANCE] becomes the matching incident pair.
            incidentGroupCategories = new ArrayList<>();
            List<BreachModel.ModelCategory> modelCategories =
                    settings.getSettingOrThrow(FilterSetting.ModelCategoryFilterSetting.class).getValue();
            for (BreachModel.ModelCategory modelCategory : modelCategories) {
                switch (modelCategory) {
                    case CRITICAL:
                        incidentGroupCategories.add(IncidentEvent.IncidentCategory.CRITICAL);
                        break;
                    case SUSPICIOUS:
                        incidentGroupCategories.add(IncidentEvent.IncidentCategory.SUSPICIOUS);
                        break;
                    case COMPLIANCE:
                        incidentGroupCategories.add(IncidentEvent.IncidentCategory.COMPLIANCE);
                        break;
                }
            }
        }

        //add group category filter to the query
        if (incidentGroupCategories != null) {
            // A null list means no category filter. Groups with a null groupCategory always pass
            // once the clause is added.
            finalQuery += " and (" +
                     "groupCategory" + " in ";
            List<String> categoriesInternalStr = new ArrayList<>();
            for (IncidentEvent.IncidentCategory cat : incidentGroupCategories) {
                categoriesInternalStr.add(cat.getCategoryRawString());
            }
            Pair<String, String[]> subQuery = AlertUtils.buildInClause(categoriesInternalStr);
            args = ArrayUtils.concat(args, subQuery.second);
            finalQuery += subQuery.first + " or groupCategory is null)";
        }
        //endregion

        //region mitre tactics filter to the query
        FilterSetting.MitreTacticsWhitelistFilter.TacticsWhitelistValue tacticsWhitelistValue =
                settings.getSettingValueOrDefault(FilterSetting.MitreTacticsWhitelistFilter.class, new FilterSetting.MitreTacticsWhitelistFilter.TacticsWhitelistValue(new ArrayList<>()));
        // Keeps only groups linked to a listed tactic in incidentGroupMitreTactics; an empty list
        // adds no clause.
        if (tacticsWhitelistValue.getWhitelistedTacticIDs().size() > 0) {
            Pair<String, String[]> tmpQuery = AlertUtils.buildInClause(tacticsWhitelistValue.getWhitelistedTacticIDs());
            args = ArrayUtils.concat(args, tmpQuery.second);
            String numbersSearchLocal = tmpQuery.first;
            finalQuery += " and (" + "incidentGroups.groupId" +
                     " in (select " + "incidentGroupMitreTactics.incidentGroupID" +
                     " FROM " + "incidentGroupMitreTactics" +
                     " WHERE " + "mitreTactic" +
                     " in " + numbersSearchLocal + "))";
        }
        //endregion

        //region acknowledged/unread filter
        FilterSetting.AcknowledgedFilterSetting.Value acknowledgedFilterVal =
                settings.getSettingValueOrDefault(FilterSetting.AcknowledgedFilterSetting.class, FilterSetting.AcknowledgedFilterSetting.Value.ALL);
        boolean filterAcknowledged = acknowledgedFilterVal.hideAcknowledged();

        FilterSetting.UnreadFilterSetting.Value unreadFilterVal =
                settings.getSettingValueOrDefault(FilterSetting.UnreadFilterSetting.class, FilterSetting.UnreadFilterSetting.Value.ALL);
        boolean filterUnread = unreadFilterVal.isUnreadOnly();

        if (filterAcknowledged) finalQuery += " and " +
                                              "groupAcknowledged" + " == 0";
        // Uses the same ifnull default as the read column, so groups without metadata pass the
        // unread-only filter.
        if (filterUnread)
            finalQuery += " and " + "ifnull(incidentGroupIsRead, 0)" + " == 0";
        //endregion

        finalQuery += " group by " +
                      "deviceID" +
                      ") as incidentGroupAgg on did == incidentGroupAgg." +
                      "deviceID";

        // The text ends by grouping per deviceID and aliasing the result incidentGroupAgg, joined
        // to devices on did.
        return new Pair<>(finalQuery, args);
    }
    //endregion

    /**
     * Gets {@code did}'s alerts-specific score as filtered by {@code settings}.
     *
     * @param settings Filters applied to the query.
     * @param did      The device to get the score for.
     * @return -1 if no matching device is found
     */
    public static float getDeviceScore(FilterSettings settings, long did) {
        // Stays -1 when no row matches, which includes devices without any breach passing the
        // filters, because the devices query uses an inner join.
        float ret = -1;

        SQLiteDatabase db = AppServices.getAccount().getWritableDatabase();
        Pair<String, String[]> query = getDevicesSelectQuery(settings);
        // The did placeholder comes last in the text, so did is appended after the filter
        // arguments. The limit of 1 suffices because grouping already yields one row per device.
        String qStr = query.first + " where did == ? limit 1;";
        String[] args = ArrayUtils.concat(query.second, new String[]{"" + did});
        // Try-with-resources closes the cursor even when reading the column throws.
        try (Cursor c = db.rawQuery(qStr, args)) {
            if (c.moveToFirst()) {
                // The score is the highest score among this device's breaches that pass the
                // filters.
                ret = c.getFloat(c.getColumnIndexOrThrow("score"));
            }
        }

        return ret;
    }

    /**
     * Shorthand to {@link #getDeviceScore(FilterSettings, long)}, using the {@link AlertsFilterSettings}
     * persistent state.
     */
    public static float getDeviceScore(FiltersManager filtersManager, long did) {
        // Reads the persistent AlertsFilterSettings from the manager and passes them to the
        // settings-based overload.
        AlertsFilterSettings settings = filtersManager.getPersistentFilterSettings(AlertsFilterSettings.class);
        return getDeviceScore(settings, did);
    }

    /**
     * Counts result rows of the alerts query, which means devices with at least one breach or
     * incident group after filtering, not individual alerts.
     */
    public static int countAlerts(FilterSettings settings) {
        Pair<String, String[]> alertsQuery = getAlertsQuery(settings);
        Cursor alertsCursor = AppServices.getAccount().getReadableDatabase()
                .rawQuery(alertsQuery.first, alertsQuery.second);

        int count;
        // A null cursor is treated as zero alerts; otherwise the cursor is closed right after its
        // row count is read.
        if (alertsCursor != null) {
            count = alertsCursor.getCount();
            alertsCursor.close();
        } else {
            count = 0;
        }

        return count;
    }
}

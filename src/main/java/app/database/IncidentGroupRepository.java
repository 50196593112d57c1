/*
 * Answers incident group queries and saves incident groups through IncidentGroupDao.
 * queryIncidentGroupsFiltered turns an optional device id, a FilterSettings and a search text into
 * one SQL string plus an argument array. It runs them as a raw query and maps each
 * IncidentGroupEntity to an IncidentGroup; any exception is logged and yields null.
 * saveIncidentGroups writes the groups, their device links, their MITRE tactic rows and their
 * reduced incident events, then deletes groups that were merged into others. The acknowledged
 * state is kept in a separate metadata table, written with an insert followed by an update.
 */
package app.database;

import android.util.Pair;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.RawQuery;
import androidx.room.Update;
import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteQuery;

import com.zallenia.zallenia.filtering.ZalvoNorFilterSettings;
import com.zallenia.zallenia.filtering.FilterSetting;
import com.zallenia.zallenia.filtering.FilterSettings;
import com.zallenia.zallenia.models.json.BreachModel;
import com.zallenia.zallenia.models.json.incident.IncidentEvent;
import com.zallenia.zallenia.models.json.incident.IncidentGroup;
import com.zallenia.zallenia.utilities.AlertUtils;

import app.incident.db.IncidentGroupEntity;
import app.incident.db.IncidentGroupDevice;
import app.incident.db.IncidentGroupMetadataEntity;
import app.incident.db.IncidentGroupMitreTactic;
import app.incident.IncidentRepository;
import app.logging.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import util.ArrayUtils;

/**
 * Wraps the incident group DAO and turns stored IncidentGroupEntity rows into IncidentGroup objects for
 * callers.
 */
public class IncidentGroupRepository {

    /**
     * Set once by the constructor; each method delegates its SQL to it.
     */
    private IncidentGroupDao dao;

    public IncidentGroupRepository(IncidentGroupDao dao) {
        this.dao = dao;
    }

    /**
     * Returns null when no stored group has this id.
     */
    public IncidentGroup getIncidentGroup(@NotNull String groupId) {
        IncidentGroupEntity group = dao.getGroupById(groupId);
        if (group == null) return null;
        return group.parseIncidentGroup();
    }

    /**
     * Each condition adds its ? marks to queryString and its values to args in the same order, so
     * the positions line up. When filter is null, only the device and search conditions apply and
     * sorting is by LATEST. On any failure the method returns null, not an empty list.
     */
    public List<IncidentGroup> queryIncidentGroupsFiltered(@Nullable Long deviceID, FilterSettings filter, String searchString, boolean showAcknowledged) {
        try {
            // The LEFT JOIN keeps groups that have no metadata row; their metadata columns come
            // back NULL.
            String queryString = "SELECT * FROM (incidentGroups LEFT JOIN incidentGroupMetadata ON groupId=incidentGroupID)";
            // The earliest time, as a millisecond value from getTime(). The time setting defaults
            // to LAST_24_HR. Without a filter it is 0, but it is not bound then.
            long                                          notBeforeValue = filter == null ?
                    0
                    :
                    FilterSetting.TimeFilterSetting.notBeforeFilterTime(filter.getSettingValueOrDefault(FilterSetting.TimeFilterSetting.class, FilterSetting.TimeFilterSetting.Value.LAST_24_HR)).getTime();
            Object[]                                      args        = new Object[0];
            ZalvoNorFilterSettings.IncidentSortFilterSetting.Value sortBy      = ZalvoNorFilterSettings.IncidentSortFilterSetting.Value.LATEST;


            // The first condition added is prefixed with WHERE; each later one with "and".
            String clause = " WHERE ";

            // Restricts the result to groups linked to the device in incidentGroupDevices;
            // deviceID becomes the first argument.
            if (deviceID != null) {
                queryString += clause + "(" + " " + "groupId" + " in (SELECT " + "groupId" + " from " + "incidentGroupDevices" + " WHERE " +
                        "deviceID" + "=?)" + " )";

                args = ArrayUtils.concat(args, new Object[]{deviceID});

                clause = " and ";
            }

            if (filter != null) {
                // An explicit incident sort setting wins. Otherwise, if a BreachSortSetting is
                // present, HIGHEST_THREAT maps to INCIDENT_SCORE, LATEST maps to LATEST, and any
                // other value falls back to newerSortingValue.
                ZalvoNorFilterSettings.IncidentSortFilterSetting.Value newerSortingValue = filter.getSettingValueOrDefault(ZalvoNorFilterSettings.IncidentSortFilterSetting.class, sortBy);
                if (!filter.hasSetting(ZalvoNorFilterSettings.IncidentSortFilterSetting.class)
                    && filter.hasSetting(FilterSetting.BreachSortSetting.class)) {
                    switch (filter.getSettingOrThrow(FilterSetting.BreachSortSetting.class).getValue()) {
                        case HIGHEST_THREAT:
                            sortBy = ZalvoNorFilterSettings.IncidentSortFilterSetting.Value.INCIDENT_SCORE;
                            break;
                        case LATEST:
                            sortBy = ZalvoNorFilterSettings.IncidentSortFilterSetting.Value.LATEST;
                            break;
                        default: {
                            sortBy = newerSortingValue;
                            break;
                        }
                    }
                } else {
                    sortBy = newerSortingValue;
                }

                // When this is set, pinned groups pass the time window even if they are older.
                boolean showAllPinned = filter.getSettingValueOrDefault(ZalvoNorFilterSettings.ShowAllPinnedIncidentsFilterSetting.class, ZalvoNorFilterSettings.ShowAllPinnedIncidentsFilterSetting.Value.SHOW_ALL_PINNED).showPinnedAlways();

                if (showAllPinned) {
                    // A group passes if it started or ended at or after notBefore. Example: with
                    // notBefore 1000, a group running from 500 to 1200 is kept because its end
                    // time is 1200.
                    queryString += clause + "((groupStartTime >= ? or groupEndTime >= ?) or (groupPinned==1))";
                } else {
                    queryString += clause + "(groupStartTime >= ? or groupEndTime >= ?)";
                }

                // The two time placeholders both receive notBeforeValue.
                args = ArrayUtils.concat(args, new Object[]{notBeforeValue, notBeforeValue});
                // Acknowledged groups are hidden only if the filter asks for it and the caller's
                // showAcknowledged is false. Pinned groups stay visible when showAllPinned is set.
                // The plain " and " is valid here because the time condition was already added in
                // this branch.
                if (filter.getSettingValueOrDefault(FilterSetting.AcknowledgedFilterSetting.class, FilterSetting.AcknowledgedFilterSetting.Value.ALL).hideAcknowledged()
                        && !showAcknowledged) {
                    if (showAllPinned) {
                        queryString += " and (groupAcknowledged == 0 or groupPinned == 1)";
                    } else {
                        queryString += " and (groupAcknowledged == 0)";
                    }
                }

                // A NULL isRead counts as unread, which covers groups that have no metadata row.
                if (filter.getSettingValueOrDefault(FilterSetting.UnreadFilterSetting.class, FilterSetting.UnreadFilterSetting.Value.ALL).isUnreadOnly()) {
                    queryString += " and (isRead is null or isRead == 0)";
                }

                // An explicit incident category setting is used first. Otherwise categories are
                // derived from the model categories: only COMPLIANCE, CRITICAL and SUSPICIOUS
                // carry over, and other model categories are dropped.
                List<IncidentEvent.IncidentCategory> incidentCategories = filter.getSettingValueOrDefault(ZalvoNorFilterSettings.IncidentGroupCategoryFilterSetting.class, null);

                if (incidentCategories == null && filter.hasSetting(FilterSetting.ModelCategoryFilterSetting.class)) {
                    List<BreachModel.ModelCategory> modelCategories = filter.getSettingOrThrow(FilterSetting.ModelCategoryFilterSetting.class).getValue();
                    incidentCategories = new ArrayList<>();
                    for (BreachModel.ModelCategory modelCategory : modelCategories) {
                        switch (modelCategory) {
                            case COMPLIANCE:
                                incidentCategories.add(IncidentEvent.IncidentCategory.COMPLIANCE);
                                break;
                            case CRITICAL:
                                incidentCategories.add(IncidentEvent.IncidentCategory.CRITICAL);
                                break;
                            case SUSPICIOUS:
                                incidentCategories.add(IncidentEvent.IncidentCategory.SUSPICIOUS);
                                break;
                        }
                    }
                }

                if (incidentCategories != null) {
                    // include groups where the category tag is one of the selected values, or
                    // where the group does not have a category tag
                    queryString += " and (" + "groupCategory" + " in ";
                    List<String> strVals = new ArrayList<>();
                    for (IncidentEvent.IncidentCategory value : incidentCategories) {
                        strVals.add(value.getCategoryRawString());
                    }
                    // buildInClause returns the SQL fragment in first and its values in second.
                    // The values are appended to args before the fragment is added, and they match
                    // the fragment's placeholders in order.
                    Pair<String, String[]> pair = AlertUtils.buildInClause(strVals);
                    args = ArrayUtils.concat(args, pair.second);
                    queryString += pair.first + " or " + "groupCategory" + " is null)";
                }

                FilterSetting.MitreTacticsWhitelistFilter.TacticsWhitelistValue whitelistedTactics = filter.getSettingValueOrDefault(FilterSetting.MitreTacticsWhitelistFilter.class, new FilterSetting.MitreTacticsWhitelistFilter.TacticsWhitelistValue(new ArrayList<>()));

                // Applied only when at least one tactic is whitelisted. It keeps groups that have
                // at least one matching row in incidentGroupMitreTactics.
                if (whitelistedTactics.getWhitelistedTacticIDs().size() > 0) {
                    Pair<String, String[]> searchOBJ = AlertUtils.buildInClause(whitelistedTactics.getWhitelistedTacticIDs());
                    args = ArrayUtils.concat(args, (Object[]) searchOBJ.second);
                    String inClause = searchOBJ.first;
                    queryString += " and ("
                            + "incidentGroups" + "." + "groupId"
                            + " in (select " + "incidentGroupMitreTactics" + "." + "incidentGroupID"
                            + " FROM " + "incidentGroupMitreTactics"
                            + " WHERE " + "mitreTactic" + " in " + inClause + ")"
                            + ")";
                }

                // The threshold defaults to 0. Groups with a NULL score always pass this
                // condition.
                float threshold = filter.getSettingValueOrDefault(FilterSetting.ThreatMinimumThresholdFilter.class, 0f);
                queryString += " and (" + "groupScore" + " >= ? or " + "groupScore" + " is null)";
                args = ArrayUtils.concat(args, new Object[]{threshold});
                // Lets the search condition below join with "and" after the filter conditions.
                clause = " and ";
            }
            // Skipped for a null or empty search. The clause has ten LIKE placeholders: incident
            // id, title, group id, label, hostname, IP, MAC, credentials, did and tag name. Each
            // receives the same pattern; for example, "web" becomes "%web%" in all ten.
            if (searchString != null && searchString.length() > 0) {
                queryString += clause +
                        "(groupId in (SELECT groupid FROM incidents WHERE incident_id LIKE ? or title LIKE ?) " +
                        "or groupId LIKE ? " +
                        "or groupId in (SELECT groupId FROM incidentGroupDevices LEFT JOIN devices ON deviceID=did " +
                        "WHERE label LIKE ? or hostname LIKE ? or ip_address LIKE ? or mac_address LIKE ? or credentials LIKE ? or did LIKE ? or did in (select did from device_tags join (select tag_id as tid, name from tags where name like ?) on device_tags.tag_id == tid)" +
                        "))";
                String regex = "%" + searchString + "%";
                String[] fillerArr = new String[10];
                Arrays.fill(fillerArr, regex);
                args = ArrayUtils.concat(args, fillerArr);
            }

            // Sort order: unread first when requested, since ascending order puts NULL and 0
            // before 1. Then pinned groups come first, then the chosen key in descending order.
            queryString += " ORDER BY ";

            if (filter != null && filter.getSettingValueOrDefault(FilterSetting.UnreadSortSetting.class, FilterSetting.UnreadSortSetting.Value.IGNORE).equals(FilterSetting.UnreadSortSetting.Value.UNREAD_FIRST)) {
                queryString += "isRead" + " asc, ";
            }
            queryString += "groupPinned" + " desc, ";


            switch (sortBy) {
                case LATEST:
                    queryString += "groupEndTime" + " desc";
                    break;
                case INCIDENT_SCORE:
                    queryString += "groupScore" + " desc";
                    break;
            }

            Arrays.toString(args);
            // The args are bound by position to the ? marks in the order they were appended above.
            SimpleSQLiteQuery query = new SimpleSQLiteQuery(queryString, args);
            List<IncidentGroupEntity> listdata = dao.rawQuery(query);

           return listdata.stream().map(entity -> entity.parseIncidentGroup())
                    .collect(Collectors.toList());
        } catch (Exception e) {
            Logger.warn(e, "Failed to get list of incidents");
            return null;
        }
    }

    /**
     * Reads the read flag from the group's metadata row; a missing row counts as false.
     */
    public boolean isAcknowledged(String groupId) {
        IncidentGroupMetadataEntity metadata = dao.getMetadata(groupId);

        return metadata != null && metadata.getRead();
    }


    /**
     * Without the insert, the update would change nothing for a group that has no metadata row.
     * Without the update, an existing row would keep its old value, because the insert is IGNORE.
     */
    public void setAcknowledged(String groupId, boolean ack) {
        IncidentGroupMetadataEntity meta = new IncidentGroupMetadataEntity(groupId, ack);
        dao.insertMetadata(meta);  // insert if absent, then update
        dao.updateMetadata(meta);
    }


    /**
     * The calls run in sequence, not in one shared transaction. Groups are upserted, device links
     * are replaced, each group's tactic rows are brought to its current list, and the reduced
     * events are stored. Merged groups are deleted last.
     */
    public void saveIncidentGroups(@NotNull IncidentGroup... incidentGroupsArr) {
        IncidentGroupEntity[] incidentGroups = new IncidentGroupEntity[incidentGroupsArr.length];
        List<IncidentGroupDevice> deviceMetadata = new ArrayList<>();
        List<String> mergedGroupsIds = new ArrayList<>();
        for (int i = 0; i < incidentGroupsArr.length; i++) {
            incidentGroups[i] = incidentGroupsArr[i].getPersistentPropertiesEntity();
            for (long deviceId : incidentGroupsArr[i].getDevices()) {
                deviceMetadata.add(new IncidentGroupDevice(incidentGroupsArr[i].getId(), deviceId));
            }
            mergedGroupsIds.addAll(Arrays.asList(incidentGroupsArr[i].getIDsOfGroupsMergedIntoThisOne()));
        }

        // insertGroups (IGNORE) creates new rows and updateGroups overwrites existing ones;
        // together they act as an upsert.
        dao.insertGroups(incidentGroups);
        dao.updateGroups(incidentGroups);
        // Device links use REPLACE, so resaving a group does not fail on links that are already
        // stored.
        dao.insertGroupDevices(deviceMetadata.toArray(new IncidentGroupDevice[0]));

        // Parallel lists: groupIds holds the owning group id for the event at the same index in
        // reducedIncidents.
        List<String>                      groupIds         = new ArrayList<>();
        List<IncidentGroup.IncidentEventReducedDetail> reducedIncidents = new ArrayList<>();
        for (IncidentGroup incidentGroup : incidentGroupsArr) {
            for (IncidentGroup.IncidentEventReducedDetail incident : incidentGroup.getIncidentEvents()) {
                groupIds.add(incidentGroup.getId());
                reducedIncidents.add(incident);
            }

            // Removing the stored tactics that are absent from the current list, then inserting
            // the current list with IGNORE, leaves exactly the group's current tactics stored.
            dao.deleteTacticsNotIn(incidentGroup.getId(), incidentGroup.getMitreTactics());
            List<IncidentGroupMitreTactic> entities = incidentGroup.getMitreTactics().stream()
                    .map(m -> IncidentGroupRepository.toTacticEntity(incidentGroup, m)).collect(Collectors.toList());
            dao.insertMitreTactics(entities.toArray(new IncidentGroupMitreTactic[]{}));
        }

        // Both lists are passed together; their equal length and order tie each event to its
        // group.
        IncidentRepository.storeReducedIncidents(groupIds, reducedIncidents);

        // groups merged into another group are removed
        dao.deleteGroupsByIds(mergedGroupsIds.toArray(new String[0]));
    }

    private static IncidentGroupMitreTactic toTacticEntity(IncidentGroup incidentGroup, String m) {
        return new IncidentGroupMitreTactic(incidentGroup.getId(), m);
    }

    /**
     * Deletes groups whose groupEndTime is earlier than the timestamp. Rows with a NULL end time
     * are kept, because that comparison is not true for them.
     */
    public void deleteExpiredGroups(long expireTimestamp) {
        dao.deleteGroupsEndedBefore(expireTimestamp);
    }

    /**
     * The queryString parameter is the search text, not SQL; it is passed on as searchString.
     */
    public List<IncidentGroup> queryIncidentGroups(FilterSettings filter, String queryString) {
        return queryIncidentGroupsForDevice(null, filter, queryString);
    }

    /**
     * Acknowledged groups are not forced into the result here, because showAcknowledged is passed
     * as false.
     */
    public List<IncidentGroup> queryIncidentGroupsForDevice(@Nullable Long deviceID, FilterSettings filter, String queryString) {
        return queryIncidentGroupsFiltered(deviceID, filter, queryString, false);
    }

    /**
     * Room DAO that the repository calls for each read and write.
     */
    @Dao
    public interface IncidentGroupDao {
        @Insert(onConflict = OnConflictStrategy.IGNORE)
        void insertGroups(IncidentGroupEntity... incidentGroups);

        @Update
        void updateGroups(IncidentGroupEntity... incidentGroups);

        @Query("SELECT * FROM incidentGroups WHERE groupId=:groupID LIMIT 1")
        IncidentGroupEntity getGroupById(String groupID);

        /**
         * Room expands the varargs into one placeholder per id.
         */
        @Query("DELETE FROM incidentGroups WHERE groupId in (:groupIDs)")
        void deleteGroupsByIds(String... groupIDs);

        @Insert(onConflict = OnConflictStrategy.REPLACE)
        void insertGroupDevices(IncidentGroupDevice... incidentEvents);

        @Insert(onConflict = OnConflictStrategy.IGNORE)
        void insertMetadata(IncidentGroupMetadataEntity... incidentGroupMetadata);

        @Update
        void updateMetadata(IncidentGroupMetadataEntity... incidentGroupMetadata);

        @Query("SELECT * FROM incidentGroupMetadata WHERE incidentGroupID=:groupID LIMIT 1")
        @Nullable
        IncidentGroupMetadataEntity getMetadata(String groupID);

        /**
         * The selected columns must map onto IncidentGroupEntity fields.
         */
        @RawQuery
        List<IncidentGroupEntity> rawQuery(SupportSQLiteQuery query);

        /**
         * IGNORE skips tactic rows that conflict with rows already stored.
         */
        @Insert(onConflict = OnConflictStrategy.IGNORE)
        void insertMitreTactics(IncidentGroupMitreTactic... mitreTactics);

        @Query("DELETE FROM incidentGroupMitreTactics WHERE incidentGroupID=:incidentGroupID AND mitreTactic NOT IN (:tacticNames)")
        void deleteTacticsNotIn(String incidentGroupID, List<String> tacticNames);

        @Query("DELETE FROM incidentGroups WHERE groupEndTime < :timeMillis")
        void deleteGroupsEndedBefore(long timeMillis);
    }
}

/*
 * Keeps NOC alerts in the zensaVex table and per-alert read flags in zensaVexMetadata, joining the
 * two on the alert uuid when reading. Each alert is stored as its full Gson JSON plus copies of
 * selected fields. The copied columns serve SQL filtering, while readers rebuild alerts from the
 * JSON. Writes run an ignoring insert followed by an update, so one call adds new rows and
 * refreshes existing ones. findFiltered builds its SQL and argument array side by side from the
 * filter settings, then applies the unread filter in memory.
 */
package app.database;

import android.util.Pair;

import androidx.room.Dao;
import androidx.room.Embedded;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.RawQuery;
import androidx.room.Update;
import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteQuery;

import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.filtering.FilterSetting;
import com.zallenia.zallenia.filtering.ZensaVexFilterSettings;
import com.zallenia.zallenia.models.json.zensaVex.NocAlert;
import com.zallenia.zallenia.models.json.zensaVex.NocAlertAndMetadata;
import com.zallenia.zallenia.utilities.AlertUtils;
import com.google.gson.Gson;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

import db.entity.NocAlertEntity;
import db.entity.NocAlertMetadata;
import util.ArrayUtils;

public class NocAlertRepository {

    @Dao
    public interface NocAlertDao {
        /**
         * LEFT JOIN keeps an alert that has no metadata row; that row's metadata columns come back
         * NULL.
         */
        @Query("SELECT * FROM zensaVex LEFT JOIN zensaVexMetadata ON zensaVex.uuid = zensaVexMetadata.nocAlertUuid WHERE uuid = :alertID")
        NocAlertRow getByUuid(String alertID);

        /**
         * Runs the SQL built by findFiltered; Room maps the result columns into NocAlertRow.
         */
        @RawQuery
        List<NocAlertRow> queryRaw(SupportSQLiteQuery query);

        @Insert(onConflict = OnConflictStrategy.IGNORE)
        void insert(NocAlertEntity... alerts);

        @Update
        void update(NocAlertEntity... alerts);

        @Insert(onConflict = OnConflictStrategy.IGNORE)
        void insertMetadata(NocAlertMetadata... metadata);

        @Update
        void updateMetadata(NocAlertMetadata... metadata);

        @Query("SELECT * FROM zensaVex")
        List<NocAlertEntity> getAll();

        /**
         * A row is removed only when both timestamps are older than threshold and its status is
         * Resolved. An old alert whose status changed recently survives.
         */
        @Query("DELETE FROM zensaVex WHERE lastUpdated<:threshold and lastStatusUpdateTime<:threshold and status = 'Resolved'")
        void deleteResolvedBefore(Date threshold);

    }

    public static class NocAlertRow {
        @Embedded
        NocAlertEntity alert;

        @Embedded
        NocAlertMetadata state;
    }

    /**
     * Set once by the constructor; every read and write goes through it.
     */
    private NocAlertDao dao;

    public NocAlertRepository(NocAlertDao dao) {
        this.dao = dao;
    }

    /**
     * Unknown alerts, and alerts whose JSON does not decode, count as unread.
     */
    public boolean isRead(String uuid) {
        NocAlertAndMetadata alert = this.findByUuid(uuid);
        return alert != null && alert.isRead();
    }

    /**
     * Drops joined rows that have no alert part; toAlertAndMetadata dereferences alertRow.alert
     * without checking it.
     */
    private static boolean hasAlert(NocAlertRow alert) {
        return alert.alert != null;
    }

    public void setRead(String uuid, boolean read) {
        NocAlertMetadata metadata = new NocAlertMetadata(uuid, read);
        // Insert when missing, then update when already present
        dao.insertMetadata(metadata);
        // If a metadata row already exists, the insert is ignored and this update changes its
        // flag. In either case the stored flag equals read afterwards.
        dao.updateMetadata(metadata);
    }

    public NocAlertAndMetadata findByUuid(String uuid) {
        NocAlertRow alertRow = dao.getByUuid(uuid);
        if (alertRow == null || alertRow.alert == null) {
            return null;
        }

        Gson gson = AppServices.getGson();
        // Gson returns null for empty JSON, which is treated like a missing alert.
        NocAlert nocAlert = gson.fromJson(alertRow.alert.getJson(), NocAlert.class);
        if (nocAlert == null) {
            return null;
        }
        // No metadata row means the alert has never been marked read.
        return new NocAlertAndMetadata(nocAlert, alertRow.state != null && alertRow.state.isRead());
    }

    public List<NocAlertAndMetadata> findFiltered(String searchText, @NotNull ZensaVexFilterSettings filterSettings) {
        // args must grow in the same order as the ? markers are appended to sql; any change to one
        // must keep the other aligned.
        var args = new Object[]{};

        var notBeforeDate = FilterSetting.TimeFilterSetting.notBeforeFilterTime(
                filterSettings.getSettingValueOrDefault(
                        ZensaVexFilterSettings.ZensaVexTimeFilterSetting.class,
                        FilterSetting.TimeFilterSetting.Value.ALL
                )
        );
        String sql = "SELECT * FROM zensaVex LEFT JOIN zensaVexMetadata ON zensaVex.uuid = zensaVexMetadata.nocAlertUuid";
        sql += " WHERE ";
        // An alert passes if either timestamp is at or after the cutoff. Both placeholders get the
        // same millisecond value from getTime().
        sql += "(" + "lastUpdated" + " >= ? or " + "lastStatusUpdateTime" + " >= ?)";
        args = ArrayUtils.concat(args, new Object[]{notBeforeDate.getTime(), notBeforeDate.getTime()});

        // Defaults to every priority level, so an unset filter excludes no level.
        var priorityLevelFilter = filterSettings.getSettingValueOrDefault(
                ZensaVexFilterSettings.ZensaVexPriorityLevelFilterSetting.class,
                NocAlert.PriorityLevel.allAsList());
        sql += " and " + "priorityLevel" + " in ";
        // The IN fragment and its values come from one call, which keeps the placeholder count
        // equal to the number of levels. Levels are compared by API name, the form toEntity
        // stores.
        Pair<String, String[]> inClause = AlertUtils.buildInClause(priorityLevelFilter.stream().map(NocAlert.PriorityLevel::getApiName).collect(Collectors.toList()));
        sql += inClause.first;
        args = ArrayUtils.concat(args, inClause.second);
        // Inactive alerts are always excluded, whatever the settings.
        sql += " and " + "status" + " != ?";
        args = ArrayUtils.concat(args, new String[]{NocAlert.Status.INACTIVE.getApiName()});
        // Acknowledged alerts are hidden by default, because the fallback value is
        // UNACKNOWLEDGED_ONLY.
        if (filterSettings.getSettingValueOrDefault(
                FilterSetting.AcknowledgedFilterSetting.class,
                FilterSetting.AcknowledgedFilterSetting.Value.UNACKNOWLEDGED_ONLY).hideAcknowledged()) {
            sql += " and " + "status" + " != ?";
            args = ArrayUtils.concat(args, new String[]{NocAlert.Status.ACKNOWLEDGED.getApiName()});
        }
        if (searchText != null && !searchText.isEmpty()) {
            sql += " and (";
            sql += "uuid like ? ";
            sql += "or " + "alertName" + " like ? ";
            sql += "or " + "name" + " like ? ";
            sql += "or " + "hostname" + " like ? ";
            sql += "or " + "ipAddress" + " like ? ";
            sql += "or " + "message" + " like ?)";
            // Six copies of the term, one per LIKE above. For example, searchText disk gives
            // %disk% six times, so a row matches if any of the six columns contains disk.
            var searchTerms = new String[]{"%" + searchText + "%", "%" + searchText + "%", "%" + searchText + "%", "%" + searchText + "%", "%" + searchText + "%", "%" + searchText + "%"};
            args = ArrayUtils.concat(args, searchTerms);
        }
        // With two priority levels, acknowledged alerts hidden and a search term, args hold 2 + 2
        // + 1 + 1 + 6 = 12 values for 12 markers.
        SupportSQLiteQuery query = new SimpleSQLiteQuery(sql, args);
        var alerts = dao.queryRaw(query);
        Gson gson = AppServices.getGson();

        // The unread filter is applied after the query, in toAlertAndMetadata, not in SQL.
        var onlyUnread = filterSettings
                .getSettingValueOrDefault(FilterSetting.UnreadFilterSetting.class, FilterSetting.UnreadFilterSetting.Value.ALL)
                .isUnreadOnly();

        return alerts.stream()
                .filter(NocAlertRepository::hasAlert)
                .map(alert -> toAlertAndMetadata(gson, onlyUnread, alert))
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
    }

    public List<NocAlert> getAllAlerts() {
        Gson gson = AppServices.getGson();
        var alerts = dao.getAll();
        // Reads zensaVex alone, without metadata; alerts whose JSON decodes to null are dropped.
        return alerts.stream().map(alert -> toNocAlert(gson, alert)).filter(Objects::nonNull).collect(Collectors.toList());
    }

    private static NocAlertAndMetadata toAlertAndMetadata(Gson gson, boolean onlyUnread, NocAlertRow alertRow) {
        NocAlert alert = gson.fromJson(alertRow.alert.getJson(), NocAlert.class);
        if (alert != null) {
            // Returns null both for a read alert when only unread ones are wanted and for
            // undecodable JSON; the caller drops all nulls.
            if (onlyUnread && alertRow.state != null && alertRow.state.isRead()) {
                return null;
            }
            return new NocAlertAndMetadata(alert, alertRow.state != null && alertRow.state.isRead());
        }
        return null;
    }

    /**
     * Array generator for toArray, giving save a typed array for the varargs DAO calls.
     */
    private static NocAlertEntity[] createAlertArray(int size) {
        return new NocAlertEntity[size];
    }

    public void save(NocAlert... alerts) {
        Gson gson = AppServices.getGson();

        var entities = Arrays.stream(alerts)
                .map(alert -> toEntity(gson, alert))
                .toArray(NocAlertRepository::createAlertArray);
        // Insert new rows, then update the ones that already existed
        dao.insert(entities);
        // Insert skips alerts already stored, then update rewrites each entity by its primary key.
        // A new alert is written twice, and an existing one is refreshed.
        dao.update(entities);
    }

    private static NocAlert toNocAlert(Gson gson, NocAlertEntity alert) {
        return gson.fromJson(alert.getJson(), NocAlert.class);
    }

    /**
     * Copies the searchable fields into columns and the whole alert into the last column as JSON.
     * Priority level and status are stored as API names, which findFiltered and the delete query
     * compare against. A missing acknowledgement end time is stored as null.
     */
    private static NocAlertEntity toEntity(Gson gson, NocAlert from) {
        return new NocAlertEntity(
            from.getUuid(),
            from.getHostname(),
            from.getIpAddress(),
            from.getPriority(),
            from.getPriorityLevel().getApiName(),
            from.getAlertName(),
            from.getAlertNameInUserFriendlyFormat(),
            from.getStatus().getApiName(),
            from.getMessage(),
            from.getTimeWhenAlertAcknowledgementFinishesMillis() == null ? null : new Date(from.getTimeWhenAlertAcknowledgementFinishesMillis()),
            new Date(from.getLastUpdatedTimeMillis()),
            new Date(from.getLastStatusUpdatedTimeMillis()),
            gson.toJson(from)
       );
    }

    /**
     * Passes straight through to the DAO; its query decides which rows qualify.
     */
    public void deleteResolvedBefore(Date oldestTime) {
        dao.deleteResolvedBefore(oldestTime);
    }
}

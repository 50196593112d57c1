/*
 * Caches PTN objects locally. Each one is stored as a PtnEntity row that holds its JSON plus a few
 * columns copied out for filtering, while the read and pinned flags live in a separate metadata
 * table joined by id. Writers serialize with the shared Gson and call insert and then update, so
 * one call both adds and refreshes rows. Readers deserialize the JSON back into PTN objects.
 * getFilteredPtns builds its SQL at run time from the filter settings and runs it as a raw query
 * that returns joined rows.
 */
package app.database;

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
import com.zallenia.zallenia.filtering.FilterSettings;
import com.zallenia.zallenia.models.json.ptns.PTN;
import com.zallenia.zallenia.models.json.ptns.PTNAndMetadata;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

import entities.ptn.PtnEntity;
import entities.ptn.PtnMetadataEntity;

public class PtnStore {
    private PtnDao dao;

    /**
     * One row of the ptns and ptnsMetadata join, with the columns of both entities flattened into
     * it. metadata is null when the join found no metadata row.
     */
    public static class PtnAndMetadataRow {
        @Embedded PtnEntity ptn;
        @Embedded PtnMetadataEntity metadata;
    }

    @Dao
    public interface PtnDao {
        // Bulk Operations
        @Query("SELECT * FROM ptns")
        List<PtnEntity> getAllPtns();

        /**
         * Raw query used by getFilteredPtns. The query must select the columns of both embedded
         * entities.
         */
        @RawQuery
        List<PtnAndMetadataRow> rawQuery(SupportSQLiteQuery query);

        @Query("SELECT * FROM ptns LEFT JOIN ptnsMetadata ON ptns.ptnID = ptnsMetadata.ptnUUID WHERE ptnID = :ptnID")
        PtnAndMetadataRow getByPtnId(String ptnID);

        // Metadata of a single ptn
        @Query("SELECT * FROM ptnsMetadata WHERE ptnUUID =  :ptnID")
        PtnMetadataEntity getMetadataByPtnId(String ptnID);

        // Update
        @Update
        void updatePtns(PtnEntity... ptns);

        @Update
        void updateMetadata(PtnMetadataEntity... metadata);

        // Insert
        @Insert(onConflict = OnConflictStrategy.IGNORE)
        void insertPtns(PtnEntity... ptns);

        @Insert(onConflict = OnConflictStrategy.IGNORE)
        void insertMetadata(PtnMetadataEntity... metadata);

        /**
         * Deletes only rows older than the threshold that are also resolved or dismissed. Open
         * rows are kept whatever their age.
         */
        @Query("DELETE FROM ptns WHERE created<:threshold and (resolved = 1 or dismissed = 1)")
        void deleteResolvedBefore(Date threshold);
    }

    public PtnStore(PtnDao ptnDao) {
        this.dao = ptnDao;
    }

    /**
     * A missing metadata row means the PTN counts as unread and unpinned.
     */
    private static PTNAndMetadata toPtnAndMetadata(Gson gson, PtnAndMetadataRow r) {
        PTN p = gson.fromJson(r.ptn.getPtnJson(), PTN.class);
        return new PTNAndMetadata(p, r.metadata != null ? r.metadata.isRead() : false,r.metadata != null ? r.metadata.isPinned() : false);
    }

    private static PtnEntity toPtnEntity(Gson gson, PTN p) {
        // The creation time, flags, concatenated comments and title are copied into their own
        // columns so SQL can filter and search them. The full object is kept as JSON.
        return new PtnEntity(
                p.getPtnUUID(),
                new Date(p.getCreationTimeMillis()),
                p.isDismissed(),
                p.isResolved(),
                p.getAllAnalystCommentsConcatenated(),
                gson.toJson(p),
                p.getTitle());
    }

    /**
     * Loads every row and filters in memory. A null since returns all PTNs; otherwise it returns
     * those created at or after that time in milliseconds.
     */
    public List<PTN> getPtnsSince(Long since) {
        final Gson gson = AppServices.getGson();

        return this.dao.getAllPtns().stream()
                .filter(p -> matchesSince(since, p))
                .map(p -> toPtn(gson, p))
                .collect(Collectors.toList());
    }

    // Returns PtnAndMetadata filtered and sorted
    // search matches Title or analyst comments
    public List<PTNAndMetadata> getFilteredPtns(String search, @NotNull FilterSettings filterSettings) {
        // Constants
        List<Object> args = new ArrayList<>();
        // Builds one SELECT over ptns left-joined to ptnsMetadata. Table and column names are
        // fixed constants, and every caller value goes into args in the same order as the ?
        // placeholders it fills.
        final String table = "ptns";
        final String created = "created";
        final String dismissed = "dismissed";
        final String resolved = "resolved";
        final String title = "title";
        final String is_read = "isRead";
        final String analystComments = "analystCommentsConcat";
        final String order = " ORDER BY ";
        final String pinned = "isPinned";

        // Filters
        boolean excludeRead = filterSettings.getSettingValueOrDefault(FilterSetting.UnreadFilterSetting.class, FilterSetting.UnreadFilterSetting.Value.ALL).isUnreadOnly();
        // Each setting falls back to its default when absent. With empty settings there is no read
        // filter and no closed filter, the time filter uses its ALL value, and results come pinned
        // first, then newest.
        boolean unreadSort = filterSettings.getSettingValueOrDefault(FilterSetting.UnreadSortSetting.class, FilterSetting.UnreadSortSetting.Value.IGNORE).equals(FilterSetting.UnreadSortSetting.Value.UNREAD_FIRST);
        Date filterDate = FilterSetting.TimeFilterSetting.notBeforeFilterTime(filterSettings.getSettingValueOrDefault(FilterSetting.TimeFilterSetting.class, FilterSetting.TimeFilterSetting.Value.ALL));
        boolean hideClosed = filterSettings.getSettingValueOrDefault(FilterSetting.AcknowledgedFilterSetting.class, FilterSetting.AcknowledgedFilterSetting.Value.ALL).hideAcknowledged();

        new StringBuilder().append("Fetching PTNs from cache, search query: ").append(search);
        String query = "SELECT * FROM " + table + " LEFT JOIN " + table + "Metadata ON " + table + ".ptnID = " + table + "Metadata." + "ptnUUID";
        query += " WHERE ";
        query += created + " >= ?";
        // The time filter is always applied, so its value is always the first entry in args.
        args.add(filterDate.getTime());

        if(excludeRead) {
            // IFNULL counts a PTN with no metadata row as unread.
            query += " AND IFNULL(" + is_read + ", 0) = 0";
        }
        if(hideClosed){
            query += " AND (" + dismissed + " = 0 AND " + resolved + " = 0)";
        }
        if (search != null && !search.isEmpty()) {
            // Both placeholders get the same pattern. Wildcard characters typed in the search,
            // such as % or _, are not escaped and act as wildcards. With search abc and
            // unread-first sorting, the SQL ends in (analystCommentsConcat LIKE ? OR title LIKE ?)
            // ORDER BY isRead ASC, isPinned DESC, created DESC, with args [filter time, %abc%,
            // %abc%].
            query += " AND (" + analystComments + " LIKE ? OR " + title + " LIKE ?)";
            args.add("%" + search + "%");
            args.add("%" + search + "%");
        }
        if(unreadSort){
            // Ascending isRead puts unread rows before read ones, and rows without metadata have a
            // NULL isRead, which SQLite sorts before 0. Pinned, then newest, break ties.
            query += order + is_read + " ASC, " + pinned + " DESC, " + created + " DESC";
        } else {
            query += order + pinned + " DESC, " + created + " DESC";
        }

        List<PtnAndMetadataRow> formatted = this.dao.rawQuery(new SimpleSQLiteQuery(query, args.toArray()));

        final Gson gson = AppServices.getGson();
        return formatted.stream()
                .map(p -> toPtnAndMetadata(gson, p))
                .collect(Collectors.toList());
    }

    @NotNull
    public PtnMetadataEntity getMetadata(String ptnId) {
        PtnMetadataEntity metadata = this.dao.getMetadataByPtnId(ptnId);
        if (metadata == null) {
            metadata = new PtnMetadataEntity(ptnId, false, false);
        }
        return metadata;
    }

    public PTNAndMetadata getPtnWithMetadata(String ptnID) {
        PtnAndMetadataRow result = this.dao.getByPtnId(ptnID);
        // Returns null when no row matches the id or when its JSON parses to null.
        if (result == null || result.ptn == null) {
            return null;
        }

        PTN p = AppServices.getGson().fromJson(result.ptn.getPtnJson(), PTN.class);
        return p == null ? null : new PTNAndMetadata(p, result.metadata != null ? result.metadata.isRead() : false, result.metadata != null ? result.metadata.isPinned() : false);
    }

    public void setPinned(String ptnId, boolean pinned) {
        // insert is skipped when a metadata row already exists, and update then writes the new
        // flag, so the pair works whether or not the row existed. setRead follows the same order.
        PtnMetadataEntity metadata = getMetadata(ptnId);
        metadata.setPinned(pinned);

        this.dao.insertMetadata(metadata);
        this.dao.updateMetadata(metadata);
    }

    public void setRead(String ptnId, boolean read) {
        PtnMetadataEntity metadata = getMetadata(ptnId);
        metadata.setRead(read);

        this.dao.insertMetadata(metadata);
        this.dao.updateMetadata(metadata);
    }

    public void saveAll(PTN... ptns) {
        final Gson gson = AppServices.getGson();

        PtnEntity[] ptnEntities = Arrays.stream(ptns)
                .map(p -> toPtnEntity(gson, p))
                .toArray(PtnEntity[]::new);

        // New ids are added, and update then rewrites existing rows with fresh JSON and column
        // values.
        this.dao.insertPtns(ptnEntities);
        this.dao.updatePtns(ptnEntities);
    }

    private static boolean matchesSince(Long since, PtnEntity p) {
        return since == null || p.getCreated().getTime() >= since;
    }

    private static PTN toPtn(Gson gson, PtnEntity p) {
        return gson.fromJson(p.getPtnJson(), PTN.class);
    }

    public void deleteResolvedBefore(Date threshold) {
        this.dao.deleteResolvedBefore(threshold);
    }
}

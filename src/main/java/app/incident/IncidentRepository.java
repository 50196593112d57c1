/*
 * Reads and writes incidents in the account's SQLCipher database and serves filtered incident
 * lists through callbacks. Loads run loadIncidentsAsync or loadIncidentsByGroupAsync, then the
 * background executor, loadIncidents, queryIncidents and buildIncidentQuery. buildIncidentQuery
 * builds one SQL statement that joins each incident with its group and its period range and
 * appends filter, search and sort clauses; each row is parsed into an IncidentEvent.
 * storeFullIncident upserts the incident row and then stores its breaches, periods and attack
 * phases through the sibling table classes. Upserts and reduced stores hold the class lock around
 * their look-up-then-write steps, and status changes run on the background executor and report
 * success on the main thread.
 */
package app.incident;

import callbacks.ResultCallback;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Pair;

import androidx.annotation.WorkerThread;

import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.filtering.ZalvoNorFilterSettings;
import com.zallenia.zallenia.filtering.FilterSetting;
import com.zallenia.zallenia.filtering.FilterSettings;
import com.zallenia.zallenia.models.json.incident.IncidentEvent;
import com.zallenia.zallenia.models.json.incident.IncidentEventList;
import com.zallenia.zallenia.models.json.incident.IncidentGroup;
import com.zallenia.zallenia.models.json.incident.RelatedBreach;
import com.zallenia.zallenia.utilities.AlertUtils;
import com.zallenia.zallenia.utilities.ValueHolder;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

import org.jetbrains.annotations.NotNull;

import errors.ApiError;
import errors.MessageError;
import executors.BackgroundExecutor;
import java.util.concurrent.ScheduledExecutorService;
import ui.listeners.StatusCallback;
import app.logging.Logger;
import threading.MainThread;
import util.ArrayUtils;

public class IncidentRepository {
    /**
     * Returns the _id of the first row matching incident_id, or -1 when there is none. Writers
     * test row_id > 0 to choose between update and insert. If the _id column is missing, the
     * exception is swallowed and the method also yields -1.
     */
    private static long getIncidentRowId(SQLiteDatabase db, String iid) {
        String[] columns = new String[] { "_id", "incident_id" };
        Cursor c = db.query(
                "incidents",
                columns,
                "incident_id = ?",
                new String[]{iid},
                null,
                null,
                null,
                "1"
        );

        long row_id = -1L;
        if (c.moveToFirst()) {
            try {
                row_id = c.getLong(c.getColumnIndexOrThrow("_id"));
            } catch (IllegalArgumentException e) {
                String e_string = e.getLocalizedMessage();
            }
        }
        c.close();

        return row_id;
    }

    /**
     * Two strings are built: raw_query holds the select and its joins, and selection collects the
     * where clause and the ordering. The arguments in where_args must follow the placeholders in
     * text order: incident ids, two notBefore values, group id, eleven search patterns, category
     * names, minimum score. Returns an open cursor the caller must close, or null on a null db or
     * any exception.
     */
    private static net.sqlcipher.Cursor buildIncidentQuery(SQLiteDatabase db,
                                             String[] iid,
                                             String groupid,
                                             FilterSettings settings,
                                             String search) {
        try {
            if (db == null) {
                Logger.verbose("Failed to get incident query : null cache");
                return null;
            }

            // Start with basic query components
            String raw_query = ""
                    + "select _id,incident_id,title,incident_aia_score,incident_summary,"
                    + "summariser,groupid,incident_category,acknowledged,pinned,details_json,groupCategory,"
                    + "groupScore,period_start,period_end from incidents"
                    + " left join ("
                    + " select groupId as group_groupID, groupCategory, groupScore from incidentGroups"
                    + ") on incidents.groupid == group_groupID";

            // add period start/end temporaryTimes
            raw_query += " left join ("
                    + " select iid, min(period_start) as period_start, max(period_end) as period_end from incident_periods";
            // Collapses each incident's periods into one row holding the earliest start and the
            // latest end, so this join adds at most one row per incident.
            raw_query += " group by iid";
            raw_query += " ) on incident_id == iid";

            // start building selection clause
            String selection = "";
            // sep opens the outer where parenthesis. Once the id clause has opened it, later
            // clauses attach with and. The single closing parenthesis appended after all filters
            // matches whichever branch opened it.
            String sep = " where (";
            String[] iid_args = new String[0];

            // A null id array means no id restriction. AlertUtils supplies the placeholder text
            // and the matching arguments, which go first in where_args.
            if (iid != null) {
                Pair<String, String[]> in_clause = AlertUtils
                        .buildInClauseFromArray(iid);

                selection += " where (incident_id in " + in_clause.first;
                iid_args = in_clause.second;
                sep = " and ";
            }

            // Pinned incidents bypass the time window, and later the acknowledged filter, unless
            // settings turn this off. Without settings they always bypass.
            boolean showPinnedAlways = true;
            if (settings != null) {
                showPinnedAlways = settings.getSettingValueOrDefault(ZalvoNorFilterSettings.ShowAllPinnedIncidentsFilterSetting.class,
                        ZalvoNorFilterSettings.ShowAllPinnedIncidentsFilterSetting.Value.SHOW_ALL_PINNED).showPinnedAlways();
            }

            // A row passes the window when its start or its end is on or after notBefore, or is
            // unknown. For example, with notBefore 1000, a period from 500 to 1200 passes because
            // its end is 1200.
            if (showPinnedAlways) {
                selection += sep + "(((period_start >= ? or period_start is null) or (period_end >= ? or period_end is null))"
                        + " or (pinned==1))";
            } else {
                selection += sep + "((period_start >= ? or period_start is null) or (period_end >= ? or period_end is null))";
            }

            FilterSetting.TimeFilterSetting.Value interval = settings == null ? null : settings.getSettingValueOrDefault(FilterSetting.TimeFilterSetting.class, null);
            // A missing setting or missing settings leave interval null, so notBefore becomes 0
            // and the window only excludes periods that lie wholly before time 0.
            final long notBefore = interval == null ? 0 : FilterSetting.TimeFilterSetting.notBeforeFilterTime(interval).getTime();
            String periodMessage = "Fetch period: " + interval + ", not before time: " + notBefore;
            Object[] temporal_where_args = new Object[] {notBefore, notBefore};

            Object[] where_args = ArrayUtils.concat(AlertUtils.toObjectArray(iid_args), temporal_where_args);

            // This clause is joined with and, and it still falls inside the outer parenthesis
            // because the time clause always opens or extends it.
            if (groupid != null) {
                selection += " and groupid = ?";
                where_args = ArrayUtils.concat(where_args, new Object[]{groupid});
            }

            //add search
            if (search != null && search.length() > 0) {
                // The term is matched anywhere in the incident id, group id or title, or by any
                // incident linked to a matching breach. A null or empty search adds no clause and
                // no arguments.
                selection += " and (incident_id LIKE ? or groupid LIKE ? or title LIKE ?";

                selection += " or incident_id in (";
                // incident_breaches reaches breaches by pbid. Breaches join models on model=uuid
                // for the model name and devices on device=did for the label, hostname, addresses
                // and credentials.
                selection += "SELECT incident_id from incident_breaches JOIN (" + "SELECT pbid,name,device,label,hostname,ip_address,mac_address,credentials FROM breaches JOIN (SELECT uuid,name from models) ON model=uuid JOIN (SELECT did,label,hostname,ip_address,mac_address,credentials from devices) ON device=did) ON pbid=incident_breach_id";

                selection += " where name LIKE ? or pbid LIKE ? or label LIKE ? or hostname LIKE ? or ip_address LIKE ? or mac_address LIKE ? or credentials LIKE ?";
                // Also matches incidents whose breach device carries any tag with a matching name.
                selection += " or device in (select did from device_tags join (select tag_id as tid, name from tags where name like ?) on device_tags.tag_id == tid)";

                selection += ")";
                selection += ")";


                // One %-wrapped pattern is bound to all eleven placeholders, so % or _ typed by
                // the user act as LIKE wildcards. SQLite's LIKE ignores ASCII case by default.
                String search_temp = "%" + search + "%";
                where_args = ArrayUtils.concat(where_args,
                        new Object[]{search_temp, search_temp, search_temp, search_temp, search_temp, search_temp, search_temp, search_temp, search_temp, search_temp, search_temp});
            }

            // add order clause
            ZalvoNorFilterSettings.IncidentSortFilterSetting.Value sortMethod = ZalvoNorFilterSettings.IncidentSortFilterSetting.Value.LATEST;
            // The sort, acknowledged, category and score filters exist only when settings are
            // given. Without settings the order falls back to LATEST.
            if (settings != null) {
                sortMethod = settings.getSettingValueOrDefault(ZalvoNorFilterSettings.IncidentSortFilterSetting.class,
                        sortMethod);

                // add /acknowledged/ clause
                boolean hideAcknowledged = settings.getSettingValueOrDefault(
                        FilterSetting.AcknowledgedFilterSetting.class,
                        FilterSetting.AcknowledgedFilterSetting.Value.ALL)
                        .hideAcknowledged();
                // When pinned incidents are always shown, a pinned incident passes even if it is
                // acknowledged.
                if (hideAcknowledged) {
                    if (showPinnedAlways) {
                        selection += " and (acknowledged == 0 or pinned == 1)";
                    } else {
                        selection += " and (acknowledged == 0)";
                    }
                }

                List<IncidentEvent.IncidentCategory> categories = settings
                        .getSettingValueOrDefault(
                                ZalvoNorFilterSettings.IncidentGroupCategoryFilterSetting.class,
                                null);
                // A null category list means no category filter. Incidents with no group get a
                // null groupCategory from the left join and always pass.
                if (categories != null) {
                    selection += " and (groupCategory in ";

                    List<String> objects = new ArrayList<>();
                    for (IncidentEvent.IncidentCategory cat : categories) {
                        objects.add(cat.getCategoryRawString());
                    }

                    Pair<String, String[]> in = AlertUtils
                            .buildInClause(objects);
                    where_args = ArrayUtils.concat(where_args, in.second);

                    selection += in.first + " or groupCategory is null)";
                }

                float minimumThreatScore = settings
                        .getSettingValueOrDefault(
                                FilterSetting.ThreatMinimumThresholdFilter.class, 0f);

                // The score floor defaults to 0. Ungrouped incidents have a null groupScore and
                // pass whatever the floor is.
                selection += " and (groupScore >= ? or groupScore is null)";
                where_args = ArrayUtils.concat(where_args,
                        new Object[]{minimumThreatScore});
            }

            // Both cases, close where clause
            selection += ")";

            // Pinned rows sort first, then by the key sortMethod chooses.
            selection += " ORDER BY pinned desc, ";

            switch (sortMethod) {
                case LATEST:
                    selection += "period_end desc";
                    break;
                case INCIDENT_SCORE:
                    selection += "incident_aia_score desc";
                    break;
                default:
                    break;
            }

            // combine base query and selection clause
            String order = raw_query + selection;

            String argsMessage = "Query args: " + Arrays.toString(where_args);

            return db.rawQuery(order, where_args);
        } catch (Exception e) {
            Logger.warn(e, "Failed to get list of incidents");
            return null;
        }
    }

    /**
     * Calls loadIncidents synchronously on the calling thread and captures the result in a holder.
     * A query or load error makes onError throw, and that RuntimeException leaves this method.
     * Null settings mean notBefore 0, pinned rows always shown and no sort, acknowledged, category
     * or score filters. A null ids array means no id filter.
     */
    @WorkerThread
    public static IncidentEventList getIncidentsByIds(Gson gson, String[] ids) {
        final ValueHolder<IncidentEventList> list = new ValueHolder<>();

        loadIncidents(gson, ids, null, null, "", new ResultCallback<IncidentEventList>() {
            @Override
            public void onError(@NotNull final ApiError error) {
                throw new RuntimeException(error + "");
            }

            @Override
            public void onSuccess(final IncidentEventList value) {
                list.value = value;
            }
        });

        return list.value;
    }

    /**
     * Same synchronous pattern restricted to one group id, with no id, search or settings filters.
     */
    @WorkerThread
    public static IncidentEventList getIncidentsByGroupId(Gson gson, String groupId) {
        final ValueHolder<IncidentEventList> list = new ValueHolder<>();

        loadIncidents(gson, null, groupId, null, "", new ResultCallback<IncidentEventList>() {
            @Override
            public void onError(@NotNull final ApiError error) {
                throw new RuntimeException(error + "");
            }

            @Override
            public void onSuccess(final IncidentEventList value) {
                list.value = value;
            }
        });

        return list.value;
    }

    /**
     * A null database, or a failed build that returns null, reaches loadIncidents as a null
     * cursor, which it reports as a query error.
     */
    private static net.sqlcipher.Cursor queryIncidents(SQLiteDatabase db, String[] iids, String groupId, FilterSettings settings, String search) {
        net.sqlcipher.Cursor cursor = null;
        try {
            if (db == null) {
                Logger.verbose("Failed to get incident query : null cache");
                return null;
            }

            cursor = buildIncidentQuery(
                db,
                iids,
                groupId,
                settings,
                    search
            );
        } catch (Exception e) {
            Logger.warn(e, "Failed to get list of incidents");
        }

        return cursor;
    }

    /**
     * Runs on whichever thread calls it, and the callback is invoked on that same thread. Rows
     * that IncidentEvent.parse rejects are logged and skipped, so the list can be shorter than the
     * cursor. A null callback is allowed and simply receives nothing. Any exception, including one
     * thrown by the callback's onSuccess, is turned into an onError call.
     */
    private static void loadIncidents(Gson gson, String[] iids, String group_id, FilterSettings settings, String search, ResultCallback<IncidentEventList> callback) {
        SQLiteDatabase db;

        try {
            db = AppServices.getAccount().getReadableDatabase();

            net.sqlcipher.Cursor cursor = queryIncidents(db, iids, group_id, settings, search);
            if (cursor == null) {
                Logger.verbose("Failed to get incidents : null cursor");
                if (callback != null) {
                    callback.onError(new MessageError("query error"));
                }
                return;
            }

            final List<IncidentEvent> incident_events = new ArrayList<>();

            int count = cursor.getCount();
            while (cursor.moveToNext()) {
                IncidentEvent incident = new IncidentEvent();

                boolean did_parse = incident.parse(db, gson, cursor);
                if (did_parse) {
                    incident_events.add(incident);
                } else {
                    Logger.verbose("Failed to parse incident from database");
                }
            }

            // closing resources
            cursor.close();

            if (callback != null) {
                callback.onSuccess(new IncidentEventList(incident_events));
            }
        } catch (Exception e) {
            Logger.verbose("Failed to get incidents in thread");
            if (callback != null) {
                callback.onError(new MessageError("Failed to get incidents", e));
            }
        }
    }

    /**
     * Rows are updated one at a time without a transaction. updateIncidentStatusRow catches its
     * own failures, so success is posted to the main thread once every id has been attempted, even
     * if some rows were unchanged. An exception escaping at this level posts no callback.
     */
    private static void applyStatusUpdates(String[] iids, Boolean acknowledged, Boolean pinned, StatusCallback callback) {
        try {
            for (String iid : iids) {
                updateIncidentStatusRow(iid, acknowledged, pinned);
            }
            if (callback == null) {
                Logger.debug("Callback for incident status updateModelViews is null");
            } else {
                MainThread.post(() -> {
                    callback.onSuccess();
                });
            }
        } catch (Exception e) {
        }
    }

    /**
     * Runs only when crossing from version 13 or below to 14 or above. It adds groupid, empties
     * incidents and then adds incident_category. A failure at any step is logged and skips the
     * remaining steps of this block.
     */
    public static void upgradeIncidentsTable(SQLiteDatabase db, int old_version, int current_version) {
        if (old_version <= 13 && current_version >= 14) {
            try {
                db.execSQL("ALTER TABLE incidents ADD groupid TEXT");

                db.delete("incidents", "", new String[0]);

                db.execSQL("ALTER TABLE incidents ADD incident_category TEXT");
            } catch (Exception exception) {
                Logger.wtf(exception);
            }
        }
    }

    /**
     * The incident row is written first because incident_breaches references incidents by
     * incident_id, and every later step keys its rows by incident.id. Any exception, including the
     * one upsertIncident rethrows or a null relatedBreaches list, stops the remaining steps and is
     * only logged; earlier writes stay in place.
     */
    public static void storeFullIncident(Gson gson, IncidentEvent incident) {
        try {
            upsertIncident(gson, incident);

            for (RelatedBreach breach : incident.relatedBreaches) {
                IncidentBreachTable.storeIncidentBreach(incident.id, breach.pbid);
            }

            IncidentPeriodStore.storePeriods(incident.id, incident.periods);

            IncidentAttackPhases.storeAttackPhases(incident);
        } catch (Exception e) {
            Logger.verbose("Failed to store full incident");
        }
    }

    /**
     * The insert with CONFLICT_IGNORE creates the row when it is missing. The update by
     * incident_id that follows then writes the same values, so an existing row has each listed
     * column overwritten. The look-up and both writes hold the class lock, so two writers using
     * this lock cannot both see no row and insert twice.
     */
    private static void upsertIncident(Gson gson, IncidentEvent incident) {
        try {
            String iid = incident.id;
            SQLiteDatabase db = AppServices.getAccount().getWritableDatabase();

            ContentValues value = new ContentValues();
            synchronized (IncidentRepository.class) {
                long row_id = getIncidentRowId(db, incident.id);

                // Reusing the existing _id makes the insert collide on the primary key and be
                // ignored, leaving the update to do the write. The update also keeps the row's key
                // unchanged.
                if (row_id > 0) {
                    value.put("_id", row_id);
                }

                value.put("incident_id", incident.id);

                value.put("title", incident.title);

                value.put("incident_aia_score", incident.aiaScorePercent);
                // A null summary throws here, the whole row write is abandoned and the error is rethrown.
                value.put("incident_summary", incident.summary.toString());
                value.put("summariser", incident.summariser);

                value.put("acknowledged", incident.acknowledged ? 1 : 0);

                // groupid is written only when the incident has a group, so an existing group link
                // is left as it is otherwise.
                if (incident.hasGroup()) {
                    value.put("groupid", incident.getGroupID());
                }

                value.put("incident_category", incident.getIncidentCategoryRawString());

                value.put("details_json", gson.toJson(incident.details));

                value.put("pinned", incident.pinned ? 1 : 0);

                db.insertWithOnConflict("incidents", null, value, SQLiteDatabase.CONFLICT_IGNORE);

                db.update("incidents", value, "incident_id=?", new String[] {incident.id});
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /*
     * Stores the reduced incident detail with its group, without overwriting the
     * full incident information
     */
    public static void storeReducedIncident(@NotNull String groupId, @NotNull IncidentGroup.IncidentEventReducedDetail incident) {
        // Only incident_id, title and groupid are written, so an existing row keeps its score,
        // summary, status and details. An existing row is updated by its _id, while a new row is
        // inserted with just these three columns.
        String iid = incident.getUuid();
        SQLiteDatabase db = AppServices.getAccount().getWritableDatabase();

        ContentValues value = new ContentValues();
        synchronized (IncidentRepository.class) {
            long row_id = getIncidentRowId(db, incident.getUuid());

            boolean shouldUpdate = row_id > 0;

            if (row_id > 0) {
                value.put("_id", row_id);
            }

            value.put("incident_id", incident.getUuid());

            value.put("title", incident.getTitle());

            value.put("groupid", groupId);

            if (shouldUpdate) {
                db.update(
                        "incidents",
                        value,
                        "_id=?",
                        new String[]{row_id + ""}
                );
            } else {
                db.insertWithOnConflict("incidents", null, value, SQLiteDatabase.CONFLICT_IGNORE);
            }
        }
    }

    /**
     * Pairs groupId.get(i) with incidents.get(i), so the lists must line up index by index. The
     * loop runs over groupId's size, and a shorter incidents list throws. All rows share one
     * transaction that is committed only if every store succeeds; otherwise endTransaction rolls
     * it back and the exception propagates. storeReducedIncident re-enters the class lock on the
     * same thread.
     */
    public static void storeReducedIncidents(@NotNull List<String> groupId, @NotNull List<IncidentGroup.IncidentEventReducedDetail> incidents) {
        SQLiteDatabase db = AppServices.getAccount().getWritableDatabase();
        synchronized (IncidentRepository.class) {
            db.beginTransactionNonExclusive();
            try {
                for (int i=0; i<groupId.size(); i++) {
                    storeReducedIncident(groupId.get(i), incidents.get(i));
                }

                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * Null ids return without calling the callback. Otherwise this returns at once, and the rows
     * change later on the background executor, with success reported on the main thread. Passing
     * null for ack or pinned leaves that field to pinnedAckPair's rules.
     */
    public static void updateIncidentStatus(String[] iids, Boolean ack, Boolean pinned, StatusCallback callback) {
        if (iids == null) {
            Logger.debug("Attempting to updateModelViews incident status with null iids");
            return;
        }

        final ScheduledExecutorService executor = BackgroundExecutor.get();
        executor.execute(() -> {
            applyStatusUpdates(iids, ack, pinned, callback);
        });
    }

    private static void updateIncidentStatusRow(String iid, Boolean ack, Boolean pinned) {
        try {
            SQLiteDatabase db = AppServices.getAccount().getWritableDatabase();

            ContentValues value = new ContentValues();

            // Only the non-null halves of the pair are written, so a null half leaves that column
            // as stored.
            Pair<Boolean, Boolean> status = pinnedAckPair(pinned, ack);

            if (status.first != null) {
                String pinnedText = status.first + "";
                value.put("pinned", status.first ? 1 : 0);
            }
            if (status.second != null) {
                String ackText = status.first + "";
                value.put("acknowledged", status.second ? 1 : 0);
            }

            int updatedCount = db.update(
                    "incidents",
                    value,
                    String.format("%s = ?", "incident_id"),
                    new String[]{iid});

            // Exactly one row is expected. Zero means no incident has that id, and more than one
            // is logged as a debug message.
            switch (updatedCount) {
                case 0:
                    Logger.verbose("Failed to updateModelViews acknowledgement for incident %s to %s : updateModelViews not applied", iid, ack);
                    break;
                case 1:
                    break;
                default:
                    Logger.debug("Too many rows updated when updating incident acknowledgement %s : updated_count = %s", iid, updatedCount);
                    break;
            }
        } catch (Exception e) {
            Logger.verbose("Failed to updateModelViews acknowledgement for incident %s to %s", iid, ack);
        }
    }

    /**
     * A non-null pinned wins and ack is ignored, e.g. pinned=true with ack=true yields (true,
     * false). Without pinned, ack=true also unpins, ack=false only clears acknowledged, and both
     * null changes nothing.
     */
    private static Pair<Boolean, Boolean> pinnedAckPair(Boolean pinned, Boolean ack) {
        // whenever pinning is changed, acknowledged is cleared
        if (pinned != null) {
            if (pinned) {
                return new Pair<>(true, false);
            } else {
                return new Pair<>(false, false);
            }
        }
        if (ack != null) {
            if (ack) {
                return new Pair<>(false, true);
            } else {
                return new Pair<>(null, false);
            }
        } else {
            return new Pair<>(null, null);
        }
    }

    private IncidentRepository() {
    }

    /**
     * Returns at once; the callback then runs on the background executor thread, not the main
     * thread.
     */
    public static void loadIncidentsByGroupAsync(final Gson gson, String groupIid, FilterSettings filterSettings, String query, ResultCallback<IncidentEventList> callback) {
        final ScheduledExecutorService executor = BackgroundExecutor.get();
        executor.execute(() -> {
            loadIncidentsByGroup(gson, groupIid, filterSettings, query, callback);
        });
    }

    private static void loadIncidentsByGroup(Gson gson, String groupIid, FilterSettings filterSettings, String query, ResultCallback<IncidentEventList> callback) {
        loadIncidents(gson, null, groupIid, filterSettings, query, callback);
    }

    /**
     * Any of ids, group, settings or query may be null, and a null restriction simply adds no
     * clause. The callback runs on the executor thread.
     */
    public static void loadIncidentsAsync(final Gson gson, final String[] iid, String groupId, FilterSettings filterSettings, String query, ResultCallback<IncidentEventList> callback) {
        final ScheduledExecutorService executor = BackgroundExecutor.get();
        executor.execute(() -> {
            loadIncidents(gson, iid, groupId, filterSettings, query, callback);
        });
    }

    /**
     * Passes null settings, so pinned incidents always show, notBefore is 0 and results sort
     * pinned first and then by latest period end.
     */
    public static void loadIncidentsAsyncDefault(Gson mGson, String[] mIncidentIds, String mGroupId, String query, ResultCallback<IncidentEventList> mIncidentCallback) {
        loadIncidentsAsync(mGson, mIncidentIds, mGroupId, null, query, mIncidentCallback);
    }
}

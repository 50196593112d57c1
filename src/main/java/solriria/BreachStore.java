/*
 * Reads and writes rows of the "breaches" table. It covers per-breach flags (pinned, read,
 * acknowledged), upserts of reported breaches, lookups between row _id, pbid and uid, and the
 * version 14 schema migration. upsertReported reads the stored timestamp and flags for a pbid,
 * then passes them to upsertBreach. upsertBreach skips reports older than the stored row and
 * otherwise writes with an insert-then-update. Both hold the class monitor, so concurrent upserts
 * of the same pbid cannot interleave. The lookup helpers catch query errors and return -1 or null
 * instead of throwing.
 */
package solriria;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Pair;

import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.breach.Breach;
import com.zallenia.zallenia.utilities.BreachReported;
import com.zallenia.zallenia.utilities.AlertUtils;

import app.breach.BreachEventParser.BreachDetails;
import app.logging.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import net.sqlcipher.database.SQLiteDatabase;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Static helpers over the "breaches" table in the current account's database. Every call opens the
 * database through AppServices.getAccount(), so an account must be loaded first.
 */
public class BreachStore {

    /**
     * Private so the class is never instantiated; every member is static.
     */
    private BreachStore() {
    }

    /**
     * UID used on dummy breaches
     *
     * @return the dummy breach UID
     */
    public static String getDummyEventUuid() {
        return "dummyEventUUID";
    }

    /**
     * Changes only the pinned column of the row with this pbid. An unknown pbid updates zero rows
     * and inserts nothing.
     */
    public static void setPinned(long pbid, boolean pinned) {
        //pinned is 0 if false, 1 otherwise
        SQLiteDatabase db = AppServices.getAccount().getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("pinned", pinned ? 1 : 0);

        db.update("breaches", values, "pbid == ?", new String[]{pbid + ""});
    }

    /**
     * Update or insert a breach
     *
     * @param breach the breach to upsert
     */
    public static void upsertReported(BreachReported breach) {
        // The read of the current state and the write in upsertBreach run under one lock.
        // upsertBreach takes the same monitor again, which Java allows because monitors are
        // reentrant.
        synchronized (BreachStore.class) {
            SQLiteDatabase db = AppServices.getAccount().getWritableDatabase();
            // Yields (-1, -1) when no row matches or the query fails. AUTOINCREMENT ids start at
            // 1, so a first value above 0 means the row exists.
            final Pair<Long, Long> currentIdAndTimestamp = queryIdAndTimestamp(db, breach.pbid);

            Long currentTimestamp = null;
            boolean currentPinned = false;
            boolean currentRead = false;

            // For an existing row, the stored pinned and read flags are carried into the write so
            // a fresh report does not reset them. For a new pbid, the timestamp stays null, so
            // upsertBreach never treats the report as stale.
            if (currentIdAndTimestamp.first > 0) {
                currentTimestamp = currentIdAndTimestamp.second;
                currentPinned = BreachStore.isPinned(breach.pbid);
                currentRead = BreachStore.isRead(breach.pbid);
            }
            upsertBreach(breach, currentPinned, currentRead, currentTimestamp);
        }
    }

    /**
     * Update or insert a breach
     *
     * @param breach the breach to upsert
     */
    public static void upsertBreach(BreachReported breach, boolean pinned, boolean read, @Nullable Long currentTimestamp) {
        synchronized (BreachStore.class) {
            // Drops reports older than the stored row. With stored 2000 and incoming 1500 it
            // returns without writing. With incoming 2000 or later, the row is rewritten.
            if (currentTimestamp != null && breach.time.getTime() < currentTimestamp)
                return;

            SQLiteDatabase db = AppServices.getAccount().getWritableDatabase();
            // The same values serve both the insert and the update. The unique index on pbid makes
            // the insert a no-op for an existing pbid, and the update then overwrites every listed
            // column while keeping the row's _id, which a REPLACE insert would not keep because it
            // deletes the old row first.
            ContentValues values = new ContentValues();
            values.put("acknowledged", breach.acknowledged ? 1 : 0);
            values.put("pbid", breach.pbid);
            values.put("uid", breach.eventUid);
            values.put("score", breach.score);
            // Stored as epoch milliseconds. deleteBefore and the stale check compare against this
            // same unit.
            values.put("timestamp", breach.time.getTime());
            values.put("model", breach.modelUuid);
            values.put("device", breach.deviceId);
            values.put("read", read ? 1 : 0);
            values.put("pinned", pinned ? 1 : 0);

            //if exists, this will not overwrite values as requested.
            db.insertWithOnConflict("breaches", null, values, SQLiteDatabase.CONFLICT_IGNORE);

            //make sure everything is the same as required (upsert)
            db.update("breaches", values, "pbid=?", new String[]{String.valueOf(breach.pbid)});
        }
    }

    /**
     * Selects every row only to count them. A null cursor is reported as no breaches.
     */
    public static boolean hasBreaches() {
        SQLiteDatabase db = AppServices.getAccount().getReadableDatabase();
        boolean breachesExist = false;
        Cursor c = db.rawQuery(
                String.format("select * from %s", "breaches"),
                new String[]{}
        );
        if (c != null) {
            breachesExist = !(c.getCount() == 0);
            c.close();
        }
        return breachesExist;
    }

    /**
     * Remove breaches older than a certain date from the db
     *
     * @param date oldest date/time to keep
     */
    public static void deleteBefore(Date date) {
        SQLiteDatabase db = AppServices.getAccount().getWritableDatabase();
        // Strict less-than: a row whose timestamp equals date.getTime() is kept.
        db.delete("breaches", "timestamp < ?", new String[]{String.valueOf(date.getTime())});
    }

    /**
     * Return the ID of the breach matching the given PBID
     *
     * @param pbid the PBID of the breach
     * @return the ID of the breach
     */
    public static long getIdByPbid(Long pbid) {
        // Returns -1 when no row has this pbid or the query throws.
        SQLiteDatabase db = AppServices.getAccount().getReadableDatabase();
        return queryIdByPbid(db, pbid);
    }

    /**
     * Query the database for a breach ID and timestamp by pbid.
     *
     * @param db  readable or writable instance of the breach database.
     * @param pbid breach PBID
     * @return a pair specifying a breach table row id and timestamp.
     */
    private static Pair<Long, Long> queryIdAndTimestamp(SQLiteDatabase db, Long pbid) {
        // Both values start at -1 and stay so when there is no match, the column is missing, or
        // any exception occurs. The limit of "1" takes a single row, since pbid is uniquely
        // indexed.
        Cursor idCursor = null;
        long breachId = -1;
        long breachTimestamp = -1;

        try {
            idCursor = db.query("breaches",
                    new String[]{"_id", "pbid", "timestamp"},
                    "pbid = ?",
                    new String[]{pbid.toString()},
                    null,
                    null,
                    null,
                    "1");

            if (idCursor.moveToFirst()) {
                try {
                    breachId = idCursor.getLong(idCursor.getColumnIndexOrThrow("_id"));
                    breachTimestamp = idCursor.getLong(idCursor.getColumnIndexOrThrow("timestamp"));
                } catch (IllegalArgumentException e) {
                    // missing column: keep the defaults
                    e.getLocalizedMessage();
                }
            }
            idCursor.close();
        } catch (Exception ignored) {

        }
        return new Pair<>(breachId, breachTimestamp);
    }

    /**
     * Query the database for a breach ID by pbid.
     *
     * @param db  readable or writable instance of the breach database.
     * @param pbid breach PBID
     * @return breach table row id, -1 if not found
     */
    private static long queryIdByPbid(SQLiteDatabase db, Long pbid) {
        // Same pattern as queryIdAndTimestamp, but returns only _id, defaulting to -1.
        Cursor idCursor = null;
        long breachId = -1;

        try {
            idCursor = db.query("breaches",
                    new String[]{"_id", "pbid"},
                    "pbid = ?",
                    new String[]{pbid.toString()}, null, null, null, "1");

            if (idCursor.moveToFirst()) {
                try {
                    breachId = idCursor.getLong(idCursor.getColumnIndexOrThrow("_id"));
                } catch (IllegalArgumentException e) {
                    // missing column: keep -1
                    e.getLocalizedMessage();
                }
            }
            idCursor.close();
        } catch (Exception ignored) {

        }
        return breachId;
    }

    /**
     * Return the PBID of the breach matching the given UUID
     *
     * @param uuid the UID of the breach
     * @return the PBID of the breach
     */
    public static long getPbidByUid(String uuid) {
        SQLiteDatabase db = AppServices.getAccount().getReadableDatabase();
        return queryPbidByUid(db, uuid);
    }

    /**
     * Query the database for a breach PBID by uid
     *
     * @param db readable or writable instance of the breach database
     * @param uuid breach UID
     * @return breach PBID, -1 if not found
     */
    private static long queryPbidByUid(SQLiteDatabase db, String uuid) {
        Cursor pbidCursor;
        long pbid = -1;
        try {
            // uid has no unique index in the schema, so with several matching rows the limit of
            // "1" returns whichever row the query yields first.
            pbidCursor = db.query("breaches",
                    new String[]{"_id", "pbid", "uid"},
                    "uid = ?",
                    new String[]{uuid}, null, null, null, "1");

            if (pbidCursor.moveToFirst()) {
                try {
                    pbid = pbidCursor.getLong(pbidCursor.getColumnIndexOrThrow("pbid"));
                } catch (IllegalArgumentException e) {
                    // missing column: keep -1
                    e.getLocalizedMessage();
                }
            }
            pbidCursor.close();
        } catch (Exception ignored) {
            Logger.verbose("Failed to find breach for uid %s", uuid);
            // Resets to -1 in case the failure happened after a value was read.
            pbid = -1;
        }
        return pbid;
    }

    @Nullable
    public static Breach getBreach(Long pbid) {
        // A null pbid returns null without touching the database. A failed or empty lookup also
        // gives null.
        if (pbid == null) return null;

        List<Breach> breaches = getBreaches(Collections.singletonList(pbid));
        return breaches == null || breaches.size() < 1 ? null : breaches.get(0);
    }

    /**
     * Return a list of breaches matching (or all if no list is provided) the given PBIDs
     */
    public static List<Breach> getBreaches(@Nullable List<Long> pbids) {
        // The pbid list, or null, is passed straight to queryBreachDetails. The result is null
        // when the cursor is null or an exception occurs, and an empty list when nothing matches.
        // Rows that fail Breach.isValid are logged and skipped, so the list can be shorter than
        // the input.
        net.sqlcipher.Cursor cursor = null;
        try {
            cursor = AppServices.getAccount().queryBreachDetails(pbids);

            List<Breach> breaches = new ArrayList<>();
            if (cursor != null) {
                String.valueOf(cursor.getCount());
                while (cursor.moveToNext()) {
                    Breach breach = new Breach(cursor);
                    if (!breach.isValid())
                        Logger.verbose("Failed to bind info to Breach with cursor");
                    else breaches.add(breach);
                }
                cursor.close();
            } else {
                Logger.verbose("Failed to pull breach info : cursor null");
                return null;
            }
            return breaches;
        } catch (Exception ignored) {
            Logger.verbose("Failed to pull breach infos");
            if (cursor != null) cursor.close();
            return null;
        }
    }

    @NotNull
    public static Breach getBreachOrEmpty(long pbid) {
        // Never returns null: a missing or unreadable breach becomes Breach.empty(pbid).
        Breach breach = BreachStore.getBreach(pbid);

        return breach == null ? Breach.empty(pbid) : breach;
    }

    /**
     * Returns one BreachFlags per stored pbid, keyed by pbid. Requested pbids with no row are
     * simply absent from the map. The timestamp read here is always non-null.
     */
    public static Map<Long, BreachFlags> getFlagsByPbid(Long[] pbids) {
        SQLiteDatabase writableDatabase = AppServices.getAccount().getWritableDatabase();

        Pair<String, String[]> inClause = AlertUtils.buildInClauseFromArray(pbids);

        Map<Long, BreachFlags> flagMap = new HashMap<>();
        try (Cursor flagCursor = writableDatabase.query(
                "breaches",
                new String[]{
                        "pbid",
                        "pinned",
                        "read",
                        "timestamp",
                },
                "pbid IN " + inClause.first,
                inClause.second,
                null, null, null)) {
            while (flagCursor.moveToNext()) {
                Long pbid = flagCursor.getLong(flagCursor.getColumnIndexOrThrow("pbid"));
                BreachFlags flags = new BreachFlags(
                        flagCursor.getInt(flagCursor.getColumnIndexOrThrow("pinned")) > 0,
                        flagCursor.getInt(flagCursor.getColumnIndexOrThrow("read")) > 0,
                        flagCursor.getLong(flagCursor.getColumnIndexOrThrow("timestamp")));

                flagMap.put(pbid, flags);
            }
        }
        return flagMap;
    }

    /**
     * Return the given PBIDs that are not stored in the database
     *
     * @return a list of PBIDs
     */
    public static List<Long> getMissingPbids(Long... allBreaches) {
        // Copied into an ArrayList because the list from Arrays.asList is fixed-size and would
        // reject remove.
        List<Long> missing = new ArrayList<>(Arrays.asList(allBreaches));
        SQLiteDatabase db = AppServices.getAccount().getReadableDatabase();
        Pair<String, String[]> placeholders = AlertUtils.buildInClauseFromArray(allBreaches);

        //compare with known breaches set with the full set, and return missing.
        try (Cursor cursor = db.query("breaches",
                new String[]{"pbid"},
                "pbid in " + placeholders.first,
                placeholders.second,
                null, null, null)) {

            while (cursor.moveToNext()) {
                // getLong returns a long, which cannot narrow to remove(int), so it is boxed and
                // remove(Object) runs. Each stored row removes only one occurrence, so input [5,
                // 7, 5] with 5 stored yields [7, 5].
                missing.remove(cursor.getLong(cursor.getColumnIndexOrThrow("pbid")));
            }
        }
        return missing;
    }

    /**
     * Returns the details worth applying: null entries and entries with a null reported breach are
     * dropped. Pbids not yet stored are kept, as are those whose acknowledged flag differs from
     * the stored one. Duplicate pbids keep the last entry, and output order follows the HashMap,
     * not the input.
     */
    public static List<BreachDetails> filterUnchangedAcknowledged(List<BreachDetails> breaches) {
        List<BreachDetails> validBreaches = breaches.stream().map(BreachStore::nullIfInvalid)
                .filter(Objects::nonNull).collect(Collectors.toList());

        Map<Long, BreachDetails> breachMap = new HashMap<>();
        for (BreachDetails details : validBreaches) {
            breachMap.put(details.getReported().pbid, details);
        }

        SQLiteDatabase db = AppServices.getAccount().getReadableDatabase();
        Pair<String, String[]> placeholders = AlertUtils
                .buildInClauseFromArray(breachMap.keySet().toArray(new Long[]{}));

        // Drop details whose acknowledged state already matches the stored one
        try (Cursor cursor = db.query("breaches",
                new String[]{"pbid", "acknowledged"},
                "pbid in " + placeholders.first,
                placeholders.second,
                null, null, null)) {

            while (cursor.moveToNext()) {
                // Boxed to Long so the lookup matches the map's Long keys.
                Long pbid = cursor.getLong(cursor.getColumnIndexOrThrow("pbid"));
                boolean dbAcknowledged = cursor.getInt(cursor.getColumnIndexOrThrow("acknowledged")) > 0;
                BreachDetails details = breachMap.get(pbid);
                if (details != null && details.getReported().acknowledged == dbAcknowledged) {
                    breachMap.remove(pbid);
                }
            }
        }

        return new ArrayList<>(breachMap.values());
    }

    public static List<Breach> getAllBreaches() {
        // Null asks getBreaches for every breach rather than a pbid subset.
        return getBreaches(null);
    }

    private static BreachDetails nullIfInvalid(BreachDetails details) {
        return (details == null || details.getReported() == null) ? null : details;
    }

    /**
     * Scores are written in the order getBreaches returns breaches. When it returns null, every
     * entry stays 0.0f.
     */
    public static float[] getScores(long[] ids) {
        List<Breach> breaches = getBreaches(Arrays.asList(AlertUtils.toLongObjectArray(ids)));

        float[] scores = new float[ids.length];
        for (int i = 0; breaches != null && i < breaches.size(); ++i) {
            scores[i] = breaches.get(i).score;
        }

        return scores;
    }

    /**
     * True only if the pbid's row has pinned equal to 1. An unknown pbid gives false. '1' + "" is
     * simply the string "1".
     */
    public static boolean isPinned(long pbid) {
        SQLiteDatabase db = AppServices.getAccount().getWritableDatabase();
        try (Cursor query = db.query("breaches", new String[]{"pinned"},
                "pbid == ? and pinned == ?",
                new String[]{pbid + "", '1' + ""}, null, null, null, "1")) {
            return query.moveToFirst();
        }
    }

    /**
     * Same query shape as isPinned, on the read column.
     */
    public static boolean isRead(long pbid) {
        SQLiteDatabase db = AppServices.getAccount().getWritableDatabase();
        try (Cursor query = db.query("breaches", new String[]{"read"},
                "pbid == ? and read == ?",
                new String[]{pbid + "", '1' + ""}, null, null, null, "1")) {
            return query.moveToFirst();
        }
    }

    public static void acknowledge(long pbid) {
        setAcknowledged(pbid, true);
    }

    /**
     * The id argument is matched against the pbid column, not _id.
     */
    public static void setAcknowledged(long id, boolean acknowledged) {
        SQLiteDatabase db = AppServices.getAccount().getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("acknowledged", acknowledged ? 1 : 0);
        db.update("breaches", values, "pbid = ?", new String[]{String.valueOf(id)});
    }

    public static void setAcknowledgedAll(long[] pbids, boolean acknowledged) {
        SQLiteDatabase db = AppServices.getAccount().getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("acknowledged", acknowledged ? 1 : 0);
        StringBuilder placeholders = new StringBuilder();
        String[] pbidsAsStrings = new String[pbids.length];

        // Emits one "?" per pbid, comma-separated. For example, pbids {3, 9} give "pbid in (?,?)"
        // with arguments {"3", "9"}.
        for (int i = 0; i < pbids.length; i++) {
            if (placeholders.length() > 0) {
                placeholders.append(",");
            }
            placeholders.append("?");
            pbidsAsStrings[i] = pbids[i] + "";
        }

        final String inSql = " in (" + placeholders.toString() + ")";

        db.update("breaches", values,
                "pbid" + inSql,
                pbidsAsStrings);
    }

    /**
     * Same IN-list update as setAcknowledgedAll, with the placeholders and string arguments built
     * by AlertUtils.
     */
    public static void setReadAll(boolean read, long... pbids) {
        SQLiteDatabase db = AppServices.getAccount().getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("read", read ? 1 : 0);
        List<Long> readIds = Arrays.asList(AlertUtils.toLongObjectArray(pbids));
        db.update(
                "breaches",
                values,
                "pbid in " + AlertUtils.buildPlaceholders(readIds),
                AlertUtils.toStringArray(readIds));
    }

    public static void setReadForModel(String model, float score, boolean read) {
        // A null or empty model returns with no update.
        if (model == null || model.length() == 0)
            return;

        SQLiteDatabase db = AppServices.getAccount().getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("read", read ? 1 : 0);
        // Marks every row of the model at or above the score threshold. The float is bound as its
        // string form, so 0.5f becomes "0.5".
        db.update("breaches", values,
                "model = ? and score >= ?",
                new String[]{model, String.valueOf(score)});
    }

    /**
     * Runs only when an upgrade crosses version 14: 12 to 15 migrates, while 14 to 15 does
     * nothing. The old table is renamed, and a new one is created with a unique pbid index. Rows
     * are then copied without _id or pinned, so new ids are assigned and pinned takes its default
     * of 0.
     */
    public static void upgradeSchema(SQLiteDatabase db, int from, int to) {
        if (from <= 13 && to >= 14) {
            //change breaches table schema
            db.execSQL("ALTER TABLE breaches ADD pinned DEFAULT 0;");
            db.execSQL("ALTER TABLE breaches RENAME TO oldBreaches;");

            db.execSQL("CREATE TABLE IF NOT EXISTS `breaches` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `pbid` INTEGER, `uid` TEXT, `score` REAL, `timestamp` INTEGER, `model` TEXT, `device` INTEGER, `acknowledged` INTEGER DEFAULT 0, `read` INTEGER DEFAULT 0, `pinned` INTEGER DEFAULT 0, FOREIGN KEY(`model`) REFERENCES `models`(`uuid`) ON UPDATE NO ACTION ON DELETE NO ACTION , FOREIGN KEY(`device`) REFERENCES `devices`(`did`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
            db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_breaches_pbid` ON `breaches` (`pbid`)");
            db.execSQL("CREATE INDEX IF NOT EXISTS `index_breaches_model` ON `breaches` (`model`)");
            db.execSQL("CREATE INDEX IF NOT EXISTS `index_breaches_device` ON `breaches` (`device`)");

            //move to new table
            Cursor c = db.query("oldBreaches", null, null, new String[]{}, null, null, null);
            // Closes the cursor in finally so it is released even if a column lookup throws.
            try {
                while (c.moveToNext()) {
                    ContentValues v = new ContentValues();
                    v.put("pbid", c.getLong(c.getColumnIndexOrThrow("pbid")));
                    v.put("uid", c.getString(c.getColumnIndexOrThrow("uid")));
                    v.put("score", c.getDouble(c.getColumnIndexOrThrow("score")));
                    v.put("timestamp", c.getLong(c.getColumnIndexOrThrow("timestamp")));
                    v.put("model", c.getString(c.getColumnIndexOrThrow("model")));
                    v.put("device", c.getLong(c.getColumnIndexOrThrow("device")));
                    v.put("acknowledged", c.getInt(c.getColumnIndexOrThrow("acknowledged")));
                    v.put("read", c.getInt(c.getColumnIndexOrThrow("read")));
                    // Because pbid is now unique, a later old row with the same pbid replaces an
                    // earlier one.
                    db.insertWithOnConflict("breaches", null, v, SQLiteDatabase.CONFLICT_REPLACE);
                }
            } finally {
                c.close();
            }
        }
    }

    /**
     * Immutable holder for one row's pinned, read and timestamp values as returned by
     * getFlagsByPbid.
     */
    public static class BreachFlags {
        public final boolean pinned;
        public final boolean read;
        @Nullable
        public final Long timestamp;

        public BreachFlags(boolean pinned, boolean read, @Nullable Long timestamp) {
            this.pinned = pinned;
            this.read = read;
            this.timestamp = timestamp;
        }
    }
}

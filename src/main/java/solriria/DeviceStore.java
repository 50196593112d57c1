/*
 * Static helpers read and write device rows in the account's SQLCipher database, fetched on each
 * call from AppServices.getAccount(). Name formatting starts from getDeviceName, which picks the
 * first non-empty of label, hostname, IP and MAC; getDeviceDisplayName and getDeviceNameById build
 * on it. queryDeviceInfos turns cursor rows into DeviceSummary objects and can add IP lists from
 * the Room DAO. Pinned state lives in the devices table's pinned column, which addPinnedColumn
 * adds during an upgrade past version 13. saveBreachDevice keeps that flag across a replacing
 * insert by doing the read and the write under one class lock.
 */
package solriria;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.util.Pair;

import androidx.annotation.WorkerThread;

import app.devices.DeviceSummary;
import app.logging.Logger;
import settings.BreachListSettings;
import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.models.json.DeviceAutocompleteMatch;
import com.zallenia.zallenia.utilities.AlertUtils;
import com.zallenia.zallenia.utilities.BreachDevice;
import com.zallenia.zallenia.ui.NavbarTab;
import ui.FilterCategory;

import threading.MainThread;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.sqlcipher.database.SQLiteDatabase;

public class DeviceStore {

    /**
     * Matches the query as a substring of hostname, IP address or label and returns at most 10
     * rows. An empty label falls back to hostname, then to IP. For example, a query "cam" on a row
     * with an empty label and hostname "cam-01" yields a match titled "cam-01".
     */
    public static List<DeviceAutocompleteMatch> searchDevices(String query) {
        // Precondition: callers must be off the main thread.
        MainThread.assertNotMainThread();

        String[] columns = { "_id", "did", "ip_address", "hostname", "label" };
        SQLiteDatabase db = AppServices.getAccount().getReadableDatabase();
        String formattedQuery = "%" + query + "%";
        List<DeviceAutocompleteMatch> matches = new ArrayList<>();
        try (Cursor cursor = db.query("devices", columns,
                "hostname LIKE ? OR ip_address LIKE ? OR label LIKE ?",
                new String[]{formattedQuery, formattedQuery, formattedQuery}, null, null, null, "10")
        ) {
            while (cursor.moveToNext()) {
                long did = cursor.getLong(cursor.getColumnIndexOrThrow("did"));
                String ip = cursor.getString(cursor.getColumnIndexOrThrow("ip_address"));
                String hostname = cursor.getString(cursor.getColumnIndexOrThrow("hostname"));
                String label = cursor.getString(cursor.getColumnIndexOrThrow("label"));

                if (label == null || label.isEmpty()) {
                    if (hostname != null && !hostname.isEmpty()) {
                        label = hostname;
                    } else {
                        label = ip;
                    }
                }

                matches.add(new DeviceAutocompleteMatch(label, "title", label, did));
            }
        } catch (Exception e) {
            // Any database failure is logged and rethrown unchecked, so callers see an exception
            // rather than an empty or partial list.
            Logger.wtf(e);
            throw new RuntimeException(e);
        }
        return matches;
    }

    /**
     * Returns the _id of the first devices row with this did, or -1 when did is null or no row
     * matches.
     */
    private static long findDeviceRowId(SQLiteDatabase db, Long did) {
        if (did == null) {
            return -1;
        }

        String[] columns = new String[] {
                "_id",
                "did"
        };

        String selection = "did = ?";
        String[] selectionArgs = new String[]{did.toString()};
        String sortOrder = null;
        String limit = "1";
        Cursor cursor = db.query("devices", columns, selection, selectionArgs, null, null, sortOrder, limit);

        long rowId = -1;
        if (cursor.moveToFirst()) {
            try {
                rowId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
            } catch (IllegalArgumentException e) {
                e.getLocalizedMessage();
            }
        }
        cursor.close();
        return rowId;
    }

    /**
     * Wraps the list query for one did. When that query returns null or finds nothing, a
     * placeholder from DeviceSummary.createUnknown is returned instead of an empty result.
     */
    public static DeviceSummary getDeviceInfo(Context context, Long did) {
        List<DeviceSummary> list = getDeviceInfos(context, Collections.singletonList(did));
        if (list == null || list.size() < 1) {
            return DeviceSummary.createUnknown(context, did);
        }
        else {
            return list.get(0);
        }
    }

    public static List<DeviceSummary> getDeviceInfos(Context context, List<Long> didList) {
        // Full lookup: IP lists included, extra details included, breaches not loaded.
        return queryDeviceInfos(context, didList, false, false, false);
    }

    /**
     * Builds one DeviceSummary per cursor row, in cursor order. Returns null when the account
     * helper yields no cursor or anything throws. Otherwise returns a list, possibly empty, that
     * leaves out rows the summary could not bind.
     */
    public static List<DeviceSummary> queryDeviceInfos(
            Context context,
            List<Long> didList,
            boolean ignoreIpAddresses,
            boolean ignoreExtraDetails,
            boolean loadBreaches
    ) {
        // Joined up front only for the failure log in the catch below.
        String didsStr = AlertUtils.joinToString(didList, ",");
        net.sqlcipher.Cursor cursor = null;
        try {
            // ignoreExtraDetails picks the plain device query; otherwise the details-with-filters
            // query runs.
            if (ignoreExtraDetails) {
                cursor = AppServices.getAccount().queryDevices(didList);
            } else {
                cursor = AppServices.getAccount().queryDeviceDetailsWithFilters(didList);
            }
            List<DeviceSummary> list = new ArrayList<>();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // With ignoreIpAddresses the summary gets null instead of the IP list looked
                    // up by this row's did, which saves one DAO call per row.
                    DeviceSummary deviceSummary = new DeviceSummary(context, cursor,
                            ignoreIpAddresses ? null : AppServices.getRoomDb().getSysalertDao()
                                    .getIpAddresses(cursor.getLong(cursor.getColumnIndexOrThrow("did"))),
                            loadBreaches);
                    // Unbound rows are skipped, so the list can be shorter than didList.
                    if (!deviceSummary.isLoaded()) {
                        Logger.verbose("Failed to bind info to Device with cursor");
                        continue;
                    }
                    list.add(deviceSummary);
                }
                cursor.close();
            } else {
                Logger.verbose("Failed to pull device info : cursor null");
                return null;
            }
            return list;
        } catch (Exception e) {
            Logger.verbose("Failed to get device info for dids %s", didsStr);
        }
        // Reached only after an exception, so the cursor opened before it is closed here.
        if (cursor != null) {
            cursor.close();
        }
        return null;
    }

    /**
     * Returns the given dids that have no devices row, in input order. Each did found in the table
     * removes one matching element from the copy. For example, input 1, 2, 3 with rows for 1 and 3
     * gives [2].
     */
    public static List<Long> getMissingDids(Long ...didList) {
        List<Long> missingDids = new ArrayList<Long>(Arrays.asList(didList));
        SQLiteDatabase db = AppServices.getAccount().getReadableDatabase();
        // pair.first is appended after "did in " as the clause text, and pair.second is cast to
        // its argument array.
        Pair pair = AlertUtils.buildInClauseFromArray(didList);
        try (Cursor cursor = db.query("devices",
                new String[] { "did" },
                "did in " + pair.first, (String[]) pair.second, null, null, null)) {
            while (cursor.moveToNext()) {
                long did = cursor.getLong(cursor.getColumnIndexOrThrow("did"));
                // did is boxed here, so remove(Object) runs and deletes by value, not by index.
                missingDids.remove(did);
            }
        }
        return missingDids;
    }

    /**
     * Lists one (model name, parent name) pair per breach model name on this device. The saved
     * breach list settings decide the filters and the order.
     */
    public static ArrayList<Pair<String, String>> getBreachSummaries(Context context, long did) {
        ArrayList<Pair<String, String>> cases = new ArrayList<>();

        BreachListSettings state = new BreachListSettings().register();

        // acknowledgedFilter == 0 hides acknowledged breaches, and readFilter == 1 keeps only unread
        // ones.
        boolean hideAcknowledged = state.acknowledgedFilter == 0;
        boolean unreadOnly = state.readFilter == 1;
        // Rows are grouped by model name. Score and timestamp take the group maximum; read and
        // acknowledged take the minimum, so a group counts as unread if any of its rows has read
        // 0. The filters added below apply before grouping, so filtered-out rows never enter these
        // aggregates.
        String sqlQuery = "select _id,uuid,name,device,model, max(score) as score, max(timestamp) as timestamp, min(read) as read, min(acknowledged) as acknowledged" +
                " from breaches join (select uuid,name from models) on uuid == model" +
                " where device == ?";
        if (hideAcknowledged) {
            sqlQuery += " and acknowledged == 0";
        }
        if (unreadOnly) {
            sqlQuery += " and read == 0";
        }
        sqlQuery += " group by name order by ";
        // sortOrder 0 orders by highest score; any other value orders by newest timestamp.
        if (state.sortOrder == 0) {
            sqlQuery += "score desc";
        } else {
            sqlQuery += "timestamp desc";
        }

        SQLiteDatabase db = AppServices.getAccount().getReadableDatabase();
        Cursor cursor = db.rawQuery(sqlQuery, new String[]{String.valueOf(did)});

        if (cursor != null) {
            while (cursor.moveToNext()) {
                String name = BreachModelRepository.getModelName(cursor);
                String parentName = BreachModelRepository.getParentName(cursor);
                cases.add(new Pair<>(name, parentName));
            }
            cursor.close();
        }

        return cases;
    }

    private DeviceStore() {}

    /**
     * The cursor must be positioned on a row. Returns the first non-empty value among label,
     * hostname, IP address and MAC address. If none is set, returns "Device-<did>" when a did
     * column exists, else "Unknown device". A null cursor also gives "Unknown device". A cursor
     * lacking any of the four columns makes getColumnIndexOrThrow throw IllegalArgumentException,
     * and the catch then returns "Unknown device".
     */
    public static String getDeviceName(Cursor cursor) {
        try {
            String[] columnNames = new String[] {
                    "label",
                    "hostname",
                    "ip_address",
                    "mac_address",
            };
            if (cursor != null) {
                for (String columnName : columnNames) {
                    if (cursor.getColumnIndexOrThrow(columnName) != -1) {
                        String columnVal = cursor.getString(cursor.getColumnIndexOrThrow(columnName));
                        if (columnVal != null && columnVal.length() > 0) {
                            return columnVal;
                        }
                    }
                }
                if (cursor.getColumnIndex("did") != -1) {
                    return "Device-" + cursor.getLong(cursor.getColumnIndexOrThrow("did"));
                }
            }
        } catch (IllegalArgumentException e) {
            Logger.tag("MainActivity").debug("getName failed, %s", e.getLocalizedMessage());
        }
        return "Unknown device";
    }

    public static String getDeviceDisplayName(Cursor cursor) {
        String deviceName = getDeviceName(cursor);
        // Strips a leading "saas::" in any letter case, e.g. "SaaS::mail" becomes "mail". A name
        // of exactly "saas::" is returned unchanged, because the name must be longer than six
        // characters.
        if (deviceName.length() > 6 && deviceName.substring(0, 6).toLowerCase(Locale.ROOT).equals("saas::")) {
            return deviceName.substring(6);
        }
        return deviceName;
    }

    public static long getRowIdForDid(long did) {
        SQLiteDatabase db = AppServices.getAccount().getReadableDatabase();
        // Returns -1 when no row has this did.
        return findDeviceRowId(db, did);
    }

    public static String getDeviceNameById(long did) {
        SQLiteDatabase db = AppServices.getAccount().getReadableDatabase();
        // Selects every column getDeviceName reads, so its fallback order applies to this device.
        String[] columnNames = {
                "did",
                "label",
                "hostname",
                "ip_address",
                "mac_address",
        };
        Cursor cursor = db.query("devices", columnNames,
                "did = ?",
                new String[]{""+did},
                null, null, null, "1");
        // The finally block closes the cursor on both return paths.
        try {
            if (!cursor.moveToFirst()) {
                return "Unknown device";
            }
            return getDeviceName(cursor);
        } finally {
            cursor.close();
        }
    }

    /**
     * Returns the non-empty values that come after the one getDeviceName would pick, joined by
     * dashes.
     */
    static String buildDeviceDescription(android.database.Cursor cursor) {
        try {
            StringBuilder descriptionBuilder = new StringBuilder();
            String[] columnNames = new String[] {
                    "label",
                    "hostname",
                    "ip_address",
                    "mac_address",
            };
            if (cursor != null) {
                // The first non-empty value is skipped; the remaining ones are joined with " - "
                boolean addDash = false;
                for (String columnName : columnNames) {
                    if (cursor.getColumnIndexOrThrow(columnName) != -1) {
                        String columnVal = cursor.getString(cursor.getColumnIndexOrThrow(columnName));
                        if (columnVal != null && columnVal.length() > 0) {
                            if (addDash) {
                                // Prevents a separator in front of the first appended value.
                                if (descriptionBuilder.length() > 0) {
                                    descriptionBuilder.append(" - ");
                                }
                                descriptionBuilder.append(columnVal);
                            } else {
                                addDash = true;
                            }
                        }
                    }
                }
                if (descriptionBuilder.length() > 0) {
                    return descriptionBuilder.toString();
                } else if (cursor.getColumnIndex("did") != -1) {
                    return "Device-" + cursor.getLong(cursor.getColumnIndexOrThrow("did"));
                }
            }
        } catch (IllegalArgumentException e) {
            Log.w("MainActivity", "getName failed, " + e.getLocalizedMessage());
        }
        return "";
    }

    /**
     * Returns (name, hue) pairs for the tags linked to this device through device_tags.
     */
    public static ArrayList<Pair<String, Long>> getDeviceTags(Context context, long did) {
        // Expands to: select tags._id, name, hue from tags, device_tags where device_tags.did = ?
        // and device_tags.tag_id = tags.tag_id order by tags._id asc.
        String query = String.format("select %s.%s, %s, %s from %s, %s where %s.%s = ? and %s.%s = %s.%s order by %s.%s asc",
                "tags",
                "_id",
                "name",
                "hue",
                "tags",
                "device_tags",
                "device_tags",
                "did",
                "device_tags",
                "tag_id",
                "tags",
                "tag_id",
                "tags",
                "_id"
                );
        SQLiteDatabase database = AppServices.getAccount().getReadableDatabase();
        Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(did)});

        ArrayList<Pair<String, Long>> tags = new ArrayList<>();
        while (cursor.moveToNext()) {
            try {
                String tagName = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                long tagHue = cursor.getLong(cursor.getColumnIndexOrThrow("hue"));
                tags.add(new Pair<>(tagName, tagHue));
            }
            catch (IllegalArgumentException e) {
                e.getLocalizedMessage();
            }
        }

        cursor.close();
        return tags;
    }

    /**
     * True only when a row for this did has pinned = 1; an unknown did gives false.
     */
    public static boolean isDevicePinned(long did) {
        SQLiteDatabase database = AppServices.getAccount().getWritableDatabase();
        try (Cursor cursor = database.query(
                "devices",
                new String[]{"pinned"},
                "did == ? and pinned == ?",
                new String[]{did+"","1"},
                null, null, null, "1")
        ) {
            if (cursor.moveToFirst()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs only when an upgrade crosses from version 13 or lower to 14 or higher, e.g. 12 to 15
     * but not 14 to 15. Existing rows take pinned 0 from the default.
     */
    public static void addPinnedColumn(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion <= 13 && newVersion >= 14) {
            db.execSQL("ALTER TABLE devices ADD pinned INTEGER DEFAULT 0;");
        }
    }

    /**
     * Maps each given did to its pinned flag. Every did starts as false, so a did without a row
     * stays false, and a stored pinned value above 0 becomes true. Duplicate dids collapse into
     * one key.
     */
    @WorkerThread
    public static Map<Long, Boolean> getPinnedStates(Long[] dids) {
        MainThread.assertNotMainThread();
        Map<Long, Boolean> states = new HashMap<>();
        for (Long did : dids) {
            states.put(did, false);
        }
        Pair pair = AlertUtils.buildInClauseFromArray(dids);
        SQLiteDatabase database = AppServices.getAccount().getWritableDatabase();
        // This query form takes raw SQL, with the IN clause from pair.first, and binds pair.second
        // as its arguments.
        try (Cursor cursor = database.query(
                "SELECT did,pinned FROM devices WHERE did IN " + pair.first,
                (Object[]) pair.second
        )) {
            while (cursor.moveToNext()) {
                long did = cursor.getLong(cursor.getColumnIndexOrThrow("did"));
                int pinned = cursor.getInt(cursor.getColumnIndexOrThrow("pinned"));
                states.put(did, pinned > 0);
            }
        }
        return states;
    }

    /**
     * Updates only an existing row; a did with no devices row is not created here.
     */
    public static void setDevicePinned(long did, boolean pinned) {
        SQLiteDatabase database = AppServices.getAccount().getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("pinned", pinned ? 1 : 0);
        database.update("devices", values,
                "did == ?", new String[]{did+""});
        AppServices.getUserSession().filterBy(FilterCategory.DEVICES);
    }

    /**
     * The pinned read and the write share one lock on DeviceStore.class, so no other locked store
     * can change the row between them. The current flag is passed on because the replacing insert
     * writes a whole new row.
     */
    public static void saveBreachDevice(BreachDevice bd) {
        synchronized (DeviceStore.class) {
            boolean isPinned = isDevicePinned(bd.did);
            storeBreachDevice(bd, isPinned);
        }
    }

    /**
     * Writes bd as a devices row with the given pinned flag. When the insert conflicts with a
     * stored row, REPLACE deletes that row first. A field left null in bd is therefore not kept
     * from the old row; it takes the column default. Any failure is logged and dropped.
     */
    public static void storeBreachDevice(BreachDevice bd, boolean isPinned) {
        try {
            // Entering this lock again from saveBreachDevice is allowed, because Java monitors are
            // reentrant.
            synchronized (DeviceStore.class) {
                SQLiteDatabase database = AppServices.getAccount().getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("pinned", isPinned);
                values.put("did", bd.did);
                if (bd.typeName != null) {
                    values.put("type_name", bd.typeName);
                }
                if (bd.hostname != null) {
                    values.put("hostname", bd.hostname);
                }
                if (bd.ipAddress != null) {
                    values.put("ip_address", bd.ipAddress);
                }
                if (bd.macAddress != null) {
                    values.put("mac_address", bd.macAddress);
                }
                if (bd.label != null) {
                    values.put("label", bd.label);
                }
                if (bd.credentials != null) {
                    values.put("credentials", bd.credentials);
                }
                if (bd.subnet != null) {
                    values.put("subnet", bd.subnet);
                }
                if (bd.subnetLabel != null) {
                    values.put("subnet_label", bd.subnetLabel);
                }
                database.insertWithOnConflict("devices",
                        null, values, SQLiteDatabase.CONFLICT_REPLACE);
                // IP addresses are replaced in the Room DAO only when bd carries a list; a null
                // list leaves the stored IPs untouched.
                if (bd.ips != null) {
                    AppServices.getRoomDb().getSysalertDao().replaceIpAddresses(bd.did, bd.ips);
                }
            }
        } catch (Exception e) {
            Logger.verbose("Failed to store breach device %s", bd.did);
        }
    }
}

/*
 * Keeps breach-model metadata in the models table and answers queries about models and the
 * breaches raised under them. saveModel writes or overwrites a model row along with its tactics
 * and tags. It holds the class lock that setPinned also takes, so a pin change cannot be lost
 * between reading and replacing a row. Readers build BreachModel objects, per-device breach
 * summaries, the highest score and counts, and the string helpers split hierarchical names such as
 * "A / B / C" into a parent path and a last part.
 */
package solriria;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Pair;

import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.filtering.AlertsFilterSettings;
import com.zallenia.zallenia.models.json.BreachModel;

import app.breach.list.ModelsListFragment;

import app.logging.Logger;

import settings.BreachListSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BreachModelRepository {
    /**
     * Returns everything before the last " / " segment of the cursor's name column. For example,
     * "Net / Scan / Ping" gives "Net / Scan". A null name, or one without the separator, gives
     * "None".
     */
    public static String getParentName(Cursor data) {
        String inName = data.getString(data.getColumnIndexOrThrow("name"));

        if (inName != null) {
            String[] parts = inName.split(" / ");
            if (parts.length > 1) {
                StringBuilder builder = new StringBuilder();
                Boolean hasSeparator = false;
                // Copying all but the last element drops the leaf. The flag places the separator
                // only between kept parts, never before the first one.
                for (String part : Arrays.copyOf(parts, parts.length - 1)) {
                    if (hasSeparator) {
                        builder.append(" / ");
                    } else {
                        hasSeparator = true;
                    }
                    builder.append(part);
                }
                return builder.toString();
            }
        }
        return "None";
    }

    /**
     * Returns the _id of the first row with this uuid, or -1 when none exists or the column cannot
     * be read. saveModel treats any value not above zero as a new model.
     */
    private static long getModelId(SQLiteDatabase db, String modelUid) {
        long result = -1L;
        Cursor modelId = db.query("models",
                new String[]{"_id", "uuid"},
                "uuid = ?", new String[]{modelUid},
                null, null, null, "1");
        if (modelId.moveToFirst()) {
            try {
                result = modelId.getLong(
                        modelId.getColumnIndexOrThrow("_id"));
            } catch (IllegalArgumentException e) {
                Logger.verbose(e.getLocalizedMessage());
            }
        }
        modelId.close();
        return result;
    }

    /**
     * Builds one (name, description) pair per device that has breaches of modelId. Filtering and
     * ordering come from the saved breach-list settings.
     */
    public static ArrayList<Pair<String, String>> getBreachesForModel(Context context, String modelId) {

        ArrayList<Pair<String, String>> result = new ArrayList<>();
        BreachListSettings state = new BreachListSettings().register();
        int acknowledgedFilter = state.acknowledgedFilter;
        String selection = "select _id,label,hostname,ip_address,mac_address,device,model, max(score) as score, max(timestamp) as timestamp, min(read) as read, min(acknowledged) as acknowledged from breaches join (select did,label,hostname,ip_address,mac_address from devices) on did == device where model == ?";
        // An acknowledged filter of 0 keeps only unacknowledged breaches, and a read filter of 1
        // keeps only unread ones. These conditions must be appended before the group by clause, so
        // they drop breach rows before the per-device max and min are taken.
        if (acknowledgedFilter == 0) {
            selection += " and acknowledged == 0";
        }
        if (state.readFilter == 1) {
            selection += " and read == 0";
        }
        // Grouping by did collapses each device's breaches into one row. That row carries the
        // highest score, the latest timestamp and the lowest read and acknowledged flags.
        selection += " group by did order by ";

        // Sort order 0 ranks devices by highest score; any other value ranks them by most recent
        // breach.
        if (state.sortOrder == 0) {
            selection += "score desc";
        } else {
            selection += "timestamp desc";
        }
        Cursor search = AppServices.getAccount().getReadableDatabase().rawQuery(selection, new String[]{modelId});

        if (search != null) {
            while (search.moveToNext()) {
                String deviceName = DeviceStore.getDeviceName(search);
                String deviceDescription = DeviceStore.buildDeviceDescription(search);

                result.add(new Pair<>(deviceName, deviceDescription));
            }
            search.close();
        }
        return result;
    }

    /**
     * Returns null when no row has this uuid. Otherwise it builds the model from the row plus tags
     * and tactics fetched from the Room DAOs, with an empty second list in its MITRE details.
     * compliance is true only when the stored value is exactly 1.
     */
    @Nullable
    public static BreachModel getModel(String modelId) {
        Cursor query = AppServices.getAccount().getReadableDatabase()
                .query("models",
                        new String[]{"name", "phid", "description",
                                "top_directory", "compliance", "category"},
                        "uuid=?", new String[]{modelId}, null, null, null, "1");
        // The finally block closes the cursor both on the early return and on the fall-through to
        // null.
        try {
            if (query.moveToNext()) {
                String name = query.getString(query.getColumnIndexOrThrow("name"));
                long phid = query.getLong(query.getColumnIndexOrThrow("phid"));
                String description = query.getString(query.getColumnIndexOrThrow("description"));
                String topDir = query.getString(query.getColumnIndexOrThrow("top_directory"));
                String mitreCategory = query.getString(query.getColumnIndexOrThrow("category"));
                boolean compliance = query.getInt(query.getColumnIndexOrThrow("compliance")) == 1;

                List<String> tags = AppServices.getRoomDb().getDeviceDao().getTagsForModel(modelId);
                List<String> tactics = AppServices.getRoomDb().getNotificationDao().getTactics(modelId);

                BreachModel breachModel = new BreachModel(modelId, name, description, phid, mitreCategory, compliance, tags.toArray(new String[0]));
                breachModel.setMitreDetails(new BreachModel.MitreDetails(tactics, new ArrayList<>()));
                return breachModel;
            }
        } finally {
            query.close();
        }
        return null;
    }

    /**
     * Returns the highest breach score recorded for modelId. It returns -1 when the model has no
     * breaches, because grouping an empty match yields no row.
     */
    public static float getMaxScore(String modelId) {
        Cursor modelCursor = AppServices.getAccount().getReadableDatabase()
                .rawQuery("SELECT max(score) as score from breaches WHERE model=? group by model", new String[]{modelId});
        try {
            if (modelCursor.moveToFirst()) {
                return modelCursor.getFloat(modelCursor.getColumnIndexOrThrow("score"));
            }
        } finally {
            modelCursor.close();
        }
        return -1;
    }

    /**
     * Counts the rows returned by the models-list query for these filter settings, passing an
     * empty second argument. Returns 0 when that query yields no cursor.
     */
    public static int getBreachCount(AlertsFilterSettings settings) {
        int modelCount = 0;
        Cursor resultSet = ModelsListFragment.buildModelsQuery(settings, "");
        if (resultSet != null) {
            modelCount = resultSet.getCount();
            resultSet.close();
        }
        String.valueOf(modelCount);
        return modelCount;
    }

    /**
     * True only when a row with this uuid has pinned equal to 1; a missing model and an unpinned
     * one both give false.
     */
    public static boolean isPinned(@NotNull String modelId) {
        Cursor modelCursor = AppServices.getAccount().getWritableDatabase()
                .query("models", new String[]{"pinned"},
                        "uuid == ? and pinned == ?",
                        new String[]{modelId, "1"}, null, null, null, "1");
        try {
            return modelCursor.moveToFirst();
        } finally {
            modelCursor.close();
        }
    }

    /**
     * Returns the leaf of the cursor's name, so "Net / Scan / Ping" gives "Ping"; a null name
     * gives "Unknown".
     */
    public static String getModelName(Cursor data) {
        String inName = data.getString(data.getColumnIndexOrThrow("name"));
        if (inName == null) {
            return "Unknown";
        }
        return getLastPart(inName, " / ");
    }

    /**
     * "::" is checked before " / ". So "Core::Scan / Ping" splits on "::" and gives "Scan / Ping",
     * and a name with neither divider is returned whole.
     */
    public static String getShortName(String fullName) {
        if (fullName.contains("::")) {
            return getLastPart(fullName, "::");
        }

        if (fullName.contains(" / ")) {
            return getLastPart(fullName, " / ");
        }
        return fullName;
    }

    /**
     * String.split treats divider as a regular expression and drops trailing empty strings. So "a
     * / b / c" gives "c" and "a / " gives "a". A name equal to the divider yields an empty array
     * and therefore "Unknown".
     */
    public static String getLastPart(String name, String divider) {
        String[] parts = name.split(divider);
        if (parts.length > 0) {
            return parts[parts.length - 1];
        }
        return "Unknown";
    }

    public static void upgradeModelsTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs only when crossing from 13 or earlier to 14 or later. Existing rows take the column
        // defaults, so every model starts unpinned and non-compliant with a null category.
        if (oldVersion <= 13 && newVersion >= 14) {
            db.execSQL("ALTER TABLE models ADD pinned INTEGER DEFAULT 0;");
            db.execSQL("ALTER TABLE models ADD category TEXT;");
            db.execSQL("ALTER TABLE models ADD compliance INTEGER DEFAULT 0;");
        }
    }

    /**
     * A static synchronized method locks the class object, the same monitor saveModel holds. A pin
     * change therefore cannot land between saveModel reading the flag and replacing the row. A
     * uuid with no row updates nothing.
     */
    public static synchronized void setPinned(@NotNull String modelId, boolean pinned) {
        SQLiteDatabase db = AppServices.getAccount().getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("pinned", pinned ? 1 : 0);
        db.update("models", values, "uuid == ?", new String[]{modelId});
    }

    /**
     * Save model info to database
     *
     * @param model Model object to save
     */
    public static void saveModel(BreachModel model) {
        synchronized (BreachModelRepository.class) {
            SQLiteDatabase db = AppServices.getAccount().getWritableDatabase();
            ContentValues dbValues = new ContentValues();
            // When a row already exists, its _id and current pinned flag are carried into the
            // replace. replace then deletes that row and inserts these values under the same key.
            // Without the flag, pinned would fall back to the column default of 0.
            long modelId = getModelId(db, model.uuid);
            if (modelId > 0L) {
                dbValues.put("_id", modelId);
                dbValues.put("pinned", isPinned(model.uuid));
            }
            dbValues.put("uuid", model.uuid);
            dbValues.put("name", model.modelName);
            dbValues.put("description", model.modelDescription);
            // A null category is stored as an empty string.
            dbValues.put("category", model.category == null ? "" : model.category);
            dbValues.put("compliance", model.compliance);
            dbValues.put("phid", model.phid);
            dbValues.put("top_directory", ModelFilters.extractFilterName(model.modelName));
            db.replace("models", null, dbValues);
            //save model tactics
            List<String> tacticsList = model.getMitreDetails().getTactics();
            AppServices.getRoomDb().getNotificationDao().saveTactics(model.uuid, tacticsList);
        }
        // Tactics are saved inside the lock together with the row. Tags and the extracted filter
        // are written after the lock is released.
        saveModelTags(model);
        ModelFilters.addExtractedFilter(model.modelName);
    }

    private static void saveModelTags(BreachModel model) {

        // Tags are replaced only when the model has tag names, so a model saved without tags keeps
        // any tags stored earlier.
        if (model.hasTagNames()) {
            AppServices.getRoomDb().getDeviceDao().replaceTags(model.uuid, Arrays.asList(model.getModelTagNames()));
        }
    }

    /**
     * The private constructor means the class is used only through its static methods.
     */
    private BreachModelRepository() {}
}

/*
 * Maintains the "model_filters" table of model category names. It seeds the default categories,
 * derives a category from a model name's first segment, and lists the stored categories with
 * whether each one is applied. Inserts use CONFLICT_IGNORE, so a row the table rejects is skipped
 * and returns -1. Only an insert that returns an id of 0 or more refreshes the user session with
 * syncPreferences followed by filterBy(ALL). Every database failure is logged at verbose level and
 * swallowed.
 */
package solriria;

import android.content.ContentValues;
import android.database.Cursor;

import com.zallenia.zallenia.base.AppServices;

import app.logging.Logger;
import app.solriria.BreachManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import net.sqlcipher.database.SQLiteDatabase;

import settings.SelectableItem;

import ui.FilterCategory;

import org.jetbrains.annotations.NotNull;

public class ModelFilters {
    /**
     * Seeded in a single transaction by addDefaultFilters.
     */
    public final static String[] defaultFilters = {
            "Anomalous Connection",
            "Anomalous File",
            "Anomalous Server Activity",
            "Solriria",
            "Compliance",
            "Compromise",
            "Device",
            "Infrastructure",
            "Multiple Device Correlations",
            "SaaS",
            "System",
            "Test",
            "Unusual Activity",
    };

    /**
     * Spaces are part of the separator, so only " / " splits and a bare "/" does not. When a name
     * contains "::", that separator is used instead.
     */
    private static final Pattern slashPattern = Pattern.compile(" / ");
    private static final Pattern doubleColonPattern = Pattern.compile("::");

    /**
     * Load the default model categories into the database
     */
    public static void addDefaultFilters() {
        SQLiteDatabase db = AppServices.getAccount().getWritableDatabase();
        // With no database the defaults are skipped rather than throwing.
        if (db == null) {
            Logger.verbose("Failed to load defaults : null cache");
            return;
        }

        try {
            insertFiltersBulk(db, Arrays.asList(defaultFilters));
        } catch (Exception ignored) {
            Logger.verbose("Failed to add default filters");
        }
    }

    /**
     * A single insert outside any transaction, using a fresh writable handle.
     */
    private static void addFilter(String text) {
        final SQLiteDatabase writableDatabase = AppServices.getAccount().getWritableDatabase();

        insertFilter(writableDatabase, text);
    }

    private static void insertFilter(SQLiteDatabase db, String text) {
        try {
            ContentValues values = new ContentValues();
            values.put("filter_name", text);
            long insertId = db.insertWithOnConflict("model_filters", null, values, SQLiteDatabase.CONFLICT_IGNORE);
            // A skipped duplicate returns -1, so the session is refreshed only when a new name is
            // actually added.
            if (insertId >= 0) {
                final BreachManager sessionManager = AppServices.getUserSession();
                sessionManager.syncPreferences();
                sessionManager.filterBy(FilterCategory.ALL);
            }
        } catch (Exception ignored) {
            Logger.verbose("Failed to add filter %s", text);
        }
    }

    /**
     * Extract a filter category name from a model name, then add it to the filter list
     *
     * @param name name of the model being processed
     */
    public static void addExtractedFilter(String name) {
        // An empty result covers a null, an empty or a separator-led name, and nothing is inserted
        // in that case.
        final String filterName = extractFilterName(name);
        if (!filterName.isEmpty()) {
            addFilter(filterName);
        }
    }

    private static void insertFilterRow(SQLiteDatabase db, String text) {
        try {
            ContentValues values = new ContentValues();
            values.put("filter_name", text);
            // Same insert-and-refresh rule as insertFilter, used by the bulk path.
            long insertId = db.insertWithOnConflict("model_filters", null, values, SQLiteDatabase.CONFLICT_IGNORE);
            if (insertId >= 0) {
                final BreachManager sessionManager = AppServices.getUserSession();
                sessionManager.syncPreferences();
                sessionManager.filterBy(FilterCategory.ALL);
            }
        } catch (Exception ignored) {
            Logger.verbose("Failed to add filter %s", text);
        }
    }

    /**
     * All inserts share one transaction, which is committed only if the loop finishes.
     * insertFilterRow catches its own errors, so one failing name does not stop the rest.
     */
    private static void insertFiltersBulk(SQLiteDatabase db, List<String> names) {
        // insert in bulk
        db.beginTransactionNonExclusive();
        try {
            for (String name : names) {
                insertFilterRow(db, name);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * List model category names from the database
     *
     * @return list of model category names
     */
    private static List<SelectableItem> loadFilters() {
        // Rows come back sorted by filter_name ascending. Each row's applied state comes from
        // AppliedFilterDao by _id. If an exception occurs, the items collected before it are
        // returned.
        List<SelectableItem> filters = new ArrayList<>();

        try {
            final SQLiteDatabase writableDatabase = AppServices.getAccount().getWritableDatabase();
            Cursor c = writableDatabase
                    .rawQuery(String.format("select * from %s order by %s asc",
                            "model_filters", "filter_name"),
                            new String[]{}
                    );
            while (c.moveToNext()) {
                final int id = c.getInt(c.getColumnIndexOrThrow("_id"));
                filters.add(new SelectableItem(id,
                        c.getString(c.getColumnIndexOrThrow("filter_name")),
                        AppliedFilterDao.isFilterApplied(id))
                );
            }
            c.close();
        } catch (Exception ignored) {
            Logger.verbose("Failed to get filters");
        }
        return filters;
    }

    /**
     * Extract the default model category from a model name. Eg. SaaS::other activity::model name -> SaaS
     * This is always the top level.
     *
     * @param modelName model name
     * @return Model category.
     */
    @NotNull
    public static String extractFilterName(String modelName) {
        // Returns the text before the first separator. "SaaS::other activity::model name" gives
        // "SaaS", and "Device / New Host" gives "Device". "A / B::C" contains "::", so it gives "A
        // / B". A name with no separator comes back whole, and "::X" gives "".
        String name = "";
        if (modelName != null && !modelName.isEmpty()) {
            try {
                final Pattern pattern = modelName.contains("::") ? doubleColonPattern : slashPattern;

                final String[] split = pattern.split(modelName);
                if (split.length > 0) name = split[0];
            } catch (Exception ignored) {
                Logger.verbose("Failed to extract filters");
            }
        }
        return name;
    }

    /**
     * Get all model category names from the database.
     *
     * @return List of model category names
     */
    @NotNull
    public static List<SelectableItem> getFilters() {
        // Public entry point that reloads from the database on every call.
        return loadFilters();
    }
}

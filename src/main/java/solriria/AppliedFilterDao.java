/*
 * Stores which model filters are applied, as rows of filter ids in applied_filter.
 * getAppliedFilters joins those ids to model_filters to get their names, and isFilterApplied tests
 * a single id. saveAppliedFilters makes the table match a given list: it deletes every other id,
 * then inserts each listed one through insertAppliedFilter and insertFilterRow. Each query and
 * write runs while holding the shared dbLock monitor. The three entry points that fetch the
 * database log errors instead of throwing, so callers get a partial list, false, or no change.
 */
package solriria;

import android.content.ContentValues;
import android.database.Cursor;

import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.base.SdkVersionCheck;

import java.util.ArrayList;
import java.util.List;

import settings.SelectableItem;

import app.logging.Logger;

import net.sqlcipher.database.SQLiteDatabase;

public class AppliedFilterDao {
    /**
     * Shared monitor for this class's reads and writes. Java monitors are reentrant, so
     * insertFilterRow can take it again while saveAppliedFilters already holds it.
     */
    private static final Object dbLock = new Object();

    public static List<SelectableItem> getAppliedFilters() {
        final List<SelectableItem> filters = new ArrayList<>();
        try {
            final SQLiteDatabase readableDatabase = AppServices.getAccount().getReadableDatabase();
            synchronized (dbLock) {
                // This is an inner join, so an applied id with no matching model_filters._id row
                // is left out of the result.
                final Cursor cursor = readableDatabase.rawQuery(
                        String.format(
                                "select * from %s join %s on %s == %s",
                                "applied_filter",
                                "model_filters",
                                "filter_id",
                                "model_filters._id"
                        ),
                        new String[]{});
                while (cursor.moveToNext()) {
                    // Each item gets the filter id, the filter_name column and true as its third
                    // argument.
                    filters.add(new SelectableItem(
                            cursor.getInt(cursor.getColumnIndexOrThrow("filter_id")),
                            cursor.getString(cursor.getColumnIndexOrThrow("filter_name")),
                            true));
                }
                cursor.close();
            }
        } catch (final Exception ex) {
            // When an error is caught, the method returns whatever rows were added before the
            // failure.
            Logger.verbose("Failed to get applied filters");
        }
        return filters;
    }

    public static boolean isFilterApplied(int filterId) {
        try {
            final SQLiteDatabase readableDatabase = AppServices.getAccount().getReadableDatabase();
            synchronized (dbLock) {
                final Cursor cursor = readableDatabase.rawQuery(
                        String.format(
                                "select * from %s where %s = ?",
                                "applied_filter",
                                "filter_id"
                        ),
                        new String[]{String.valueOf(filterId)});
                // Any number of matching rows counts as applied: one row or several both return
                // true.
                int count = cursor.getCount();
                cursor.close();
                return count != 0;
            }
        } catch (final Exception ex) {
            Logger.verbose("Failed to query applied filters");
        }
        // Also reached when the query throws, so a failed query reads the same as "not applied".
        return false;
    }

    public static void saveAppliedFilters(List<SelectableItem> filters) {
        if (filters == null) {
            return;
        }
        try {
            synchronized (dbLock) {
                // The writable database is fetched inside the lock, so the delete and the inserts
                // run in one locked section.
                final SQLiteDatabase writableDatabase = AppServices.getAccount().getWritableDatabase();
                // The transaction lets the delete and the inserts commit together when
                // setTransactionSuccessful is reached.
                writableDatabase.beginTransactionNonExclusive();
                try {
                    final Object[] ids = new Object[filters.size()];
                    StringBuilder tokenBuilder = new StringBuilder();
                    // Builds one placeholder per filter. For example, ids {4, 7, 9} give
                    // "filter_id NOT IN (?,?,?)" bound to 4, 7, 9, which deletes the rows of every
                    // other filter. An empty list yields "NOT IN ()".
                    for (int i = 0; i < filters.size(); i++) {
                        ids[i] = filters.get(i).itemId;
                        if (tokenBuilder.length() > 0) {
                            tokenBuilder.append(",");
                        }
                        tokenBuilder.append("?");
                    }
                    // Remove all of the applied filters except the list that we want to keep
                    writableDatabase.delete(
                            "applied_filter",
                            "filter_id NOT IN (" + tokenBuilder.toString() + ")",
                            ids
                    );
                    // A failed insert is logged and skipped. The loop goes on, and the transaction
                    // is still marked successful.
                    for (SelectableItem filter : filters) {
                        try {
                            insertAppliedFilter(writableDatabase, filter);
                        } catch (Exception ex) {
                            Logger.warn(ex, "Failed to save applied filter! Filter ID: " + filter.itemId);
                        }
                    }
                    writableDatabase.setTransactionSuccessful();
                } finally {
                    // If setTransactionSuccessful was not reached, ending the transaction rolls
                    // back the delete and the inserts.
                    writableDatabase.endTransaction();
                }
            }
        } catch (final Exception ex) {
            Logger.warn(ex, "Failed to save applied filters");
        }
    }

    /**
     * Only filterId goes into the row. With CONFLICT_IGNORE, an insert that hits a constraint is
     * skipped without an error.
     */
    public static void insertFilterRow(final SQLiteDatabase writableDatabase, final String filterName, final long filterId) {
        final ContentValues values = new ContentValues();
        values.put("filter_id", filterId);
        synchronized (dbLock) {
            writableDatabase.insertWithOnConflict(
                    "applied_filter",
                    null,
                    values,
                    SQLiteDatabase.CONFLICT_IGNORE);

            SdkVersionCheck.isFeatureEnabled(10);
            return;
        }
    }

    /**
     * Passes the item's label and itemId to insertFilterRow.
     */
    public static void insertAppliedFilter(final SQLiteDatabase writableDatabase, final SelectableItem filter) {
        insertFilterRow(writableDatabase, filter.label, filter.itemId);
    }
}

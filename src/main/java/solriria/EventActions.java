/*
 * Maps event uids to subjects, and subjects to navigation actions run later against MainActivity.
 * It also holds SQL helpers that delete duplicate rows or clear a table. parseEventSubject
 * resolves a uid through BreachStore, then through the solriria repository. getActionForSubject
 * picks a factory by event type. Each factory returns an Action whose apply either posts
 * navigation straight to the main thread, or first runs work on BackgroundExecutor and then posts
 * the navigation to the main thread.
 */
package solriria;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.zallenia.zallenia.antigenas.actions.SolririaAction;
import com.zallenia.zallenia.antigenas.actions.SolririaIdentifier;
import com.zallenia.zallenia.breach.BreachDetailsFragment;
import com.zallenia.zallenia.breach.BreachHolder;
import com.zallenia.zallenia.devices.DeviceDetailsFragment;
import com.zallenia.zallenia.main.MainActivity;
import com.zallenia.zallenia.main.solriria.SolririaDetailsFragment;
import com.zallenia.zallenia.services.notifications.ZalleniaEventSubject;
import com.zallenia.zallenia.services.notifications.NotifiableEventType;
import com.zallenia.zallenia.utilities.Action;

import solriria.epoxy.SolririaRepository;

import app.logging.Logger;

import executors.BackgroundExecutor;

import emails.EmailDetailsFragment;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.zensavex.NocDetailsFragment;

import app.ptn.details.PtnDetailsFragment;

import threading.MainThread;

public class EventActions {

    /**
     * Parses event subjects and builds the navigation actions that open them,
     * plus a few table cleanup helpers.
     */

    @Nullable
    public static ZalleniaEventSubject parseEventSubject(String eventUid) {
        // A positive pbid makes the uid a breach, checked before the solriria lookup. Zero or a
        // negative value falls through.
        final long id = BreachStore.getPbidByUid(eventUid);
        if (id > 0) {
            return new ZalleniaEventSubject(NotifiableEventType.BREACH, id);
        }
        // Reached only when the breach lookup gave zero or less. A found identifier builds a
        // subject through the identifier constructor instead of a type and id.
        final SolririaIdentifier solririaIdentifier = SolririaRepository.getInstance().findIdentifier(eventUid);
        if (solririaIdentifier != null) {
            return new ZalleniaEventSubject(solririaIdentifier);
        }
        // Neither the breach store nor the solriria repository knows this uid.
        return null;
    }

    /*
     * Deletes rows that share their values in the given columns with other rows,
     * keeping only the last row returned by the duplicate query.
     */

    public static void removeDuplicatesOnColumn(final SupportSQLiteDatabase db, final String dupe, final String col, final String pk) {
        // Wraps the single column in an array. For example, col "email" groups rows by that column
        // alone.
        removeDuplicates(db, dupe, new String[]{col}, pk);
    }

    public static void removeDuplicates(final SupportSQLiteDatabase db, final String table, final String[] columns, final String primaryColumn) {
        // try-with-resources closes the cursor after the transaction ends. An error from the query
        // or a delete is logged and swallowed, and the transaction then ends without being marked
        // successful, which rolls it back.
        try (final Cursor query = getDuplicateIdCursor(db, table, columns, primaryColumn)) {
            int removed = 0;
            db.beginTransaction();
            try {
                while (query.moveToNext()) {
                    // Skips only the final row of the whole cursor. For example, cursor ids 3, 8,
                    // 12 delete 3 and 8 and keep 12.
                    if (!query.isLast()) {
                        removed += removeByIdReturnCount(db, table, primaryColumn, query);
                    }
                }
                // Marks the transaction successful, so endTransaction commits the deletes.
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } catch (final Exception e) {
            Logger.wtf(e);
        }
    }

    @SuppressLint("DefaultLocale")
    private static Cursor getDuplicateIdCursor(final SupportSQLiteDatabase db, final String table, final String[] columns, final String primaryColumn) {
        final StringBuilder columnsSb = new StringBuilder();
        for (int i = 0; i < columns.length; i++) {
            if (columnsSb.length() > 0) {
                columnsSb.append(",");
            }
            columnsSb.append(columns[i]);
        }
        // Example: table "t", columns {"a","b"}, key "_id" gives "SELECT _id,dupCount FROM t JOIN
        // (SELECT a,b, COUNT(*) as dupCount FROM t GROUP BY a,b HAVING dupCount > 1) USING (a,b);".
        // Names are inserted as-is, so they must be valid SQL identifiers.
        final String selectQuery = String.format("SELECT %1$s,dupCount FROM %2$s JOIN (SELECT %3$s, COUNT(*) as dupCount FROM %2$s GROUP BY %3$s HAVING dupCount > 1) USING (%3$s);",
                primaryColumn, table, columnsSb.toString());
        // The query string runs as raw SQL. removeDuplicates closes the returned cursor.
        return db.query(selectQuery);
    }

    /**
     * Deletes the row the cursor points at and returns the number of rows removed.
     */
    private static int removeByIdReturnCount(final SupportSQLiteDatabase db, final String table,
                                             final String primaryColumn, final Cursor query) {
        // Reads the key of the cursor's current row. A missing column throws
        // IllegalArgumentException, which the caller's handler logs.
        final long id = query.getLong(query.getColumnIndexOrThrow(primaryColumn));
        // The id is a bound argument, but the table and column names are concatenated into the
        // SQL.
        db.execSQL("DELETE FROM " + table + " WHERE " + primaryColumn + " == ?;", new Object[]{id});
        // The count is a constant 1 per call, because execSQL reports nothing about affected rows.
        return 1;
    }

    @Nullable
    public static Action<MainActivity> getActionForSubject(final Context database, @NotNull final ZalleniaEventSubject eventSubject) {
        // Breach and solriria subjects get an action only while the item is still stored locally.
        // The other listed types always get one. Unlisted types, and missing items, return null.
        switch (eventSubject.getEventType()) {
            case SOLRIRIA_ACTION:
                // Checks that the repository still holds an action for this identifier before
                // building one.
                if (SolririaRepository.getInstance().getAction(eventSubject.getSolririaIdentifier()) != null) {
                    return EventActions.solririaAction(database, eventSubject.getSolririaIdentifier());
                }
                break;
            case BREACH:
                // A positive local id means the breach is stored. The pbid is wrapped in a
                // one-element array because breachAction takes an array.
                if (BreachStore.getIdByPbid(eventSubject.getId()) > 0) {
                    return EventActions.breachAction(database, new long[]{eventSubject.getId()});
                }
                break;
            case INCIDENT_EVENT:
                // This and the next three cases are keyed by the subject's string id, not its
                // numeric id.
                return EventActions.incidentAction(database, eventSubject.getStrId());

            case NOC_ALERT:
                return EventActions.nocAlertAction(database, eventSubject.getStrId());

            case PTN:
                return EventActions.ptnAction(database, (eventSubject.getStrId()));

            case AGE_NOTIFICATION:
                return EventActions.textFragmentAction(database, eventSubject.getStrId());
        }
        return null;
    }


    /**
     * Deletes all rows of the given table.
     */
    public static void clearTable(final SupportSQLiteDatabase db, final String table) {
        // The table name is concatenated as-is. With no WHERE clause, every row is deleted.
        db.execSQL("DELETE FROM " + table + ";");
    }


    @NonNull
    public static Action<MainActivity> forwardNotice(final Context context, final String strId) {
        // Nothing runs until apply is called. It then posts straight to the main thread, with no
        // background step.
        return mainActivity -> showNoticeOnUi(strId, mainActivity);
    }

    private static void showNoticeOnUi(String strId, final MainActivity mainActivity) {
        MainThread.post(() -> showNotice(mainActivity, strId));
    }

    private static void showNotice(final MainActivity mainActivity, String strId) {
        // Opens the incident group for this event id, unlike showMessage, which opens the single
        // event.
        mainActivity.openIncidentGroupForEvent(strId);
    }

    @Nullable
    public static Action<MainActivity> textFragmentAction(final Context context, final String body) {
        // Building the action does nothing. Calling apply moves to a background thread, which then
        // posts the navigation to the main thread.
        return mainActivity -> {
            showTextFragmentAsync(body, mainActivity);
        };
    }

    private static void showTextFragmentAsync(String body, MainActivity mainActivity) {
        // No data is loaded on the background thread here; it only posts the next step to the main
        // thread.
        BackgroundExecutor.get().execute(() -> showTextFragmentOnUi(mainActivity, body));
    }

    private static void showTextFragmentOnUi(final MainActivity mainActivity, String body) {
        MainThread.post(() -> showTextFragment(mainActivity,body));
    }

    private static void showTextFragment(MainActivity mainActivity, String body) {
        // Shows the body in an email details fragment, passing 0 as its float argument.
        mainActivity.navigateToFragment(EmailDetailsFragment.newInstance(body, 0.f));
    }


    @NotNull
    public static Action<MainActivity> nocAlertAction(final Context context, final String body) {
        // Same background-then-main-thread hop as textFragmentAction, but it opens a
        // NocDetailsFragment.
        return mainActivity -> {
            showSecondFragmentAsync(body, mainActivity);
        };
    }

    private static void showSecondFragmentAsync(String body, MainActivity mainActivity) {
        BackgroundExecutor.get().execute(() -> showSecondFragmentOnUi(mainActivity, body));
    }

    private static void showSecondFragmentOnUi(final MainActivity mainActivity, String body) {
        MainThread.post(() -> showSecondFragment(mainActivity, body));
    }

    private static void showSecondFragment(MainActivity mainActivity, String body) {
        mainActivity.navigateToFragment(NocDetailsFragment.newInstance(body));
    }

    @NotNull
    public static Action<MainActivity> ptnAction(final Context context, final String body) {
        // Same two-step hop, opening a PtnDetailsFragment with the given string.
        return mainActivity -> {
            showThirdFragmentAsync(body, mainActivity);
        };
    }

    private static void showThirdFragmentAsync(String body, MainActivity mainActivity) {
        BackgroundExecutor.get().execute(() -> showThirdFragmentOnUi(mainActivity, body));
    }

    private static void showThirdFragmentOnUi(final MainActivity mainActivity, String body) {
        MainThread.post(() -> showThirdFragment(mainActivity,body));
    }

    private static void showThirdFragment(MainActivity mainActivity, String body) {
        mainActivity.navigateToFragment(PtnDetailsFragment.newInstance(body));
    }

    @NonNull
    public static Action<MainActivity> incidentAction(final Context context, final String id) {
        // Posts straight to the main thread, where the incident event is opened by id.
        return mainActivity -> showMessageOnUi(id, mainActivity);
    }

    private static void showMessageOnUi(String body, final MainActivity mainActivity) {
        MainThread.post(() -> showMessage(mainActivity, body));
    }

    private static void showMessage(final MainActivity mainActivity, final String id) {
        mainActivity.openIncidentEventById(id);
    }


    /**
     * Creates an action for viewing a breach
     */
    @Nullable
    public static Action<MainActivity> breachAction(final Context context, final long[] pbid) {
        return new Action<MainActivity>() {
            private static void loadBreach(final long[] pbid, MainActivity mainActivity) {
                // Scores are read on the background thread, and both arrays then go to the main
                // thread for display.
                final float[] threatScore = BreachStore.getScores(pbid);
                MainThread.post(() -> showBreach(mainActivity, pbid, threatScore));
            }

            private static void showBreach(MainActivity mainActivity, long[] pbid, float[] threatScore) {
                final BreachHolder breachHolder = BreachHolder.newInstance(
                        pbid,
                        threatScore,
                        0,
                        BreachDetailsFragment.TitleDisplayType.MODEL_NAME, true);
                mainActivity.navigateToFragment(breachHolder);
            }

            @Override
            public void apply(final MainActivity activity) {
                // apply only schedules loadBreach and returns at once. Navigation happens later on
                // the main thread.
                BackgroundExecutor.get().execute(() -> loadBreach(pbid, activity));
            }
        };
    }

    /**
     * Creates an action for viewing an solriria model without a
     * known associated device.
     */
    @NotNull
    public static Action<MainActivity> solririaAction(final Context context, final SolririaIdentifier id) {
        return new Action<MainActivity>() {
            private static void loadAction(final SolririaIdentifier id, final MainActivity mainActivity) {
                // The action is read again on the background thread. It can be null here even
                // though getActionForSubject checked it before building this Action.
                SolririaAction action = SolririaRepository.getInstance().getAction(id);
                MainThread.post(() -> showAction(mainActivity, id, action));
            }

            private static void showAction(final MainActivity mainActivity, final SolririaIdentifier id, final SolririaAction action) {
                // A null action gives a threat score of 0.
                final SolririaDetailsFragment fragment = SolririaDetailsFragment.newInstanceWithoutDevice(
                        id,
                        action == null ? 0.f : action.getThreatScore(),
                        true);
                mainActivity.navigateToFragment(fragment);
            }

            @Override
            public void apply(final MainActivity activity) {
                BackgroundExecutor.get().execute(() -> loadAction(id, activity));
            }
        };
    }

    /**
     * Creates an action for viewing a device.
     */
    @Nullable
    public static Action<MainActivity> deviceAction(final Context context, final long id) {
        return new Action<MainActivity>() {
            private static void showDevice(final MainActivity mainActivity, final long id) {
                final DeviceDetailsFragment fragment = DeviceDetailsFragment.newInstance(id, -1.0F);
                mainActivity.navigateToFragment(fragment);
            }

            @Override
            public void apply(final MainActivity activity) {
                // No background load is needed for a device: the fragment is built from the id and
                // shown directly on the main thread.
                MainThread.post(() -> showDevice(activity, id));
            }
        };
    }

}

/*
 * Reads and writes the incident_comments_link table, where each row pairs a local comment _id with
 * an incident uuid. getIncidentIdsForComment lists every incident uuid linked to one comment.
 * linkCommentToIncident writes one pair using a database handle the caller already holds.
 * IncidentCommentDao.storeComment calls it once for each incident uuid, inside its own try block,
 * so a thrown failure there makes storeComment return -1.
 */
package app.comments;

import android.content.ContentValues;
import android.database.Cursor;

import com.zallenia.zallenia.base.SdkVersionCheck;
import com.zallenia.zallenia.base.AppServices;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

import org.jetbrains.annotations.NotNull;

import app.logging.Logger;

public class IncidentCommentLinkDao {

    /**
     * @return a list of incident uuids associated with comment with id=commentId, or null if something failed
     */
    public static List<String> getIncidentIdsForComment(long commentId) {

        List<String> incidentIds;
        try {
            Cursor cursor = AppServices.getAccount().getWritableDatabase()
                    .rawQuery(
                            String.format(
                                    "select * from %s " +
                                            "where %s = ?",
                                    "incident_comments_link",
                                    "comment_id"),
                            new String[] {
                                    String.valueOf(commentId)
                            }
                    );
            if (cursor == null) {
                return null;
            }
            // The list is sized to the row count, and each link row adds one uuid. A comment
            // linked to two incidents yields two entries, and a comment with no links yields an
            // empty list rather than null.
            incidentIds = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                incidentIds.add(cursor.getString(cursor.getColumnIndexOrThrow("incident_id")));
            }
            cursor.close();
        } catch (Exception e) {
            // Any exception, including getColumnIndexOrThrow failing when the incident_id column
            // is missing, makes the method return null instead of a partial list.
            Logger.verbose("Failed to get incident Ids for comment with id=%s", commentId);
            return null;
        }

        return incidentIds;
    }

    /**
     * Links a comment to an incident
     */
    public static void linkCommentToIncident(@NotNull SQLiteDatabase db, String incidentUuid, long commentId) {
        try {
            SdkVersionCheck.isFeatureEnabled(8);

            ContentValues data = new ContentValues();
            data.put("comment_id", commentId);
            data.put("incident_id", incidentUuid);
            // With CONFLICT_IGNORE, a row that breaks a table constraint is skipped without an
            // exception. Only other failures reach the catch block below.
            db.insertWithOnConflict("incident_comments_link", null, data, SQLiteDatabase.CONFLICT_IGNORE);

            SdkVersionCheck.isFeatureEnabled(8);
        } catch (Exception e) {
            // The failure is passed on so the caller knows that the link was not written.
            Logger.verbose("Failed to add comment-incident link");
            throw new RuntimeException("Failed to add comment-incident link", e);
        }
    }
}

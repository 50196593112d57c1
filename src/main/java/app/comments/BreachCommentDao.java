package app.comments;

import android.content.ContentValues;
import android.database.Cursor;

import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.models.json.comments.BreachComment;
import com.zallenia.zallenia.models.json.comments.Comment;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

import app.logging.Logger;

/**
 * Static access to the breach_comments table. Read methods log and return null on any exception;
 * delete, update and count let exceptions propagate.
 */
public class BreachCommentDao {
    /**
     * Gets the next comment which is not yet sent to the server
     * @return A comment which needs to be sent to the server for a breach
     */
    public static BreachComment getFirstUnsentComment() {
        BreachComment comment = null;
        try {
            SQLiteDatabase db = AppServices.getAccount().getWritableDatabase();
            // Oldest row with sent = 0 and pending = 0. Rows marked by markPending are skipped
            // until clearPending resets them.
            Cursor cursor = db.rawQuery(
                    String.format("select * from %s " +
                                    "where %s = ? and %s = ? " +
                                    "order by %s asc limit 1",
                            "breach_comments",
                            "sent", "pending", "time"
                    ),
                    new String[] {
                            String.valueOf(0), String.valueOf(0)
                    }
            );
            // With no matching row, comment stays null. That is also what the catch returns, so
            // callers cannot tell "nothing to send" from a failure.
            if (cursor.moveToFirst()) {
                comment = new BreachComment();
                comment.irisEventType = "comment";
                comment.message = cursor.getString(cursor.getColumnIndexOrThrow("comment"));
                comment.pbid = cursor.getLong(cursor.getColumnIndexOrThrow("breach_id"));
                comment.timestamp = cursor.getLong(cursor.getColumnIndexOrThrow("time"));
                comment.username = cursor.getString(cursor.getColumnIndexOrThrow("username"));
                // Any stored value of 1 or more reads as sent.
                comment.sent = cursor.getInt(cursor.getColumnIndexOrThrow("sent")) >= 1;
                comment.id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
            }
            cursor.close();
        } catch (Exception e) {
            Logger.verbose("Failed to get breach comment to send");
            return null;
        }
        return comment;
    }

    /**
     * Gets all the comments associated with a breach
     * @param breachId The breach whose comments to retrieve
     * @return A list of comments
     */
    public static List<Comment> getCommentsForBreach(long breachId) {
        // Returns an empty list when the breach has no comments, and null only on failure.
        List<Comment> comments = null;
        try {
            SQLiteDatabase db = AppServices.getAccount().getWritableDatabase();
            Cursor cursor = db.rawQuery(
                    String.format("select * from %s where %s = ? order by %s asc",
                            "breach_comments", "breach_id", "time"),
                    new String[] { String.valueOf(breachId) }
            );
            if (cursor == null) {
                Logger.verbose("Failed to get list of comments : null cursor");
                return null;
            }
            comments = new ArrayList<>(cursor.getCount());
            String.valueOf(cursor.getCount());
            String.valueOf(breachId);
            while (cursor.moveToNext()) {
                BreachComment breachComment = new BreachComment();
                breachComment.irisEventType = "comment";
                breachComment.message = cursor.getString(cursor.getColumnIndexOrThrow("comment"));
                // Taken from the argument rather than the row, because the query already filters
                // on breach_id.
                breachComment.pbid = breachId;
                breachComment.timestamp = cursor.getLong(cursor.getColumnIndexOrThrow("time"));
                breachComment.username = cursor.getString(cursor.getColumnIndexOrThrow("username"));
                breachComment.sent = cursor.getInt(cursor.getColumnIndexOrThrow("sent")) >= 1;
                breachComment.id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                comments.add(breachComment);
            }
            cursor.close();
        } catch (Exception e) {
            Logger.verbose("Failed to get breach comments");
            return null;
        }
        return comments;
    }

    /**
     * Gets a comment by its ID if it is not yet sent to the server
     * @return The first comment with the ID
     */
    public static BreachComment getUnsentCommentById(long id) {
        BreachComment comment = null;
        try {
            SQLiteDatabase db = AppServices.getAccount().getWritableDatabase();
            // Same filter as getFirstUnsentComment plus _id. A row that exists but is sent or
            // pending yields null.
            Cursor cursor = db.rawQuery(
                    String.format("select * from %s " +
                                    "where %s = ? and %s = ? and %s = ? " +
                                    "order by %s asc limit 1",
                            "breach_comments",
                            "_id", "sent", "pending", "time"
                    ),
                    new String[] {
                            String.valueOf(id), String.valueOf(0), String.valueOf(0)
                    }
            );
            if (cursor.moveToFirst()) {
                comment = new BreachComment();
                comment.irisEventType = "comment";
                comment.message = cursor.getString(cursor.getColumnIndexOrThrow("comment"));
                comment.pbid = cursor.getLong(cursor.getColumnIndexOrThrow("breach_id"));
                comment.timestamp = cursor.getLong(cursor.getColumnIndexOrThrow("time"));
                comment.username = cursor.getString(cursor.getColumnIndexOrThrow("username"));
                comment.sent = cursor.getInt(cursor.getColumnIndexOrThrow("sent")) >= 1;
                comment.id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
            }
            cursor.close();
        } catch (Exception e) {
            Logger.verbose("Failed to get breach comment to send");
            return null;
        }
        return comment;
    }

    /**
     * Checks if a comment for a particular breach exists
     * @param breachId The breach to check comment for
     * @param eventUid The unique comment ID
     * @return true if there exists a comment with same eventUid for the breach, false otherwise
     */
    private static boolean commentExists(SQLiteDatabase db, long breachId, String eventUid) {
        boolean found = false;
        // Matches breach and event_uid together. The same uid under another breach counts as
        // absent.
        Cursor cursor = db.rawQuery(
                String.format("select * from %s " +
                        "where %s = ? and %s = ? limit 1",
                        "breach_comments", "breach_id", "event_uid"),
                new String[] { String.valueOf(breachId), String.valueOf(eventUid)}
        );
        if (cursor != null) {
            found = cursor.getCount() > 0;
            cursor.close();
        }
        String.valueOf(breachId);
        return found;
    }

    /**
     * Inserts a comment into the comments db table
     * @param comment The BreachComment to insert. Does not handle retrieving server comment id or uid
     * @param uid The uid of the comment if sent, otherwise null
     * @param sent Whether the comment has been sent or not
     * @return The id (_id) of the inserted comment, or -1 if it already exists or insert failed
     */
    private static long insertComment(BreachComment comment, String uid, boolean sent) {
        SQLiteDatabase db = AppServices.getAccount().getWritableDatabase();
        // The duplicate check runs only when a uid is given. Pending comments have no uid, so
        // identical pending rows can be inserted repeatedly.
        if (uid != null && commentExists(db, comment.pbid, uid)) {
            comment.toString();
            return -1;
        }

        ContentValues values = new ContentValues();
        values.put("breach_id", comment.pbid);
        values.put("comment", comment.message);
        values.put("time", comment.timestamp);
        values.put("username", comment.username);
        // Stored as 1 or 0, which the getters read back with >= 1.
        values.put("sent", sent ? 1 : 0);
        // Pending inserts leave event_uid unset.
        if (uid != null) {
            values.put("event_uid", uid);
        }

        comment.toString();
        // A constraint conflict is ignored rather than thrown; per the doc above, the result is
        // then -1.
        long id = db.insertWithOnConflict("breach_comments", null, values, SQLiteDatabase.CONFLICT_IGNORE);

        return id;
    }

    /**
     * Inserts a comment into the comments db table. Marks it as sent using the provided parameters.
     * @param comment The comment to insert
     * @param uid The uid of the comment
     */
    public static long insertSentComment(BreachComment comment, String uid) {
        // Returns -1 if this breach already has a comment with the same uid.
        return insertComment(comment, uid, true);
    }

    /**
     * Inserts a comment into the comments db table. Marks it as not sent.
     * @param comment The comment to insert
     */
    public static long insertPendingComment(BreachComment comment) {
        // No uid is passed, so this insert never runs the duplicate check.
        return insertComment(comment, null, false);
    }

    /**
     * Removes a comment entry from the database
     * @param id The ID of the comment to remove
     * @return The number of rows removed
     */
    public static int deleteComment(long id) {
        // Returns 0 if no row has this _id.
        String.valueOf(id);
        int rowsRemoved = AppServices.getAccount().getWritableDatabase().delete(
                "breach_comments",
                String.format("%s = ?", "_id"),
                new String[] { String.valueOf(id) }
        );
        String.valueOf(id);
        String.valueOf(rowsRemoved);
        return rowsRemoved;
    }

    /**
     * Sets pending = 0 so both unsent queries can return the row again. Returns the number of rows
     * updated, 0 for an unknown id.
     */
    public static int clearPending(long id) {
        SQLiteDatabase db = AppServices.getAccount().getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("pending", 0);
        return db.update(
                "breach_comments",
                values,
                String.format("%s = ?", "_id"),
                new String[] { String.valueOf(id) }
        );
    }

    /**
     * Sets pending = 1, which hides the row from both unsent queries until clearPending. Returns
     * the number of rows updated.
     */
    public static int markPending(long id) {
        SQLiteDatabase db = AppServices.getAccount().getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("pending", 1);
        return db.update(
                "breach_comments",
                values,
                String.format("%s = ?", "_id"),
                new String[] { String.valueOf(id) }
        );
    }

    /**
     * Get the number of comments for a breach
     * @param breachId The breach id
     */
    public static int countByBreachId(long breachId) {
        // Counts by loading every matching row. An unknown breach gives 0.
        SQLiteDatabase db = AppServices.getAccount().getWritableDatabase();
        Cursor cursor = db.rawQuery(
                String.format("select * from %s " +
                                "where %s = ?",
                        "breach_comments", "breach_id"),
                new String[] { String.valueOf(breachId) });
        int count = cursor.getCount();
        String.valueOf(count);
        String.valueOf(breachId);
        cursor.close();
        return count;
    }

}

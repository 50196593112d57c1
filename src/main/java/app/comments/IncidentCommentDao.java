package app.comments;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Pair;

import com.zallenia.zallenia.base.SdkVersionCheck;
import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.models.json.comments.Comment;
import com.zallenia.zallenia.models.json.comments.IncidentComment;
import com.zallenia.zallenia.utilities.AlertUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.logging.Logger;

/**
 * IncidentComments have one key difference to BreachComments. They are linked to incidents
 *
 * Comment data is stored in the tables:
 * - incident_comments
 *      stores comments
 * - incident_comments_link
 *      associates comments with incidents
 */
public class IncidentCommentDao {

    /**
     * Only static methods; never instantiated.
     */
    private IncidentCommentDao() {
    }

    /**
     * Gets a IncidentComment from the local storage matching the supplied data points
     * @param message The message of the comment
     * @param timestamp The timestamp of the comment
     * @param username The username of the comment
     * @return The comment if one is found, otherwise null
     */
    public static IncidentComment getUnsentComment(String message, long timestamp, String username) {
        IncidentComment comment = null;
        try {
            SQLiteDatabase db = AppServices.getAccount().getWritableDatabase();
            // Message, time and username form the same identity that findCommentId uses. Only rows
            // that are neither sent nor pending match.
            net.sqlcipher.Cursor cursor = db.rawQuery(
                    "select * from incident_comments " +
                            "WHERE sent=? and " +
                            "pending=? and " +
                            "comment=? and " +
                            "time=? and " +
                            "username=? " +
                            "order by time asc limit 1",
                    new String[] {
                            String.valueOf(0), String.valueOf(0),
                            message, String.valueOf(timestamp), username
                    }
            );
            // A null cursor and a missing match both return null.
            if (cursor == null) {
                return null;
            }
            try {
                if (cursor.moveToFirst()) {
                    comment = new IncidentComment(cursor);
                }
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            Logger.verbose("Failed to get incident comment to send");
            return null;
        }
        return comment;
    }

    /**
     * Gets all comments associated with the provided ids.
     * Joins the incident_comments_link table to find the comments linked to the given incident ids.
     * @return A list of comments, or null if something failed
     */
    public static List<Comment> getCommentsForIds(String[] uuids) {
        List<Comment> comments;
        try {
            SQLiteDatabase db = AppServices.getAccount().getWritableDatabase();
            // pair.first is inserted as the IN list text, and pair.second supplies its query
            // arguments.
            Pair<String, String[]> pair = AlertUtils.buildInClauseFromArray(uuids);
            // The subquery groups link rows by comment_id, so each comment appears at most once
            // even when it is linked to several of the given incidents.
            net.sqlcipher.Cursor cursor = db.rawQuery(
                    String.format("select * from %s " +
                                    "join " +
                                    "( " +
                                    "select * from %s " +
                                    "where %s in %s " +
                                    "group by %s " +
                                    ") " +
                                    "on %s == %s " +
                                    "order by %s asc",
                            "incident_comments", "incident_comments_link", "incident_id", pair.first, "comment_id",
                            "incident_comments._id", "comment_id", "time"
                    ),
                    pair.second
            );
            if (cursor == null) {
                Logger.verbose("Failed to get list of comments : null cursor");
                return null;
            }
            if (SdkVersionCheck.isFeatureEnabled(8)) {
                cursor.getCount();
            }
            comments = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                // A row that fails to convert is logged and left out. The rest of the list is
                // still returned.
                try {
                    comments.add(new IncidentComment(cursor));
                } catch (Exception e) {
                    Logger.verbose("Failed to extract incident comment from cursor");
                }
            }
            cursor.close();
        } catch (Exception e) {
            Logger.verbose("Failed to get list of comments for ids : %s", uuids.toString());
            return null;
        }
        return comments;
    }

    /**
     * Deletes a comment.
     * @return The number of deleted comments, or -1 if something failed
     */
    public static int deleteComment(long commentId) {
        // -1 marks a failure, distinct from 0 rows removed.
        int rowsRemoved = -1;
        try {
            rowsRemoved = AppServices.getAccount().getWritableDatabase().delete(
                    "incident_comments",
                    String.format("%s = ?", "_id"),
                    new String[] { String.valueOf(commentId) }
            );
            String.valueOf(commentId);
        } catch (Exception e) {
            Logger.verbose("Failed to remove incident comments for id %s", commentId);
        }
        return rowsRemoved;
    }

    /**
     * Inserts or updates the comment keyed by username, time and message, then links it to each
     * uuid. Returns the local _id, or -1. The class lock stops two callers both missing in
     * findCommentId and inserting the same comment twice.
     */
    private static long storeComment(@Nullable IncidentComment comment, @Nullable String[] incidentUuids, boolean isSent) {
        synchronized (IncidentCommentDao.class) {
            if (comment == null) {
                Logger.verbose("Failed to store comment : comment null");
                return -1;
            }
            if (incidentUuids == null) {
                Logger.verbose("Failed to store comment : iids null");
                return -1;
            }
            try {
                // Find the commentLocalId for this comment, if it exists
                SQLiteDatabase db = AppServices.getAccount().getWritableDatabase();
                Long commentLocalId = findCommentId(db, comment);

                // Prepare the data to store in the row for this comment
                ContentValues values = new ContentValues();
                values.put("username", comment.username);
                values.put("time", comment.timestamp);
                values.put("comment", comment.message);
                // An existing row's sent flag is overwritten, so storing a sent comment again as
                // pending resets it to 0.
                values.put("sent", isSent ? 1 : 0);
                // Every store clears pending, including when it updates an existing row.
                values.put("pending", 0);

                // If the comment didn't exist, we try to add it
                if (commentLocalId == null) {
                    // The comment did not exist in local storage, add it
                    long newId = db.insertWithOnConflict("incident_comments", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                    // A rejected insert returns -1. commentLocalId then stays null, and the check
                    // below returns -1.
                    if (newId >= 0) {
                        commentLocalId = newId;
                    }
                } else {
                    // The comment already exists, update its stored data
                    db.update(
                            "incident_comments",
                            values,
                            "_id=?",
                            new String[] { commentLocalId + "" }
                    );
                }

                if (commentLocalId == null || commentLocalId == -1) {
                    // Something failed, return
                    return -1;
                }

                SdkVersionCheck.isFeatureEnabled(8);
                comment.toString();

                // Add entries to the link table
                for (String commentUuid : incidentUuids) {
                    IncidentCommentLinkDao.linkCommentToIncident(db, commentUuid, commentLocalId);
                }
                Arrays.toString(incidentUuids);

                return commentLocalId;
            } catch (Exception e) {
                Logger.verbose("Failed to store comment");
                comment.toString();
            }
        }
        // Reached only when an exception was caught above.
        return -1;
    }

    public static long storeSentComment(IncidentComment comment, String[] incidentUuids) {
        return storeComment(comment, incidentUuids, true);
    }
    public static long storePendingComment(IncidentComment comment, String[] incidentUuids) {
        return storeComment(comment, incidentUuids, false);
    }

    /**
     * Convenience function to store a single comment for a single incident uuid
     */
    public static void storeCommentForIncident(IncidentComment comment) {
        // comment.uuid is used as the incident uuid, and the comment is stored as sent.
        String incidentUUID = comment.uuid;
        if (incidentUUID == null) {
            Logger.verbose("Failed to store incident comment : no incident uuid");
            return;
        }
        storeComment(comment, new String[] { incidentUUID }, true);
    }

    /**
     * Returns the _id of the first row with the same username, time and message, whatever its sent
     * or pending state. Returns null on no match or error. The cursor is closed by
     * try-with-resources.
     */
    private static @Nullable Long findCommentId(@NotNull SQLiteDatabase db, @NotNull IncidentComment comment) {
        // We deem a comment to be equal to another if they were posted by the same user at the
        // same time and they have the same message
        // The UID of the comments is ignored
        try (Cursor cursor = db.rawQuery(
                String.format("select * from %s " +
                                "where %s = ? and %s = ? and %s = ? " +
                                "limit 1",
                        "incident_comments",
                        "username", "time", "comment"
                ),
                new String[] {
                        comment.username, String.valueOf(comment.timestamp), comment.message
                }
        )) {
            if (cursor == null) {
                Logger.verbose("Failed to find comment : null cursor");
                return null;
            }
            if (cursor.moveToNext()) {
                return cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
            }
            return null;
        } catch (Exception e) {
            Logger.verbose("Failed on finding comment");
            return null;
        }
    }

    /**
     * Returns the number of rows updated, or -1 on an exception.
     */
    private static int updatePendingState(long commentId, boolean isPending) {
        try {
            SQLiteDatabase db = AppServices.getAccount().getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("pending", isPending ? 1 : 0);
            return db.update(
                    "incident_comments",
                    values,
                    String.format("%s = ?", "_id"),
                    new String[] { String.valueOf(commentId) }
            );
        } catch (Exception e) {
            Logger.verbose("Failed to update comment for pending");
            return -1;
        }
    }

    public static int clearPending(long commentId) {
        return updatePendingState(commentId, false);
    }

    public static int markPending(long commentId) {
        return updatePendingState(commentId, true);
    }
}

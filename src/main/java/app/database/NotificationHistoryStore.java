/*
 * Stores notification history and serves filtered pages of it through hand-built SQL. getHistory
 * adds an optional text search over four columns and an optional event-type filter taken from the
 * filter settings. It orders rows newest first and applies LIMIT and OFFSET, then runs the result
 * as a raw query whose arguments are gathered in placeholder order. Saving is insert-then-update,
 * and old entries are pruned by notification time.
 */
package app.database;

import androidx.annotation.Nullable;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.RawQuery;
import androidx.room.Update;
import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteQuery;

import com.zallenia.zallenia.db.room.entity.notifications.NotificationEntity;
import com.zallenia.zallenia.filtering.FilterSettings;
import com.zallenia.zallenia.filtering.NotificationsHistoryFilterSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import threading.MainThread;
import util.ArrayUtils;

public class NotificationHistoryStore {

    @Dao
    public interface NotificationHistoryDao {
        /**
         * The SQL is supplied at run time, and Room maps each row to a NotificationEntity.
         */
        @RawQuery
        List<NotificationEntity> rawQuery(SupportSQLiteQuery query);

        @Insert(onConflict = OnConflictStrategy.IGNORE)
        void insert(NotificationEntity... filters);

        @Update
        void update(NotificationEntity... filters);

        /**
         * The comparison is strict, so entries stamped exactly at the threshold are kept.
         */
        @Query("DELETE FROM notificationHistory WHERE notifyTime<:threshold")
        void deleteBefore(Date threshold);
    }

    private NotificationHistoryDao dao;

    public NotificationHistoryStore(NotificationHistoryDao dao) {
        this.dao = dao;
    }

    public List<NotificationEntity> getHistory(FilterSettings filter, @Nullable String query, int pageSize, int page) {
        MainThread.assertNotMainThread();
        // Arguments are appended in the same order as their placeholders appear in the SQL.
        var args = new Object[0];
        var builder = "";

        if (query != null) {
            builder += " WHERE ";
            builder += "(";
            builder += "title LIKE ? OR ";
            builder += "description LIKE ? OR ";
            builder += "subText LIKE ? OR ";
            builder += "bigText LIKE ?";
            builder += ")";

            // The search text is wrapped for a substring match, so "disk" becomes "%disk%", bound
            // once per column; a % or _ inside the text also acts as a LIKE wildcard.
            var bindQuery = "%" + query + "%";
            args = ArrayUtils.concat(args, new String[]{bindQuery, bindQuery, bindQuery, bindQuery});

            // From here on query holds the connector for the next clause, " AND " after the search
            // group or " WHERE " when there is none.
            query = " AND ";
        } else {
            query = " WHERE ";
        }

        // The empty default means no event-type filter is added.
        List<NotificationsHistoryFilterSettings.NotificationType> notifTypes = filter.getSettingValueOrDefault(NotificationsHistoryFilterSettings.NotificationTypeFilterSetting.class, new ArrayList<>());

        if (notifTypes.size() > 0) {
            // The set drops event types shared by several notification types; its order is
            // arbitrary, but the SQL and the values come from the same list, so they stay aligned.
            var eventTypes = new HashSet<Enum<?>>();
            for (var type : notifTypes) {
                eventTypes.addAll(Arrays.asList(type.getEventTypes()));
            }
            var clause = com.zallenia.zallenia.utilities.AlertUtils.buildInClause(eventTypes.stream()
                    .map(Enum::name)
                    .collect(Collectors.toList()));
            // clause.first is the SQL text placed after "in", and clause.second supplies the
            // matching enum names as arguments.
            builder += query + "eventType in " + clause.first;
            args = ArrayUtils.concat(args, (Object[]) clause.second);
        }

        // Paging values are placed in the SQL text rather than bound; with pageSize 20 and page 2
        // the tail is "ORDER BY notifyTime DESC LIMIT 20 OFFSET 40".
        builder = "SELECT * FROM notificationHistory" + builder +
                " ORDER BY notifyTime DESC LIMIT " + pageSize + " OFFSET " + pageSize * page;
        return dao.rawQuery(new SimpleSQLiteQuery(builder, args));
    }

    public void saveEntries(NotificationEntity... notifications) {
        dao.insert(notifications);
        // Existing entries are skipped by the insert and rewritten here, while new ones are
        // inserted and then updated with the same values.
        dao.update(notifications);
    }

    public void deleteBefore(Date threshold) {
        dao.deleteBefore(threshold);
    }

}

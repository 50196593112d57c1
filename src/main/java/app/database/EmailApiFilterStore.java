/*
 * Keeps the email API filter list in the database as Gson JSON, one row per filter id, and turns
 * rows back into filter objects. saveFilters replaces the stored set. It prunes ids that are no
 * longer present, both here and through the Room database's filter DAO, then inserts new rows and
 * refreshes existing ones. Both public methods check that they are not called on the main thread
 * before doing blocking database work.
 */
package app.database;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.models.json.emails.EmailAPIFilter;
import com.google.gson.Gson;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import email.EmailApiFilterEntity;
import threading.MainThread;

public class EmailApiFilterStore {

    /**
     * Room generates EmailApiFilterDaoImpl from these annotations.
     */
    @Dao
    public interface EmailApiFilterDao {
        @Query("SELECT * FROM emailApiFilters")
        List<EmailApiFilterEntity> getAll();

        @Insert(onConflict = OnConflictStrategy.IGNORE)
        void insert(EmailApiFilterEntity... filters);

        @Update
        void update(EmailApiFilterEntity... filters);

        /**
         * The vararg expands to one placeholder per id; an empty array removes all rows.
         */
        @Query("DELETE FROM emailApiFilters WHERE apiFilterID not in (:apiFilterIDs)")
        void deleteExcept(String... apiFilterIDs);
    }

    private EmailApiFilterDao dao;

    public EmailApiFilterStore(EmailApiFilterDao dao) {
        this.dao = dao;
    }

    public List<EmailAPIFilter> getFilters() {
        MainThread.assertNotMainThread();
        var gson = AppServices.getGson();
        // The query has no ORDER BY, so the order of the result is not defined.
        return dao.getAll()
                  .stream()
                  .map(f -> toFilter(gson, f))
                  .collect(Collectors.toList());
    }

    public void saveFilters(EmailAPIFilter... filters) {
        MainThread.assertNotMainThread();
        // Ids are taken in input order, for example ["a","b"] from filters with ids a and b.
        var filterIds = Arrays.stream(filters)
                              .map(EmailAPIFilter::getFilterID)
                              .collect(Collectors.toList());

        // Pruning runs first, so calling with no filters clears every stored filter.
        dao.deleteExcept(filterIds.toArray(new String[0]));
        // The same id list is applied to the filter DAO of the app's Room database, keeping its
        // rows to the same set of ids.
        AppServices.getRoomDb().getFilterDao().deleteExcept(filterIds.toArray(new String[0]));

        var filterEntities = Arrays.stream(filters)
                                   .map(f -> toEntity(f))
                                   .collect(Collectors.toList());

        // Insert new filters (existing ones are ignored), then update existing ones
        dao.insert(filterEntities.toArray(new EmailApiFilterEntity[0]));
        // Each DAO call commits in its own transaction, so the prune, insert and update steps are
        // not one atomic save.
        dao.update(filterEntities.toArray(new EmailApiFilterEntity[0]));
    }

    private static EmailAPIFilter toFilter(Gson gson, EmailApiFilterEntity entity) {
        // Gson returns null for null JSON text, so a row whose JSON column is null yields a null
        // element.
        return gson.fromJson(entity.getApiFilterJson(), EmailAPIFilter.class);
    }

    private static EmailApiFilterEntity toEntity(EmailAPIFilter filter) {
        // The whole filter, its id included, is serialized, and the id is also stored as the key
        // column.
        return new EmailApiFilterEntity(filter.getFilterID(), AppServices.getGson()
                                                                         .toJson(filter));
    }

}

/*
 * Converts recent-search records to Room entities and back, and forwards each call to the nested
 * DAO interface, which EmailSearchDaoImpl implements with the actual SQL. Reads are exposed as
 * LiveData mapped from entity lists, so the conversion runs again each time the underlying query
 * emits.
 */
package app.database;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.zallenia.zallenia.emails.RecentEmailAPIFieldSearchInfo;

import java.util.List;
import java.util.stream.Collectors;

import email.EmailSearchEntity;

public class EmailSearchRepository {

    private EmailSearchDao dao;

    public EmailSearchRepository(EmailSearchDao dao) {
        this.dao = dao;
    }

    private static EmailSearchEntity toFilter(RecentEmailAPIFieldSearchInfo info) {
        // Only the filter ID, time and value are copied; the three-argument constructor is given
        // no _id value.
        return new EmailSearchEntity(info.getApiFilterID(), info.getSearchTime(), info.getSearchValue());
    }

    public void saveAll(List<RecentEmailAPIFieldSearchInfo> searches) {
        // The list is turned into an array because the DAO takes varargs, so all entries go
        // through one insertAll call and therefore one transaction.
        dao.insertAll(searches.stream().map(EmailSearchRepository::toFilter).collect(Collectors.toList()).toArray(new EmailSearchEntity[0]));
    }

    public LiveData<List<RecentEmailAPIFieldSearchInfo>> observeRecent(String apiFilterID, int count) {
        // Transformations.map applies toInfoList on the main thread to each list that the DAO's
        // LiveData emits.
        return Transformations.map(
                dao.observeRecent(apiFilterID, count),
                EmailSearchRepository::toInfoList
        );
    }

    private static List toInfoList(List<EmailSearchEntity> list) {
        return list.stream().map(EmailSearchEntity::toInfo).collect(Collectors.toList());
    }

    public void deleteByValue(String apiFilterID, String value) {
        dao.deleteByValue(apiFilterID, value);
    }

    public void deleteExcept(String... keep) {
        dao.deleteExcept(keep);
    }

    public void deleteOlderThan(long timeMillis) {
        // The primitive long is boxed into the DAO's Long parameter, so this path never passes
        // null.
        dao.deleteOlderThan(timeMillis);
    }

    @Dao
    public interface EmailSearchDao {

        @Query("SELECT * FROM emailApiFilterRecentSearches WHERE apiFilterID = :apiFilterID ORDER BY searchTime DESC LIMIT :maxResults")
        LiveData<List<EmailSearchEntity>> observeRecent(String apiFilterID, int maxResults);

        @Insert(onConflict = OnConflictStrategy.REPLACE)
        void insertAll(EmailSearchEntity... entries);

        @Query("DELETE FROM emailApiFilterRecentSearches WHERE apiFilterID = :apiFilterID AND searchValue = :searchValue")
        void deleteByValue(String apiFilterID, String searchValue);

        @Query("DELETE FROM emailApiFilterRecentSearches WHERE apiFilterID not in (:apiFilterIDs)")
        void deleteExcept(String... apiFilterIDs);

        @Query("DELETE FROM emailApiFilterRecentSearches WHERE searchTime < :time")
        void deleteOlderThan(Long time);
    }
}

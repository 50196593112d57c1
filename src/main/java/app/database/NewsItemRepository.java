package app.database;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.RawQuery;
import androidx.room.Update;
import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteQuery;

import com.zallenia.zallenia.models.json.newsroom.NewsItem;
import com.zallenia.zallenia.models.json.newsroom.NewsItemAndLocalMeta;
import com.zallenia.zallenia.models.json.newsroom.NewsItemLocalMetadata;
import com.zallenia.zallenia.models.json.newsroom.NewsItemsSearchRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import news.NewsItemCache;
import news.NewsItemMetadata;

/**
 * Caches news items with their local read/pinned state in `newsItemCache` and `newsItemsMetadata`.
 */
public class NewsItemRepository {

    private final NewsItemDao dao;

    public NewsItemRepository(NewsItemDao dao) {
        this.dao = dao;
    }

    /**
     * Stores the items, refreshing those already cached; each new item gets unread, unpinned
     * metadata and existing metadata is kept.
     */
    public void insertAll(NewsItem... items) {
        NewsItemCache[] rows = new NewsItemCache[items.length];
        NewsItemMetadata[] metadata = new NewsItemMetadata[items.length];
        for (int i = 0; i < items.length; i++) {
            rows[i] = new NewsItemCache(items[i]);
            metadata[i] = new NewsItemMetadata(items[i].getId(), false, false);
        }
        dao.insertNewsItems(rows);
        dao.updateNewsItems(rows);
        dao.insertMetadata(metadata);
    }

    public List<NewsItemAndLocalMeta> getWithLocalMeta(List<NewsItem> items) {
        long[] ids = new long[items.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = items.get(i).getId();
        }
        Map<Long, NewsItemMetadata> metadata = new HashMap<>();
        for (NewsItemMetadata m : dao.getMetadataForIds(ids)) {
            metadata.put(m.getNewsItemID(), m);
        }
        List<NewsItemAndLocalMeta> result = new ArrayList<>(items.size());
        for (NewsItem item : items) {
            result.add(new NewsItemAndLocalMeta(item, toLocalMetadata(metadata.get(item.getId()))));
        }
        return result;
    }

    /**
     * Cached items whose title, description or CVE number contains the search text, newest first.
     */
    public List<NewsItemAndLocalMeta> findMatching(NewsItemsSearchRequest request) {
        String text = request.getSearchQuery() == null ? "" : request.getSearchQuery();
        String pattern = "%" + text + "%";
        List<NewsItemCache> rows = dao.queryNewsItems(new SimpleSQLiteQuery(
                "SELECT * FROM newsItemCache WHERE title LIKE ? OR description LIKE ? OR cveNumber LIKE ? ORDER BY publishTime DESC",
                new Object[]{pattern, pattern, pattern}));
        List<NewsItem> items = new ArrayList<>(rows.size());
        for (NewsItemCache row : rows) {
            items.add(row.toNewsItem());
        }
        return getWithLocalMeta(items);
    }

    /** Stores the item's read and pinned flags. */
    public void updateLocalMetadata(NewsItemAndLocalMeta item) {
        NewsItemLocalMetadata meta = item.getLocalMetadata();
        dao.updateMetadata(new NewsItemMetadata(item.getNewsItem().getId(), meta.isRead(), meta.isPinned()));
    }

    public NewsItemLocalMetadata getLocalMetadata(NewsItem item) {
        return toLocalMetadata(dao.getMetadata(item.getId()));
    }

    /**
     * Null when the item is not cached.
     */
    public NewsItemAndLocalMeta findById(long id) {
        NewsItemCache row = dao.getNewsItem(id);
        if (row == null) {
            return null;
        }
        return new NewsItemAndLocalMeta(row.toNewsItem(), toLocalMetadata(dao.getMetadata(id)));
    }

    private static NewsItemLocalMetadata toLocalMetadata(NewsItemMetadata metadata) {
        return metadata == null ? new NewsItemLocalMetadata(false, false) : metadata.toLocalMetadata();
    }

    @Dao
    public interface NewsItemDao {
        @Insert(onConflict = OnConflictStrategy.IGNORE)
        void insertNewsItems(NewsItemCache... newsItems);

        @Insert(onConflict = OnConflictStrategy.IGNORE)
        void insertMetadata(NewsItemMetadata... metadata);

        @Update
        void updateNewsItems(NewsItemCache... newsItems);

        @Update
        void updateMetadata(NewsItemMetadata... metadata);

        @Query("SELECT * FROM newsItemCache WHERE newsItemID = :id")
        NewsItemCache getNewsItem(long id);

        @Query("SELECT * FROM newsItemsMetadata WHERE newsItemID = :id")
        NewsItemMetadata getMetadata(long id);

        @Query("SELECT * FROM newsItemsMetadata WHERE newsItemID IN (:ids)")
        List<NewsItemMetadata> getMetadataForIds(long... ids);

        @RawQuery
        List<NewsItemCache> queryNewsItems(SupportSQLiteQuery query);
    }
}

/*
 * Serves paged news items and single-item loads, joining network NewsItems with local metadata
 * kept in Room. Page 0 is built on a background thread from local matches that are pinned. Later
 * pages come from the manager's search with the index reduced by one; those items are inserted
 * into Room, read back with metadata and stripped of pinned items, so pinned items appear only on
 * page 0. The unread setting is read once per call and applied on both paths. The single-item
 * loader runs its cache read, cache write and metadata lookup on BackgroundExecutor.
 */
package app.solriria;

import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.db.room.RoomDB;
import com.zallenia.zallenia.filtering.FilterSetting;
import com.zallenia.zallenia.models.json.newsroom.NewsItem;
import com.zallenia.zallenia.models.json.newsroom.NewsItemAndLocalMeta;
import com.zallenia.zallenia.models.json.newsroom.NewsItemLocalMetadata;
import com.zallenia.zallenia.models.json.newsroom.NewsItemsSearchRequest;
import com.zallenia.zallenia.ui.adapters.PagedAdapterWrapper.PageDataResponse;
import com.zallenia.zallenia.utilities.ValueSource;

import executors.BackgroundExecutor;
import data.fetch.CachingDataSource;
import data.fetch.DataSource;
import data.fetch.DataSource.DataResult;
import data.fetch.ImmediateResult;
import data.fetch.PendingResult;

import java.util.List;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

public class NewsRepository {
    private BreachManager appliance;
    private ValueSource<RoomDB> database;

    public NewsRepository(@NotNull BreachManager appliance, ValueSource<RoomDB> database) {
        this.appliance = appliance;
        this.database = database;
    }

    public PendingResult<PageDataResponse<NewsItemAndLocalMeta>> getNewsItems(NewsItemsSearchRequest sourceRequest, int page) {
        // When the request carries no unread setting, the ALL value is used.
        boolean unreadFilter = sourceRequest.getFilterSettings()
                .getSettingValueOrDefault(FilterSetting.UnreadFilterSetting.class, FilterSetting.UnreadFilterSetting.Value.ALL)
                .isUnreadOnly();
        // Page 0 comes from the local database, later pages from the network (shifted by one)
        if (page == 0) {
            // The result is returned before the database read ends; the background task completes
            // it.
            ImmediateResult<PageDataResponse<NewsItemAndLocalMeta>> result = new ImmediateResult<>();
            BackgroundExecutor.get().execute(() -> loadLocalNewsPage(sourceRequest, unreadFilter, result, page));
            return result;

        } else {
            // Local page 1 maps to network page 0 and page 3 to network page 2.
            int networkPage = page - 1;
            return appliance.getMessageManager().searchNewsItems(sourceRequest, networkPage).transform(
                    (result, netResult) -> filterRemotePage(unreadFilter, page, result, netResult));
        }
    }

    private static void filterRemotePage(boolean unreadFilter, int page, ImmediateResult<PageDataResponse<NewsItemAndLocalMeta>> resultCallback, PageDataResponse<NewsItem> netResult) {
        RoomDB roomDb = AppServices.getRoomDb();
        // Items are inserted before getWithLocalMeta so the join finds a row for each of them.
        roomDb.getThreatDao().insertAll(netResult.getItems().toArray(new NewsItem[0]));
        List<NewsItemAndLocalMeta> items = AppServices.getRoomDb().getThreatDao().getWithLocalMeta(netResult.getItems());
        // Drops pinned items and, when the unread filter is on, read items.
        items = items.stream().filter(i -> isVisible(unreadFilter, i)).collect(Collectors.toList());

        // Whether more pages follow is taken from the network response.
        resultCallback.setResult(new PageDataResponse<>(page, items, netResult.isAreTherePagesAfterThis()));
    }

    private static void loadLocalNewsPage(NewsItemsSearchRequest sourceRequest, boolean unreadFilter, ImmediateResult<PageDataResponse<NewsItemAndLocalMeta>> resultCallback, int page) {
        List<NewsItemAndLocalMeta> allMatchingAlerts = AppServices.getRoomDb().getThreatDao().findMatching(sourceRequest);
        // The local page holds the pinned items, which the network pages leave out (isVisible)
        allMatchingAlerts = allMatchingAlerts.stream().filter(i -> i.getLocalMetadata().isPinned()).collect(Collectors.toList());

        // The unread filter is applied after the pinned filter, so page 0 holds only pinned unread
        // items in that mode.
        if (unreadFilter) {
            allMatchingAlerts = allMatchingAlerts.stream().filter(NewsRepository::isUnread).collect(Collectors.toList());
        }

        // The local page always reports more pages, so paging goes on to the network pages.
        resultCallback.setResult(new PageDataResponse<>(page, allMatchingAlerts, true));
    }

    /**
     * A new loader is built on each call; instances share no state except the database.
     */
    public DataSource<NewsItemAndLocalMeta, Long> getNewsItemLoader() {
        return new CachingDataSource<NewsItemAndLocalMeta, Long>() {
            @NotNull
            @Override
            public PendingResult<DataResult<NewsItemAndLocalMeta>> fetchFromCache(Long id) {
                ImmediateResult<DataResult<NewsItemAndLocalMeta>> result = new ImmediateResult<>();
                BackgroundExecutor.get().execute(() -> readFromCache(id, result));
                return result;
            }

            @NotNull
            @Override
            public PendingResult<Void> saveToCache(Long id, @NotNull DataResult<NewsItemAndLocalMeta> value) {
                ImmediateResult<Void> result = new ImmediateResult<>();
                BackgroundExecutor.get().execute(() -> persistItem(value, result));
                return result;
            }

            @NotNull
            @Override
            public PendingResult<DataResult<NewsItemAndLocalMeta>> fetchFromNetwork(Long id) {
                // The network item is handed to fetchItemAsync, which looks up its local metadata
                // on a background thread.
                return appliance.getMessageManager().getNewsItem(id).transform(NewsRepository.this::fetchItemAsync);
            }
        };
    }

    private void fetchItemAsync(ImmediateResult<DataResult<NewsItemAndLocalMeta>> result, NewsItem newsItem) {
        BackgroundExecutor.get().execute(() -> readFromNetwork(newsItem, result));
    }

    private static void persistItem(DataResult<NewsItemAndLocalMeta> value, ImmediateResult<Void> result) {
        // Writes only when the result reports isFromCache() and holds a value; only the NewsItem
        // is inserted, not its metadata.
        if (value.isFromCache() && value.getValue() != null) {
            NewsItemAndLocalMeta toPersist = value.getValue();
            AppServices.getRoomDb().getThreatDao().insertAll(toPersist.getNewsItem());
        }
        // Completed with null in every case, so a caller waiting on the save is released even when
        // nothing was written.
        result.setResult(null);
    }

    private static void readFromNetwork(NewsItem newsItem, ImmediateResult<DataResult<NewsItemAndLocalMeta>> result) {
        NewsItemLocalMetadata localMetadata = AppServices.getRoomDb().getThreatDao().getLocalMetadata(newsItem);
        result.setResult(new DataResult<>(new NewsItemAndLocalMeta(newsItem, localMetadata), true));
    }

    private static void readFromCache(Long id, ImmediateResult<DataResult<NewsItemAndLocalMeta>> result) {
        NewsItemAndLocalMeta alert = AppServices.getRoomDb().getThreatDao().findById(id);
        // An id that is not in Room gives a null value with the second DataResult argument false.
        result.setResult(new DataResult<>(alert, alert != null));
    }

    private static boolean isUnread(NewsItemAndLocalMeta meta) {
        return !meta.getLocalMetadata().isRead();
    }

    /**
     * Pinned gives false; unpinned with the filter off gives true; unpinned, filter on and read
     * gives false.
     */
    private static boolean isVisible(boolean unreadFilter, NewsItemAndLocalMeta meta) {
        return !meta.getLocalMetadata().isPinned() && (!unreadFilter || !meta.getLocalMetadata().isRead());
    }
}

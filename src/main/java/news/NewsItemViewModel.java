/*
 * Holds one news item for a screen and loads it through the user session's news item loader, using
 * a news id kept in SavedStateHandle. create gets or makes the instance for that id and stores the
 * id, which every load then reads back through getNewsId. The two load methods return a
 * PendingResult that completes after the fetched value has been set on the observable newsItem.
 * refreshFromCache runs the same fetch without returning a result and only logs a failure.
 */
package news;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import callbacks.ResultCallback;

import errors.ApiError;

import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.models.json.newsroom.NewsItemAndLocalMeta;
import com.zallenia.zallenia.utilities.oberservableData.ObservableData;

import data.fetch.DataSource;
import data.fetch.FetchStrategy;
import data.fetch.ImmediateResult;
import data.fetch.PendingResult;

import app.logging.Logger;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public class NewsItemViewModel extends ViewModel {

    private final String newsIdKey = "newsID";

    private SavedStateHandle savedState;
    /**
     * Starts as null; each load, refresh or updateNewsItem call replaces the value its observers
     * see.
     */
    private ObservableData<NewsItemAndLocalMeta> newsItem = new ObservableData<>(null, true);


    public NewsItemViewModel(SavedStateHandle state) {
        savedState = state;
    }

    public static NewsItemViewModel create(@NotNull ViewModelStoreOwner viewModelStoreOwner, long newsId) {
        ViewModelProvider viewModelProvider = new ViewModelProvider(viewModelStoreOwner);
        // The key from key(newsId) gives one instance per news id in the owner's store: ids 7 and
        // 9 yield two view models, and asking again for 7 returns the first one.
        NewsItemViewModel viewModel = viewModelProvider.get(key(newsId), NewsItemViewModel.class);
        // Done before create returns, so getNewsId never runs on an instance from create without
        // an id.
        viewModel.saveNewsId(newsId);

        return viewModel;
    }

    private void onNetworkLoaded(ImmediateResult result, DataSource.DataResult<NewsItemAndLocalMeta> data) {
        // The value is set before the result completes, and completing with null is what resolves
        // the PendingResult<Void> that loadFromNetwork returns.
        this.newsItem.setValue(data.getValue());

        result.setResult(null);
    }

    private void onCacheLoaded(ImmediateResult result, DataSource.DataResult<NewsItemAndLocalMeta> data) {
        // Same as the network path: publish first, then complete the Void result.
        this.newsItem.setValue(data.getValue());

        result.setResult(null);
    }

    public PendingResult<Void> loadFromNetwork() {
        return AppServices.getUserSession().alertManager.getNewsItemLoader()
            .fetch(FetchStrategy.NETWORK_ONLY, getNewsId())
            .transform(this::onNetworkLoaded);
    }

    public PendingResult<Void> loadFromCacheOrNetwork() {
        return AppServices.getUserSession().alertManager.getNewsItemLoader()
            .fetch(FetchStrategy.CACHE_AND_IF_MISSING_NETWORK, getNewsId())
            .transform(this::onCacheLoaded);
    }

    public void refreshFromCache() {
        // Fire-and-forget: on failure the current item stays as it is and only a verbose log line
        // is written.
        AppServices.getUserSession().alertManager.getNewsItemLoader()
                .fetch(FetchStrategy.CACHE_AND_IF_MISSING_NETWORK, getNewsId())
                .addListener(new ResultCallback<DataSource.DataResult<NewsItemAndLocalMeta>>() {
                    @Override
                    public void onError(@NotNull ApiError apiError) {
                        Logger.verbose("Failed to update from cache news item");
                    }

                    @Override
                    public void onSuccess(DataSource.DataResult<NewsItemAndLocalMeta> dataResult) {
                        newsItem.setValue(dataResult.getValue());
                    }
                });
    }

    public static String key(long newsId) {
        // For id 42 this gives "news.NewsItemViewModel,42".
        return NewsItemViewModel.class.getName() + "," + newsId;
    }

    private void saveNewsId(long newsId) {
        savedState.set(newsIdKey, newsId);
    }

    public long getNewsId() {
        // Throws NullPointerException if no id was ever saved; otherwise the stored Long is
        // unboxed to long.
        return Objects.requireNonNull(savedState.get(newsIdKey));
    }

    public ObservableData<NewsItemAndLocalMeta> getNewsItem() {
        return newsItem;
    }

    public void updateNewsItem(NewsItemAndLocalMeta newNewsItem) {
        this.newsItem.setValue(newNewsItem);
    }
}

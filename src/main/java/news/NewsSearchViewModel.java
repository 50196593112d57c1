/*
 * Supplies a paged list of news items that match a search string and the persistent news filter
 * settings. The search string lives in SavedStateHandle. The request built from it and the filters
 * is cached under searchLock and is rebuilt lazily after clearPages drops it. Each fetchPage sends
 * that request to the user session's alert manager with the requested page size.
 */
package news;

import androidx.annotation.GuardedBy;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.filtering.NewsItemsFilterSettings;
import com.zallenia.zallenia.models.json.newsroom.NewsItemAndLocalMeta;
import com.zallenia.zallenia.models.json.newsroom.NewsItemsSearchRequest;
import com.zallenia.zallenia.ui.adapters.PagedAdapterWrapper;
import com.zallenia.zallenia.ui.adapters.PagedViewModel;

import data.fetch.PendingResult;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class NewsSearchViewModel extends PagedViewModel<NewsItemAndLocalMeta> {

    /**
     * Every read and write of searchRequest in this class happens while holding this lock.
     */
    private final Object searchLock = new Object();
    @GuardedBy("searchRequestMon")
    @Nullable
    private NewsItemsSearchRequest searchRequest = null;

    private final String searchStringKey = "searchString";

    @NotNull
    private NewsItemsSearchRequest getSearchRequest() {
        synchronized (searchLock) {
            // Built at most once until clearPages sets it back to null, so search string or filter
            // changes made in between are not picked up until then.
            if (searchRequest == null) {
                searchRequest = new NewsItemsSearchRequest(getSearchString(), AppServices.getFiltersManager().getPersistentFilterSettings(NewsItemsFilterSettings.class));
            }
            return searchRequest;
        }
    }

    public NewsSearchViewModel(SavedStateHandle state) {
        // The anonymous TypeToken subclass keeps the full generic type of the page map, which a
        // plain class literal would lose to erasure, and hands it to the base class.
        super(state, new TypeToken<Map<Integer, PagedAdapterWrapper.PageDataResponse<NewsItemAndLocalMeta>>>(){}.getType());
    }

    public static NewsSearchViewModel create(@NotNull ViewModelStoreOwner viewModelStoreOwner) {
        ViewModelProvider viewModelProvider = new ViewModelProvider(viewModelStoreOwner);
        // Keyed only by class name, so a store owner has one search view model.
        NewsSearchViewModel viewModel = viewModelProvider.get(NewsSearchViewModel.class.getName(), NewsSearchViewModel.class);
        viewModel.initialize();

        return viewModel;
    }

    public void setSearchString(String newSearchRequest) {
        // Null counts as the empty search, and an unchanged string returns without calling
        // refresh.
        if (newSearchRequest == null) {
            newSearchRequest = "";
        }

        if (newSearchRequest.equals(getSearchString())) {
            return;
        }

        savedState.set(searchStringKey, newSearchRequest);
        refresh();
    }

    @Override
    public void clearPages() {
        synchronized (searchLock) {
            searchRequest = null;
        }
    }

    public String getSearchString() {
        if (!savedState.contains(searchStringKey)) {
            // A fresh instance searches for the empty string.
            return "";
        }

        return savedState.get(searchStringKey);
    }

    private void initialize() {
    }

    @Override
    public PendingResult<PagedAdapterWrapper.PageDataResponse<NewsItemAndLocalMeta>> fetchPage(int pageSize) {
        return AppServices.getUserSession().alertManager.getNewsItems(getSearchRequest(), pageSize);
    }
}

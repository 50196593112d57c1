/*
 * Keeps loaded result pages in a map keyed by page number, fills it through the subclass's
 * fetchPage, and writes the map as JSON into SavedStateHandle so it can be restored later. Pages
 * loaded through pageLoader are stored as each result arrives, and their errors go to the errors
 * source. snapshot flattens the map into per-page item lists plus a flag saying whether more pages
 * follow; refresh and a successful loadAllPages publish it to observers of observeState. refresh
 * empties the map at once, while reload and loadFirstPage replace it with only the fetched first
 * page once that arrives.
 */
package com.zallenia.zallenia.ui.adapters;

import android.os.Bundle;

import androidx.lifecycle.Observer;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.utilities.oberservableData.Observable;
import com.zallenia.zallenia.utilities.oberservableData.ObservableValue;

import data.fetch.CombinedResult;
import data.fetch.ImmediateResult;
import data.fetch.PendingResult;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

import callbacks.ResultCallback;
import errors.ApiError;

/**
 * Base view model that loads pages, keeps them across saved state and exposes them as observable snapshots.
 */
public abstract class PagedViewModel<ResultType> extends ViewModel {
    private final String stateKey = "fetchedItemsInfos";
    /**
     * A ConcurrentHashMap, whose iterators do not throw ConcurrentModificationException if a page
     * is stored while snapshot or saveState walk it.
     */
    private Map<Integer, PagedAdapterWrapper.PageDataResponse<ResultType>> pages = new ConcurrentHashMap<>();
    /**
     * Package-private so PageLoadCallback can push load errors into it.
     */
    Observable.Source<ApiError> errors = new Observable.Source<>();
    private Observable.Source<PagedAdapterWrapper.StateSnapshot<ResultType>> stateObservable = new Observable.Source<>();
    protected SavedStateHandle savedState;
    private Type resultType;

    public PagedViewModel(SavedStateHandle savedState, Type resultType) {
        this.savedState = savedState;
        this.resultType = resultType;
        if (savedState.contains(stateKey)) {
            Bundle pages = this.savedState.get(stateKey);
            if (pages != null && pages.containsKey("json")) {
                // resultType is handed to Gson as the type of the whole saved map, so it must
                // describe Map<Integer, PageDataResponse<...>>, not a single item.
                final Map<Integer, PagedAdapterWrapper.PageDataResponse<ResultType>> fetchedItems = AppServices.getGson().fromJson(pages.getString("json"), this.resultType);
                if (fetchedItems != null) {
                    this.pages.clear();
                    this.pages.putAll(fetchedItems);
                }
            }
        }
        // Registered on every construction, so the map is serialized again each time the handle
        // saves state, whether or not anything was restored.
        this.savedState.setSavedStateProvider(stateKey, this::saveState);
    }

    protected abstract void clearPages();

    public abstract PendingResult<PagedAdapterWrapper.PageDataResponse<ResultType>> fetchPage(int pageNum);

    private void storePage(ImmediateResult<PagedAdapterWrapper.PageDataResponse<ResultType>> results, PagedAdapterWrapper.PageDataResponse<ResultType> result) {
        // Keyed by the page number the response reports, not the number that was requested.
        this.pages.put(result.getPageNum(), result);
        results.setResult(result);
    }

    private PendingResult<PagedAdapterWrapper.PageDataResponse<ResultType>> loadPage(int pageNum) {
        // The listener sits on the transformed result, so on success the page is already in the
        // map, and on failure the error reaches errors.
        return this.fetchPage(pageNum).transform(this::storePage).addListener(new PageLoadCallback<>(this));
    }


    private Bundle saveState() {
        Bundle pages = new Bundle();
        // Copied into a HashMap first so Gson serializes a fixed copy rather than the live
        // concurrent map.
        pages.putString("json", AppServices.getGson().toJson(new HashMap<>(this.pages)));
        return pages;
    }

    private void replacePage(ImmediateResult<PagedAdapterWrapper.PageDataResponse<ResultType>> results, PagedAdapterWrapper.PageDataResponse<ResultType> result) {
        this.pages.clear();
        this.pages.put(result.getPageNum(), result);
        results.setResult(result);
    }

    private static <ResultType> void addPageToMap(Map<Integer, List<ResultType>> map, Integer pageNum, PagedAdapterWrapper.PageDataResponse<ResultType> response) {
        map.put(pageNum, response.getItems());
    }

    public PagedAdapterWrapper.PageLoader<ResultType> pageLoader() {
        return this::loadPage;
    }

    public PagedAdapterWrapper.StateSnapshot<ResultType> snapshot() {
        final Map<Integer, List<ResultType>> adaptedPages = new HashMap<>();
        // With no pages, hasNextPage is true so an empty list still asks for more. Otherwise the
        // highest page decides: with pages 0, 1 and 2 stored and page 2 reporting no later pages,
        // the snapshot says there is no next page.
        final Optional<Integer> max = this.pages.keySet().stream().max(Integer::compareTo);
        final PagedAdapterWrapper.PageDataResponse<ResultType> lastPage;
        final boolean hasNextPage;
        if (max.isPresent() && (lastPage = this.pages.get(max.get())) != null) {
            hasNextPage = lastPage.isAreTherePagesAfterThis();
        } else {
            hasNextPage = true;
        }
        this.pages.forEach((k, v) -> addPageToMap(adaptedPages, k, v));
        return new PagedAdapterWrapper.StateSnapshot<>(adaptedPages, hasNextPage);
    }

    public void refresh() {
        this.clearPages();
        this.pages.clear();
        // Publishes an empty snapshot with hasNextPage true, so observers clear the list and can
        // start again from the first page.
        this.stateObservable.setValue(this.snapshot());
    }

    public PendingResult<Void> loadAllPages() {
        final CombinedResult<Void> combinedResult = new CombinedResult<>();
        // With no pages stored this is 0, so page 0 is still fetched; with pages up to 2, pages 0,
        // 1 and 2 are all refetched.
        final int maxLoaded = this.pages.keySet().stream().max(Integer::compareTo).orElse(0);
        for(int i = 0; i <= maxLoaded; i++) {
            // Each fetch goes through pageLoader, which already stores the page and reports its
            // error; this transform stores it again and reduces the value to Void so the results
            // can be combined.
            combinedResult.addValueSource(this.pageLoader().fetchPage(i).transform(new PendingResult.Transformer<PagedAdapterWrapper.PageDataResponse<ResultType>, Void>() {
                @Override
                public void apply(ImmediateResult<Void> result, PagedAdapterWrapper.PageDataResponse<ResultType> resultTypePageDataResponse) {
                    PagedViewModel.this.pages.put(resultTypePageDataResponse.getPageNum(), resultTypePageDataResponse);
                    result.setResult(null);
                }
            }));
        }

        combinedResult.seal();
        // On success observers get a fresh snapshot; the error branch publishes nothing, since
        // each page's error already went to errors through loadPage's listener.
        combinedResult.addListener(new ResultCallback<List<Void>>() {
            @Override
            public void onSuccess(List<Void> result) {
                PagedViewModel.this.stateObservable.setValue(PagedViewModel.this.snapshot());
            }

            @Override
            public void onError(@NotNull ApiError error) {

            }
        });
        return PendingResult.ignoreValue(combinedResult);
    }

    public PendingResult<PagedAdapterWrapper.PageDataResponse<ResultType>> reload() {
        this.clearPages();
        return this.loadFirstPage();
    }

    public PendingResult<PagedAdapterWrapper.PageDataResponse<ResultType>> loadFirstPage() {
        // pageLoader stores page 0 first, then replacePage clears the map and keeps only that
        // page; callers see the result through the returned value, as observers of observeState
        // are not notified on this path.
        return this.pageLoader().fetchPage(0).transform(this::replacePage);
    }

    public ObservableValue<PagedAdapterWrapper.StateSnapshot<ResultType>> observeState() {
        return new ObservableValue<PagedAdapterWrapper.StateSnapshot<ResultType>>() {
            @Override
            public PagedAdapterWrapper.StateSnapshot<ResultType> getValue() {
                // Built fresh on each read, so it includes pages stored since the last published
                // value.
                return PagedViewModel.this.snapshot();
            }

            @Override
            public void addObserver(Observer<PagedAdapterWrapper.StateSnapshot<ResultType>> observer) {
                PagedViewModel.this.stateObservable.addObserver(observer);
            }

            @Override
            public void removeObserver(Observer<PagedAdapterWrapper.StateSnapshot<ResultType>> observer) {
                PagedViewModel.this.stateObservable.removeObserver(observer);
            }
        };
    }

    public Observable.Source<ApiError> observeErrors() {
        return this.errors;
    }
}

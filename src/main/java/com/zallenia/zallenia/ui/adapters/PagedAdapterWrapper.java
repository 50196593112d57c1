package com.zallenia.zallenia.ui.adapters;

import androidx.annotation.AnyThread;
import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zallenia.zallenia.utilities.GsonSerializable;

import data.fetch.PendingResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import app.databinding.ViewModelLoadingBinding;
import app.databinding.ViewModelLoadingFullHeightBinding;

import app.suggest.DiffCallbacks;

import callbacks.ResultCallback;
import errors.ApiError;
import threading.MainThread;
import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.NotNull;

/**
 * Stores items by page number and pushes a flat list, ending in a LoadMoreItem while more pages
 * exist, to a MultiTypeAdapter. The page map, next page number and more-pages flag can be touched
 * from any thread. Pending requests are guarded by pageLoadingMon.
 */
public class PagedAdapterWrapper<T> {

    /**
     * A placeholder item added after the last stored page while more pages can be loaded.
     * The callbacks registered for it load the page it holds.
     */
    public static class LoadMoreItem implements DiffCallbacks<PagedAdapterWrapper.LoadMoreItem> {
        /**
         * Page to fetch when this placeholder's callback fires. Two placeholders count as the same
         * item only when their page numbers match.
         */
        private int pageNumber;

        public LoadMoreItem(int pageNumber) {
            this.pageNumber = pageNumber;
        }

        @Override
        public boolean areContentsTheSame(@NonNull LoadMoreItem oldItem, @NonNull LoadMoreItem newItem) {
            return oldItem.pageNumber == newItem.pageNumber;
        }

        @Override
        public boolean areItemsTheSame(@NonNull LoadMoreItem oldItem, @NonNull LoadMoreItem newItem) {
            return oldItem.pageNumber == newItem.pageNumber;
        }
    }

    /**
     * An object that knows how to fetch a page of new data based on the page number.
     */
    public interface PageLoader<T> {
        @AnyThread
        PendingResult<PageDataResponse<T>> fetchPage(int pageNum);
    }

    /**
     * An item list for a page.
     */
    @GsonSerializable
    public static class PageDataResponse<T> {
        @SerializedName("pageNum")  private int pageNum;
        @SerializedName("items")    private List<T> items;
        @SerializedName("morePagesAfterThis")
                                private boolean areTherePagesAfterThis;

        public PageDataResponse() {}

        public PageDataResponse(int pageNum, List<T> items, boolean areTherePagesAfterThis) {
            this.pageNum = pageNum;
            this.items = items;
            this.areTherePagesAfterThis = areTherePagesAfterThis;
        }

        public List<T> getItems() {
            return items;
        }

        public int getPageNum() {
            return pageNum;
        }

        public boolean isAreTherePagesAfterThis() {
            return areTherePagesAfterThis;
        }
    }

    /**
     * A snapshot of the current state of this wrapper: all the stored items, split by pages
     */
    @GsonSerializable
    public static class StateSnapshot<T> {
        private Map<Integer, List<T>> pageItems;
        private boolean areThereMorePagesToLoad;

        public StateSnapshot(Map<Integer, List<T>> pageItems, boolean areThereMorePagesToLoad) {
            // Shallow copy: the map is new but the page lists are shared with the caller.
            this.pageItems = new HashMap<>(pageItems);
            this.areThereMorePagesToLoad = areThereMorePagesToLoad;
        }

        public Map<Integer, List<T>> getPageItems() {
            return pageItems;
        }

        public boolean isAreThereMorePagesToLoad() {
            return areThereMorePagesToLoad;
        }
    }

    /**
     * {@link MultiTypeAdapter} that receives the built item list
     */
    private MultiTypeAdapter<Object> listUpdater;

    /**
     * {@link PageLoader} that knows how to load pages by a page number
     */
    private PagedAdapterWrapper.PageLoader<T> pageLoader;

    /**
     * Advances only when exactly this page is stored, or when state is reset or restored.
     */
    private AtomicInteger nextPageNumber = new AtomicInteger(0);
    private volatile boolean hasMorePages = true;


    // all the items stored so far, keyed by page number
    private Map<Integer, List<T>> pageItems = new ConcurrentHashMap<>();


    private final Object pageLoadingMon = new Object();

    /**
     * Map containing pending page requests. This allows a way to keep track of pending requests.
     * Once they finish, this is updated, so every item contains a page number that is currently being fetched,
     * along with a randomly generated request ID.
     */
    @GuardedBy("pageLoadingMon")
    private Map<Integer, String> pendingRequests = new HashMap<>();

    /**
     * Constructs a paged adapter wrapper that registers {@link LoadMoreItem} with the list updater
     * and shows the initial item list.
     */
    public PagedAdapterWrapper(MultiTypeAdapter<Object> listUpdater, PagedAdapterWrapper.PageLoader<T> pageLoader) {
        this.listUpdater = listUpdater;
        // Both bindings load the placeholder's page with retry and without force. Only the loading
        // layout differs.
        if (listUpdater.largeLayout) {
            listUpdater.registerBinding(
                LoadMoreItem.class,
                ViewModelLoadingFullHeightBinding.class,
                this::onRefreshEvent
            );
        } else {
            listUpdater.registerBinding(
                LoadMoreItem.class,
                ViewModelLoadingBinding.class,
                this::onLoadMoreEvent
            );
        }

        this.pageLoader = pageLoader;

        // show the initial item list
        refreshList();
    }

    /**
     * Cancels all the pending requests. This operation is thread safe.
     */
    public void clearPendingRequests() {
        synchronized (pageLoadingMon) {
            pendingRequests.clear();
        }
    }


    /**
     * Removes all the stored items and the next page number, and stores the given first page response.
     * This operation clears all pending requests as well.
     */
    public void resetWithResponse(PageDataResponse<T> firstPageResponse) {
        // Clearing first makes responses still in flight from before the reset get discarded.
        clearPendingRequests();
        pageItems.clear();
        nextPageNumber.set(0);
        // Set directly as well, because storePage updates it only when the response's pageNum is
        // 0.
        hasMorePages = firstPageResponse.areTherePagesAfterThis;

        storeResponse(firstPageResponse);
    }

    /**
     * Builds the flat item list from the stored pages
     */
    protected List<Object> buildItemList() {
        List<Object> ret = new ArrayList<>();
        // Pages missing below the highest one add nothing. For example, stored pages {0, 2} give
        // page 0's items and then page 2's.
        Optional<Integer> highestPageNum = pageItems.keySet().stream().max(Integer::compareTo);
        if (highestPageNum.isPresent()) {
            // iterate over the pages and use them in an ascending order.
            for (int i = 0; i <= highestPageNum.get(); i++) {
                List<T> items = pageItems.getOrDefault(i, new ArrayList<>());
                if (items != null) {
                    ret.addAll(items);
                }
            }
        }

        // add the "load more" at the end only if there are more pages to load
        int nextPage = nextPageNumber.get();
        // The placeholder carries the next page number, so binding it loads that page.
        if (hasMorePages) {
            ret.add(new LoadMoreItem(nextPage));
        }
        return ret;
    }

    private void onRefreshEvent(ViewModelLoadingFullHeightBinding binding, LoadMoreItem nextPage) {
        if (nextPage != null) {
            loadPage(nextPage.pageNumber, true, false);
        }
    }

    private void onLoadMoreEvent(ViewModelLoadingBinding binding, LoadMoreItem nextPage) {
        if (nextPage != null) {
            loadPage(nextPage.pageNumber, true, false);
        }
    }

    private void setNextPageAfter(Integer integer) {
        // For example, stored pages {0, 1, 2} give 3.
        nextPageNumber.set(integer + 1);
    }

    /**
     * Loads the next page, which is a page after the highest page number, for which data has been stored.
     * @param forceRefresh force the page to be refreshed even if it's pending
     */
    @AnyThread
    public void loadNextPage(boolean retryOnFailure, boolean forceRefresh) {
        loadPage(nextPageNumber.get(), retryOnFailure, forceRefresh);
    }


    /**
     * Restores the state from the given state snapshot without a callback for when it's done.
     */
    public void restoreState(@NonNull StateSnapshot<T> stateSnapshot) {
        restoreStateAndNotify(stateSnapshot, null);
    }

    /**
     * Restores the state from the given state snapshot, and notifies the list updater after it's done.
     */
    public void restoreStateAndNotify(@NonNull StateSnapshot<T> stateSnapshot, @Nullable Runnable onRestored) {

        // clear pending requests and stored items, set the page info, then store the page data
        clearPendingRequests();
        pageItems.clear();
        nextPageNumber.set(0);
        // Must be read before putAll, since the load below depends on it.
        hasMorePages = stateSnapshot.isAreThereMorePagesToLoad();

        pageItems.putAll(stateSnapshot.getPageItems());
        // set the next page after the last stored page
        pageItems.keySet().stream().max(Integer::compareTo).ifPresent(this::setNextPageAfter);

        // Pages from the snapshot are shown before the next page is requested.
        submitList(onRestored);

        // this is needed to ensure pending responses are not processed after we restored the state
        clearPendingRequests();

        if (hasMorePages) {
            // reload the next page for which we haven't fetched any data
            // so no force refresh
            loadNextPage(true, false);
        }
    }

    /**
     * Loads one page of data, if it hasn't started loading already, or if the force flag is passed.
     * @param pageNumber The page number, must be an integer greater or equal to 0
     * @param retryOnFailure whether to try again every 15 seconds after an error
     * @param force whether the page should be fetched even if it's pending
     */
    @AnyThread
    public void loadPage(int pageNumber, boolean retryOnFailure, boolean force) {
        // generate a random request ID, which allows us to check if our request is still valid
        // before we process the response.
        final int page = pageNumber;
        String requestId = UUID.randomUUID().toString();

        synchronized (pageLoadingMon) {
            // Without force, a page already being fetched is not requested again. With force, the
            // new id replaces the old one, so the earlier response is ignored.
            if (pendingRequests.containsKey(page) && !force) {
                return;
            } else {
                pendingRequests.put(page, requestId);
            }
        }

        pageLoader.fetchPage(page).addListener(new ResultCallback<PageDataResponse<T>>() {
            @Override
            public void onError(@NotNull ApiError error) {
                synchronized (pageLoadingMon) {
                    // A missing entry never equals a random id, so responses for cleared or
                    // replaced requests are dropped.
                    if (!pendingRequests.getOrDefault(page, "").equals(requestId)) {
                        // request outdated, exiting
                        return;
                    }
                    pendingRequests.remove(page);
                }

                // The retry is scheduled on the main thread after 15000 ms. It runs without force,
                // so it is skipped if the page is already pending. Retries keep retrying until a
                // load succeeds or is discarded.
                if (retryOnFailure) {
                    // retry the page after 15 seconds
                    MainThread.postDelayed(() -> {
                        retryPage(page);
                    }, 15000L);
                }
            }

            @Override
            public void onSuccess(PageDataResponse<T> pagesAndItems) {
                synchronized (pageLoadingMon) {
                    if (!pendingRequests.getOrDefault(page, "").equals(requestId)) {
                        // request outdated, exiting
                        return;
                    }
                    pendingRequests.remove(page);
                }
                storeResponse(pagesAndItems);
            }

            // Uses the loop's page number, not any later value.
            private void retryPage(int page) {
                loadPage(page, true, false);
            }
        });
    }

    /**
     * Store response: this method requires the page number and the items currently for this page.
     * This method updates the internal items and then refreshes the list. This method can
     * be called on any thread (ideally pending requests should be cancelled before storing anything)
     *
     * @param hasMorePages true if there are more pages to be loaded
     */
    @AnyThread
    public void storePage(int pageNumber, List<T> pageItems, boolean hasMorePages) {
        // The copy keeps later changes to the caller's list out of the stored page. A null list
        // throws here.
        List<T> pageItemsCopy = new ArrayList<>(pageItems);
        this.pageItems.put(pageNumber, pageItemsCopy);

        // Storing a later page out of order keeps the next page number. For example, with next
        // page 2, storing page 5 leaves it at 2, while storing page 2 moves it to 3 and updates
        // hasMorePages.
        if (pageNumber == nextPageNumber.get()) {
            // we can now set the next page
            nextPageNumber.set(pageNumber + 1);
            this.hasMorePages = hasMorePages;
        }

        refreshList();
    }

    /**
     * Store response: this method requires the page number and the items in the pages response class
     * @see #storePage(int, List, boolean)
     */
    @AnyThread
    public void storeResponse(PageDataResponse<T> pageItems) {
        storePage(pageItems.pageNum, pageItems.items, pageItems.areTherePagesAfterThis);
    }

    /**
     * Builds the item list and notifies the list updater.
     */
    protected void refreshList() {
        submitList(null);
    }

    /**
     * Builds the item list and notifies the list updater.
     */
    protected void submitList(@Nullable Runnable callback) {
        // The whole flat list is rebuilt and resubmitted on every change; the callback is passed
        // to setItems.
        listUpdater.setItems(buildItemList(), callback);
    }

}

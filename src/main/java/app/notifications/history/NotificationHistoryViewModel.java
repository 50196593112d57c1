/*
 * Supplies pages of notification history to the paged list by running database queries off the
 * main thread. fetchPage returns a pending result at once and schedules loadPage on the background
 * executor. loadPage queries up to ten entries using a cached search request built from the saved
 * search query and the current persistent filters. That cached request is shared between threads
 * under one lock and is dropped by clearPages, so the next load picks up the latest query and
 * filters.
 */
package app.notifications.history;

import androidx.annotation.GuardedBy;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.db.room.entity.notifications.NotificationEntity;
import com.zallenia.zallenia.filtering.NotificationsHistoryFilterSettings;
import com.zallenia.zallenia.ui.adapters.PagedAdapterWrapper;
import com.zallenia.zallenia.ui.adapters.PagedViewModel;
import com.google.gson.reflect.TypeToken;

import data.fetch.ImmediateResult;
import data.fetch.PendingResult;

import java.util.List;
import java.util.Map;

import executors.BackgroundExecutor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * ViewModel for the notifications history list.
 * <p>
 * The search query is kept in the saved state.
 */
public class NotificationHistoryViewModel extends PagedViewModel<NotificationEntity> {
    /**
     * Guards searchRequest, which background page loads read and clearPages resets.
     */
    private final Object lock = new Object();
    private final String searchKey = "searchString";
    /**
     * Number of rows requested from the database for each page.
     */
    private final int pageSize = 10;
    private SavedStateHandle savedState;
    @GuardedBy("searchRequestMon")
    @Nullable
    private NotificationSearchRequest searchRequest = null;

    public NotificationHistoryViewModel(SavedStateHandle handle) {
        // The TypeToken gives the superclass the full generic type of the page map (page index to
        // page response), which erased generics cannot supply at run time.
        super(handle, new TypeToken<Map<Integer, PagedAdapterWrapper.PageDataResponse<NotificationEntity>>>() {
        }.getType());
        savedState = handle;
    }

    // Public API

    public static NotificationHistoryViewModel getInstance(@NotNull ViewModelStoreOwner owner) {
        // Keyed by class name, so every caller with the same owner gets the same instance.
        NotificationHistoryViewModel vm = new ViewModelProvider(owner).get(NotificationHistoryViewModel.class.getName(), NotificationHistoryViewModel.class);
        vm.attachToOwner(owner);
        return vm;
    }

    // Implementation stuff

    @SuppressWarnings("unused")
    private void attachToOwner(ViewModelStoreOwner owner) {
    }

    /**
     * Invoked on the background executor
     */
    private void loadPage(int page, ImmediateResult<PagedAdapterWrapper.PageDataResponse<NotificationEntity>> result) {
        NotificationSearchRequest req = getSearchRequest();
        List<NotificationEntity> data = AppServices.getRoomDb().getRiskDao().getHistory(req.getFilterSettings(), req.getQuery(), pageSize, page);
        // The third argument is true only when this page returned at least one row.
        PagedAdapterWrapper.PageDataResponse<NotificationEntity> resp = new PagedAdapterWrapper.PageDataResponse<>(page, data, data.size() > 0);
        result.setResult(resp);
    }

    @NotNull
    private NotificationSearchRequest getSearchRequest() {
        synchronized (lock) {
            // Built lazily once after each clear, so all pages of one listing share the same query
            // and filters.
            if (searchRequest == null) {
                String searchQuery = getSearchQuery();
                NotificationsHistoryFilterSettings persistentSettings = AppServices.getFiltersManager().getPersistentFilterSettings(NotificationsHistoryFilterSettings.class);
                searchRequest = new NotificationSearchRequest(searchQuery, persistentSettings);
            }
            return searchRequest;
        }
    }

    public void setSearchQuery(String query) {
        // Null counts as an empty string, and an unchanged query returns before any refresh; for
        // example, a null query while none is saved does nothing.
        if ((query == null ? "" : query).equals(getSearchQuery()))
            return;
        this.savedState.set(searchKey, query);
        refresh();
    }

    // Abstract overrides

    @Override
    protected void clearPages() {
        synchronized (lock) {
            searchRequest = null;
        }
    }

    @Override
    public PendingResult<PagedAdapterWrapper.PageDataResponse<NotificationEntity>> fetchPage(int index) {
        ImmediateResult<PagedAdapterWrapper.PageDataResponse<NotificationEntity>> res = new ImmediateResult<>();
        BackgroundExecutor.get().execute(() -> loadPage(index, res));
        return res;
    }

    public String getSearchQuery() {
        // With no saved query, the empty string is returned.
        if (this.savedState.contains(searchKey))
            return (String) this.savedState.get(searchKey);
        return "";
    }
}

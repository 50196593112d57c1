/*
 * Pages email summaries that match the filters of an attached EmailFilterViewModel. The first-page
 * request is built once from snapshots of the current filter values and cached under a lock; every
 * page request reuses it with only the page number changed. A filter change calls refresh, and
 * clearPages drops the cache so the next fetch rebuilds the request from the new filters. create
 * attaches the given filters on every call, replacing any earlier observer.
 */
package app.emails.viewmodel;

import android.util.Pair;

import androidx.annotation.GuardedBy;
import androidx.lifecycle.Observer;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.emails.EmailAPIFilterQueryValue;
import com.zallenia.zallenia.emails.TimeFilterOptions;
import com.zallenia.zallenia.models.json.emails.EmailAPIFilter;
import com.zallenia.zallenia.models.json.emails.EmailSearchQueryRequest;
import com.zallenia.zallenia.models.json.emails.EmailSummaryInfo;
import com.zallenia.zallenia.ui.adapters.PagedAdapterWrapper;
import com.zallenia.zallenia.ui.adapters.PagedViewModel;

import com.google.gson.reflect.TypeToken;

import data.fetch.PendingResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class EmailSummaryPagedViewModel extends PagedViewModel<EmailSummaryInfo> {
    private EmailFilterViewModel filters;
    @Nullable
    private Observer<Map<String, EmailAPIFilterQueryValue>> filtersObserver;
    /**
     * Guards cachedFirstPageRequest between buildFirstPageRequest and clearPages.
     */
    final Object lock = new Object();

    public EmailSummaryPagedViewModel(SavedStateHandle handle) {
        // Passes the full generic type of the page map to the base class.
        super(handle, new TypeToken<Map<Integer, PagedAdapterWrapper.PageDataResponse<EmailSummaryInfo>>>() {}.getType());
    }

    @NotNull
    private EmailSearchQueryRequest buildFirstPageRequest() {
        synchronized (lock) {
            if (cachedFirstPageRequest == null) {
                Map<String, EmailAPIFilterQueryValue> filterQueryValueMap = filters.getFilterQueryValues().getValue();
                // With no filter values, no criteria are sent and the default period is used.
                if (filterQueryValueMap == null) {
                    filterQueryValueMap = new HashMap<>();
                }
                List<EmailAPIFilterQueryValue.ValueSnapshot> snapshots = filterQueryValueMap.values().stream().map(EmailAPIFilterQueryValue::snapshotValue).collect(Collectors.toList());

                // Used when no time filter value is set.
                TimeFilterOptions.TimeFilterOption selectedPeriod = TimeFilterOptions.TimeFilterOption.LAST_3_DAY;
                List<EmailSearchQueryRequest.QueryCriteria.APIFilterCriteria> filterCriteria = new ArrayList<>();
                for (EmailAPIFilterQueryValue.ValueSnapshot snapshot : snapshots) {
                    if (!snapshot.isValueSet()) continue;
                    // The time filter sets the search window instead of becoming a criterion
                    if (snapshot.getFilterDefinition().getFilterID().equals(TimeFilterOptions.timeFilterId)) {
                        selectedPeriod = TimeFilterOptions.TimeFilterOption.fromInternalId(snapshot.getValue());
                        continue;
                    }
                    // Example: a FLAG filter sends its id with a null value, so its presence alone
                    // is the criterion; any other type sends the snapshot's value.
                    EmailSearchQueryRequest.QueryCriteria.APIFilterCriteria filterCriterium = new EmailSearchQueryRequest.QueryCriteria.APIFilterCriteria(snapshot.getFilterDefinition().getFilterID(), snapshot.getFilterDefinition().getType().equals(EmailAPIFilter.Type.FLAG) ? null : snapshot.getValue());
                    filterCriteria.add(filterCriterium);
                }
                // The period's bounds become the first and second arguments of the request, in
                // that order.
                Pair<Long, Long> bounds = selectedPeriod.getBounds();
                cachedFirstPageRequest = EmailSearchQueryRequest.createRequestForFirstPage(bounds.first, bounds.second, new EmailSearchQueryRequest.QueryCriteria(filterCriteria));
            }
            return cachedFirstPageRequest;
        }
    }

    private void attachFilters(EmailFilterViewModel filters) {
        // Removing the previous observer keeps repeated create calls from leaving several
        // observers that each trigger a refresh.
        if (this.filters != null && filtersObserver != null) {
            detachFilters(this.filters, filtersObserver);
        }
        this.filters = filters;
        Observer<Map<String, EmailAPIFilterQueryValue>> observer = map -> onFiltersChanged(map);
        filtersObserver = observer;
        this.filters.getFilterQueryValues().addObserver(observer);
        // Registers removal of this observer with the base class, tied to this filters instance
        // and observer even if attachFilters later replaces the fields.
        addCloseable(() -> detachFilters(filters, observer));
    }

    public static EmailSummaryPagedViewModel create(@NotNull ViewModelStoreOwner owner, EmailFilterViewModel filterViewModel) {
        ViewModelProvider viewModelProvider = new ViewModelProvider(owner);
        EmailSummaryPagedViewModel model = viewModelProvider.get(EmailSummaryPagedViewModel.class.getName(), EmailSummaryPagedViewModel.class);
        model.attachFilters(filterViewModel);
        return model;
    }

    @GuardedBy("requestForFirstPageMon")
    @Nullable
    private EmailSearchQueryRequest cachedFirstPageRequest = null;

    @Override
    protected void clearPages() {
        synchronized (lock) {
            cachedFirstPageRequest = null;
        }
    }

    private void onFiltersChanged(Map<String, EmailAPIFilterQueryValue> filterQueryValues) {
        refresh();
    }

    private static void detachFilters(EmailFilterViewModel filters, Observer<Map<String, EmailAPIFilterQueryValue>> observer) {
        filters.getFilterQueryValues().removeObserver(observer);
    }

    private EmailSearchQueryRequest buildPageRequest(int page) {
        // All pages share the first page's criteria and time bounds; only the page number differs.
        return buildFirstPageRequest().withPage(page);
    }

    @Override
    public PendingResult<PagedAdapterWrapper.PageDataResponse<EmailSummaryInfo>> fetchPage(int page) {
        return AppServices.getUserSession().emailRepository.searchEmails(buildPageRequest(page));
    }
}

/*
 * Holds the email summaries of one campaign as pages keyed by page number, together with the
 * campaign summary, and stores both as JSON in the SavedStateHandle so they survive process death.
 * Pages are fetched through getPageLoader, which asks the email repository for pages of 20. Each
 * loaded page may refresh the summary and is put into the pages map. loadFirstPage cuts the map
 * down to page 0, while reloadAllPages refetches every page up to the highest stored number and
 * then pushes a new snapshot to state observers. Create instances through getInstance so the
 * campaign id is stored before any page loads.
 */
package app.emails.viewmodel;

import android.os.Bundle;

import androidx.lifecycle.Observer;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.models.json.emails.CampaignPage;
import com.zallenia.zallenia.models.json.emails.CampaignSummary;
import com.zallenia.zallenia.models.json.emails.CampaignSummaryAndTotal;
import com.zallenia.zallenia.models.json.emails.EmailSummaryInfo;
import com.zallenia.zallenia.ui.adapters.PagedAdapterWrapper;
import com.zallenia.zallenia.utilities.oberservableData.Observable;
import com.zallenia.zallenia.utilities.oberservableData.ObservableData;
import com.zallenia.zallenia.utilities.oberservableData.ObservableValue;
import com.google.gson.reflect.TypeToken;

import data.fetch.CombinedResult;
import data.fetch.ImmediateResult;
import data.fetch.PendingResult;

import callbacks.ResultCallback;

import errors.ApiError;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

public class CampaignViewModel extends ViewModel {
    private final String campaignIdKey = "campaignID";
    private final String emailSummariesKey = "emailSummaries";
    private final String campaignSummaryKey = "campaignSummaryInfo";
    private SavedStateHandle savedState;
    /**
     * Page number mapped to its loaded page. onPageLoaded and reloadAllPages fill it, resetPages
     * clears it, and getStateSnapshot and savePagesState read all of it.
     */
    private Map<Integer, PagedAdapterWrapper.PageDataResponse<EmailSummaryInfo>> pages = new ConcurrentHashMap<>();
    /**
     * Notified only when reloadAllPages completes successfully. Single page loads update pages but
     * do not notify these observers.
     */
    private  Observable.Source<PagedAdapterWrapper.StateSnapshot<EmailSummaryInfo>> stateObservable = new Observable.Source<>();
    private ObservableData<CampaignSummaryAndTotal> campaignSummary = new ObservableData<>(null, true);
    /**
     * Package-private so that CampaignPageCallback can publish page-load errors into it.
     */
    Observable.Source<ApiError> errorObservable = new Observable.Source<>();

    public CampaignViewModel(SavedStateHandle savedState) {
        this.savedState = savedState;
        if (this.savedState.contains(emailSummariesKey)) {
            Bundle readFromBundle = this.savedState.get(emailSummariesKey);
            if (readFromBundle != null && readFromBundle.containsKey("json")) {
                // Gson needs the full generic Type here. Map keys are written to JSON as strings
                // such as "0", and only this Type turns them back into Integer keys holding
                // PageDataResponse values.
                final Type pageDataResponseCollectionType = new TypeToken<Map<Integer, PagedAdapterWrapper.PageDataResponse<EmailSummaryInfo>>>(){}.getType();
                Map<Integer, PagedAdapterWrapper.PageDataResponse<EmailSummaryInfo>> readPages = AppServices.getGson().fromJson(readFromBundle.getString("json"), pageDataResponseCollectionType);
                if (readPages != null) {
                    pages.clear();
                    pages.putAll(readPages);
                }
            }
        }
        // The provider is registered after the restore and reads pages at save time, so whatever
        // the map holds at that moment is written.
        this.savedState.setSavedStateProvider(emailSummariesKey, () -> savePagesState());
        if (this.savedState.contains(campaignSummaryKey)) {
            Bundle readFromBundle = this.savedState.get(campaignSummaryKey);
            if (readFromBundle != null && readFromBundle.containsKey("json")) {
                // The summary is restored through setValue, so observers added later see the saved
                // value before any network load.
                CampaignSummaryAndTotal summaryAndTotal = AppServices.getGson().fromJson(readFromBundle.getString("json"), CampaignSummaryAndTotal.class);
                if (summaryAndTotal != null) {
                    campaignSummary.setValue(summaryAndTotal);
                }
            }
        }
        this.savedState.setSavedStateProvider(campaignSummaryKey, () -> saveSummaryState());
    }

    public String getCampaignId() {
        // Returns null until setCampaignId has stored an id, which getInstance does. The id lives
        // in saved state, so it survives process death.
        return this.savedState.get(campaignIdKey);
    }

    public ObservableValue<CampaignSummaryAndTotal> getCampaignSummary() {
        return campaignSummary;
    }

    private Bundle savePagesState() {
        Bundle bundle = new Bundle();
        // Serializes a HashMap copy of pages, which produces the same JSON shape the constructor
        // reads back with its TypeToken.
        bundle.putString("json", AppServices.getGson().toJson(new HashMap<>(pages)));
        return bundle;
    }

    private Bundle saveSummaryState() {
        Bundle bundle = new Bundle();
        CampaignSummaryAndTotal summaryAndTotal = campaignSummary.getValue();
        // With no summary the bundle has no "json" key, and the constructor then skips restoring
        // the summary.
        if (summaryAndTotal != null) {
            bundle.putString("json", AppServices.getGson().toJson(summaryAndTotal));
        }
        return bundle;
    }

    /**
     * Used by loadFirstPage. It drops every other page, so after a first-page load the map holds
     * only page 0.
     */
    private void resetPages(ImmediateResult<PagedAdapterWrapper.PageDataResponse<EmailSummaryInfo>> result, PagedAdapterWrapper.PageDataResponse<EmailSummaryInfo> response) {
        pages.clear();
        pages.put(response.getPageNum(), response);
        result.setResult(response);
    }

    /**
     * Items are grouped by page number, and the has-more flag comes from the highest page number
     * present. Example: with pages {0, 1, 2}, where page 2 reports no further pages, the snapshot
     * says no more. With an empty map the flag stays true.
     */
    public PagedAdapterWrapper.StateSnapshot<EmailSummaryInfo> getStateSnapshot() {
        Map<Integer, List<EmailSummaryInfo>> items = new HashMap<>();
        boolean areTherePagesAfterThis = true;
        Optional<Integer> maxGroupNum = pages.keySet().stream().max(Integer::compareTo);
        if (maxGroupNum.isPresent()) {
            PagedAdapterWrapper.PageDataResponse<EmailSummaryInfo> lastPage = pages.get(maxGroupNum.get());
            if (lastPage != null) {
                areTherePagesAfterThis = lastPage.isAreTherePagesAfterThis();
            }
        }
        pages.forEach((p, d) -> putPageItems(items, p, d));
        return new PagedAdapterWrapper.StateSnapshot<>(items, areTherePagesAfterThis);
    }

    /**
     * Fetches every page from 0 to the highest stored number, gaps included. Example: stored pages
     * {0, 3} trigger four fetches, and an empty map fetches only page 0.
     */
    public PendingResult<Void> reloadAllPages() {
        CombinedResult<Void> allPages = new CombinedResult<>();
        int maxGroupNum = pages.keySet().stream().max(Integer::compareTo).orElse(0);
        for (int pageNum = 0; pageNum <= maxGroupNum; ++pageNum) {
            allPages.addValueSource(getPageLoader().fetchPage(pageNum).transform(new PendingResult.Transformer<PagedAdapterWrapper.PageDataResponse<EmailSummaryInfo>, Void>() {
                @Override
                public void apply(ImmediateResult<Void> result, PagedAdapterWrapper.PageDataResponse<EmailSummaryInfo> data) {
                    pages.put(data.getPageNum(), data);
                    result.setResult(null);
                }
            }));
        }
        // seal is called only after every page's source has been added to allPages.
        allPages.seal();
        allPages.addListener(new ResultCallback<List<Void>>() {
            @Override
            public void onError(@NotNull ApiError error) {}

            @Override
            public void onSuccess(List<Void> value) {
                // The snapshot is built once all pages have been re-put, so observers get one
                // combined update.
                stateObservable.notifyObservers(getStateSnapshot());
            }
        });

        return PendingResult.ignoreValue(allPages);
    }

    private static void putPageItems(Map<Integer, List<EmailSummaryInfo>> items, Integer pageNum, PagedAdapterWrapper.PageDataResponse<EmailSummaryInfo> pageData) {
        items.put(pageNum, pageData.getItems());
    }

    private void setCampaignId(String campaignId) {
        savedState.set(campaignIdKey, campaignId);
    }

    public ObservableValue<PagedAdapterWrapper.StateSnapshot<EmailSummaryInfo>> getStateLiveData() {
        // getValue rebuilds the snapshot from the current pages on every read, while added
        // observers only hear the notifications sent by reloadAllPages.
        return new ObservableValue<PagedAdapterWrapper.StateSnapshot<EmailSummaryInfo>>() {
            @Override
            public PagedAdapterWrapper.StateSnapshot<EmailSummaryInfo> getValue() {
                return getStateSnapshot();
            }

            @Override
            public void addObserver(Observer<PagedAdapterWrapper.StateSnapshot<EmailSummaryInfo>> observer) {
                stateObservable.addObserver(observer);
            }

            @Override
            public void removeObserver(Observer<PagedAdapterWrapper.StateSnapshot<EmailSummaryInfo>> observer) {
                stateObservable.removeObserver(observer);
            }
        };
    }

    public ObservableData<ApiError> getErrorObservable() {
        return errorObservable;
    }

    private PendingResult loadPage(int pageSize, int pageNum) {
        // The transform turns the repository's CampaignPage into a PageDataResponse and stores it.
        // The listener routes failures to errorObservable.
        return AppServices.getUserSession().emailRepository.getCampaignPage(
                getCampaignId(), pageNum, pageSize)
                .<PagedAdapterWrapper.PageDataResponse<EmailSummaryInfo>>transform((result, campaignPage) -> onPageLoaded(pageNum, pageSize, result, campaignPage))
                .addListener(new CampaignPageCallback(this));
    }

    public PagedAdapterWrapper.PageLoader<EmailSummaryInfo> getPageLoader() {
        // Page size is fixed at 20, and that value is what onPageLoaded compares against when
        // setting the has-more flag.
        return (pageNum) -> loadPage(20, pageNum);
    }

    public PendingResult<PagedAdapterWrapper.PageDataResponse<EmailSummaryInfo>> loadFirstPage() {
        return getPageLoader().fetchPage(0).transform(this::resetPages);
    }

    private void onPageLoaded(int pageNum, int pageSize, ImmediateResult<PagedAdapterWrapper.PageDataResponse<EmailSummaryInfo>> result, CampaignPage data) {
        CampaignSummary existingSummary = campaignSummary.getValue();
        // The summary is replaced only when none exists yet or when summaryEquals reports that the
        // page's summary differs.
        if (existingSummary == null || !existingSummary.summaryEquals(data)) {
            campaignSummary.setValue(data.toSummaryAndTotalOnly());
        }
        // A page counts as having more after it when it came back full. Example: with a page size
        // of 20, 20 emails give true and 13 give false. A last page of exactly 20 therefore
        // reports more, and the next fetch settles it.
        PagedAdapterWrapper.PageDataResponse<EmailSummaryInfo> pageData = new PagedAdapterWrapper.PageDataResponse<>(pageNum, data.getEmailsForThisPage(), data.getEmailsForThisPage().size() >= pageSize);
        pages.put(pageNum, pageData);
        result.setResult(pageData);
    }

    public static CampaignViewModel getInstance(@NotNull ViewModelStoreOwner viewModelStoreOwner, String campaignId) {
        // The key includes the campaign id, so each campaign gets its own instance within one
        // store owner. The id is stored again on every call.
        CampaignViewModel viewModel = new ViewModelProvider(viewModelStoreOwner).get(getViewModelKey(campaignId), CampaignViewModel.class);
        viewModel.setCampaignId(campaignId);
        return viewModel;
    }

    public static String getViewModelKey(String campaignId) {
        // Produces, for example, "app.emails.viewmodel.CampaignViewModel,42" for campaign id "42".
        return CampaignViewModel.class.getName() + "," + campaignId;
    }
}

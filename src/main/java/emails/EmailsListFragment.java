/*
 * Shows paged email summaries under a horizontal row of filter pills. onCreateView takes the
 * filter and paged view models from the activity, wraps listAdapter in a PagedAdapterWrapper,
 * restores the saved page state, then loads either the first page or all pages. setupFilters
 * builds the pill adapter and observes the filter query values; every change saves recent searches
 * and rebuilds the pills in updateFilters. Set values appear as separate pills, and unset ones
 * collapse into one group pill whose dialog applies the chosen filter through EmailFilterEditor.
 * Swipe-to-refresh reloads through a CombinedResult and clears the spinner when it completes.
 */
package emails;

import ui.UpdateSource;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.emails.EmailAPIFilterQueryValue;
import com.zallenia.zallenia.main.NavbarFragment;
import com.zallenia.zallenia.main.NavbarPage;
import com.zallenia.zallenia.models.json.emails.EmailAPIFilter;
import com.zallenia.zallenia.models.json.emails.EmailSummaryInfo;
import com.zallenia.zallenia.ui.adapters.MultiTypeAdapter;
import com.zallenia.zallenia.ui.adapters.PagedAdapterWrapper;
import com.zallenia.zallenia.ui.adapters.ViewBinder;
import com.zallenia.zallenia.ui.dialogs.FilterDialog;
import com.zallenia.zallenia.utilities.AlertUtils;
import com.zallenia.zallenia.utilities.Stringifiable;
import com.zallenia.zallenia.utilities.oberservableData.ObservableValue;

import app.databinding.AgeFilterPillsPaddingBinding;
import app.databinding.EmailsListBinding;
import app.databinding.ListItemAgeFilterAddValPillBinding;
import app.databinding.ListItemAgeFilterSearchQueryValPillBinding;
import app.emails.viewmodel.EmailFilterViewModel;
import app.emails.viewmodel.EmailSummaryPagedViewModel;
import app.ui.fragments.SwipeRefreshViewModel;

import callbacks.CompletionCallback;

import errors.ApiError;

import app.suggest.DiffCallbacks;

import data.fetch.CombinedResult;
import data.fetch.ImmediateResult;

import threading.MainThread;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import ui.FilterCategory;
import ui.ScrollFabHelper;
import ui.SpacingItemDecoration;

import org.jetbrains.annotations.NotNull;

public class EmailsListFragment extends NavbarFragment {

    private static Random random = new Random();

    /**
     * Package-private so ScrollToEndCallback can reach the pill recycler. It is null from
     * onDestroyView until the next onCreateView inflates a new one.
     */
    EmailsListBinding binding;
    private EmailSummaryPagedViewModel emailsViewModel;
    private PagedAdapterWrapper<EmailSummaryInfo> pagedAdapter;
    /**
     * Built once per fragment instance rather than once per view, so each onCreateView wraps this
     * same adapter in a new PagedAdapterWrapper and hands it to the new RecyclerView. reloadEmails
     * is one of the callbacks passed to the factory.
     */
    private MultiTypeAdapter<Object> listAdapter = EmailAdapterFactory.createAdapter(this::getContext, this::getActivity,
            this::isActive, this::reloadEmails, Stringifiable.fromResource(R.string.no_email_results), true);
    MultiTypeAdapter<Object> filterAdapter;

    /**
     * One-shot switch read by onCreateView. When it is true, that creation skips postponing the
     * enter transition and resets it to false, so later creations postpone again.
     */
    private boolean skipPostpone = false;
    private SwipeRefreshViewModel swipeRefreshViewModel;
    /**
     * Debounce state for pill clicks: lastClickTime holds the time in milliseconds of the last
     * accepted click, and any click closer than clickIntervalMs to it is dropped.
     */
    private long lastClickTime = 0;
    private long clickIntervalMs = 500;

    private EmailFilterViewModel filtersViewModel;
    /**
     * Set as soon as a filter load starts and cleared only by showFilterLoadError, so a failed
     * load is retried on the next view creation.
     */
    private boolean filtersLoaded = false;

    private EmailFilterEditor filterController = new EmailFilterEditor(this);

    /**
     * Observer for the view model's published page state: the wrapper takes the new snapshot, then
     * asks for the next page.
     */
    private void applySnapshot(PagedAdapterWrapper.StateSnapshot snapshot) {
        pagedAdapter.restoreState(snapshot);
        pagedAdapter.loadNextPage(true, false);
    }

    /**
     * Used by refresh to transform the reload result. The adapter is reset with the refreshed
     * response, then the result is completed with null so the CombinedResult can finish.
     */
    private void onPageLoaded(ImmediateResult result, PagedAdapterWrapper.PageDataResponse response) {
        pagedAdapter.resetWithResponse(response);
        result.setResult(null);
    }


    /**
     * The null branch clears the listener so a recycled pill view does not keep opening an earlier
     * group's dialog.
     */
    private void bindFilterGroupHeader(ListItemAgeFilterAddValPillBinding bind, FilterGroupItem item) {
        if (item != null) {
            bind.getRoot().setOnClickListener(new FilterGroupClickListener(this, item));
        } else {
            bind.getRoot().setOnClickListener(null);
        }
    }

    public static EmailsListFragment newInstance() {
        EmailsListFragment fragment = new EmailsListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Marker with no state. updateFilters puts one instance at each end of the pill list, and it
     * is drawn with the pills-padding layout.
     */
    public static class AddFilterItem { }

    /**
     * Pill standing for every filter without a value. areItemsTheSame returns true for any pair,
     * so the list treats successive group pills as one item and a change in the unset filters only
     * rebinds it. Contents are compared with List.equals, which is order-sensitive.
     */
    public static class FilterGroupItem implements DiffCallbacks<FilterGroupItem> {
        private List<EmailAPIFilterQueryValue.ValueSnapshot> items = new ArrayList<>();

        public FilterGroupItem(List<EmailAPIFilterQueryValue.ValueSnapshot> items) {
            this.items = items;
        }

        @Override
        public boolean areItemsTheSame(@NonNull FilterGroupItem oldItem, @NonNull FilterGroupItem newItem) {
            return true;
        }

        @Override
        public boolean areContentsTheSame(@NonNull FilterGroupItem oldItem, @NonNull FilterGroupItem newItem) {
            return oldItem.items.equals(newItem.items);
        }

        public List<EmailAPIFilterQueryValue.ValueSnapshot> getItems() {
            return items;
        }
    }

    /**
     * Opens a floating dialog listing the given snapshots sorted by display order ascending, each
     * labelled with its filter's simple label. For orders 2.0, 0.5 and 1.0 the rows come out as
     * 0.5, 1.0, 2.0.
     */
    final void showFilterGroupDialog(List<EmailAPIFilterQueryValue.ValueSnapshot> filters) {
        List<FilterItem> sortedItems = filters.stream().sorted(new Comparator<EmailAPIFilterQueryValue.ValueSnapshot>() {
            @Override
            public int compare(EmailAPIFilterQueryValue.ValueSnapshot o1, EmailAPIFilterQueryValue.ValueSnapshot o2) {
                return Double.compare(o1.getFilterDefinition().getDisplayOrder(), o2.getFilterDefinition().getDisplayOrder());
            }
        }).map(FilterItem::new).collect(Collectors.toList());

        FilterDialog dialog = new FilterDialog(requireActivity());
        dialog.setFloating();

        MutableLiveData<List<FilterItem>> data = new MutableLiveData<>(sortedItems);

        // The selection starts at null and is observed with the view lifecycle, so the observer
        // goes away with the view. LiveData delivers that initial null as well, and
        // openFilterResults ignores it.
        MutableLiveData<FilterItem> liveSelection = new MutableLiveData<>(null);
        liveSelection.observe(getViewLifecycleOwner(), this::onFilterItemChanged);
        // liveSelection is handed to the dialog's source, and changes to it reach
        // onFilterItemChanged.
        dialog.setSource(getViewLifecycleOwner(), new FilterDialog.LiveSelectionSource<>(getViewLifecycleOwner(), ObservableValue.fromLiveData(data), liveSelection));
        dialog.setCanceledOnTouchOutside(true);
        dialog.setTitle(R.string.age_dialog_title_add_filter_param);
        dialog.setMessage(null);

        dialog.show();
    }

    private static void bindAddFilterButton(AgeFilterPillsPaddingBinding bind, AddFilterItem item) {

    }


    /**
     * Initialise the filter adapter - controls how the pills map to items in the list
     */
    private void setupFilters() {
        // Three row types share the pill recycler: a value snapshot becomes a removable value
        // pill, AddFilterItem the padding pill, and FilterGroupItem the group pill.
        filterAdapter = new MultiTypeAdapter.Builder<>()
            .registerBinding(EmailAPIFilterQueryValue.ValueSnapshot.class, ListItemAgeFilterSearchQueryValPillBinding.class, new ViewBinder<ListItemAgeFilterSearchQueryValPillBinding, EmailAPIFilterQueryValue.ValueSnapshot>() {
                private void onValueClicked(EmailAPIFilterQueryValue.ValueSnapshot snapshot, View view) {
                    long currentClickTime = System.currentTimeMillis();
                    // Example: with a click accepted at 1000 ms, a tap at 1300 ms is 300 ms later
                    // and is dropped without moving lastClickTime. A tap at 1600 ms passes and
                    // becomes the new reference.
                    if (currentClickTime - lastClickTime < clickIntervalMs) {
                        return;
                    }
                    lastClickTime = System.currentTimeMillis();

                    // Opens the editor for the tapped pill's live query value, passing false as
                    // the second argument.
                    filterController.editFilter(snapshot.getQueryValue(), false);
                }

                @Override
                public void bind(@NonNull ListItemAgeFilterSearchQueryValPillBinding bind, @Nullable EmailAPIFilterQueryValue.ValueSnapshot item) {
                    if (item == null) {
                        return;
                    }

                    EmailAPIFilter filter = item.getFilterDefinition();

                    bind.getRoot().setLabel(Stringifiable.fromString(filter.getSimpleLabel()));
                    bind.getRoot().setValue(item.getUserVisibleValue());
                    // View.setTooltipText exists only from API 26, so older devices get no
                    // tooltip.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // Show the full filter name on the tooltip
                        bind.getRoot().setTooltipText(item.getFilterDefinition().getBreadcrumbedUserLabel());
                    }
                    // Both branches set the flag style, so a recycled pill never keeps the
                    // previous value's state.
                    if (item.getFilterDefinition().getType().equals(EmailAPIFilter.Type.FLAG)) {
                        bind.getRoot().setFlagType(true);
                    } else {
                        bind.getRoot().setFlagType(false);
                    }

                    // Cancel only unsets the query value. The pill row changes through the
                    // filterQueryValues observer below, not here.
                    bind.getRoot().setOnClickCancelListener((view) -> {
                        onCancelClick(item, view);
                    });

                    bind.getRoot().setOnClickListener((view) -> {
                        onValueClicked(item, view);
                    });
                }

                private static void onCancelClick(EmailAPIFilterQueryValue.ValueSnapshot snapshot, View view) {
                    EmailAPIFilterQueryValue query = snapshot.getQueryValue();
                    query.unsetValue();
                }
            })
                    .registerBinding(AddFilterItem.class, AgeFilterPillsPaddingBinding.class, EmailsListFragment::bindAddFilterButton)
                    .registerBinding(FilterGroupItem.class, ListItemAgeFilterAddValPillBinding.class, this::bindFilterGroupHeader)
                    .build();
        this.binding.searchQueryRecycler.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false));
        this.binding.searchQueryRecycler.setAdapter(filterAdapter);
        // On each change, recent searches are saved first, then the pills are rebuilt from the
        // full map.
        this.filtersViewModel.getFilterQueryValues().sendUpdateThenObserveWithLifecycle(this.getViewLifecycleOwner(), new Observer<Map<String, EmailAPIFilterQueryValue>>() {
            @Override
            public void onChanged(Map<String, EmailAPIFilterQueryValue> stringEmailAPIFilterQueryValueMap) {
                filtersViewModel.saveRecentSearches();
                updateFilters(stringEmailAPIFilterQueryValueMap);
            }
        });
        // Runs last, once the pill adapter and its observer exist.
        loadFilterDataOnce();
    }

    /**
     * Complement of isValueSet; updateFilters uses it to pick the snapshots that go into the group
     * pill.
     */
    private static boolean isFilterUnchecked(EmailAPIFilterQueryValue.ValueSnapshot item) {
        return !item.isValueSet();
    }

    /**
     * Row shown in the group dialog. It keeps the snapshot so openFilterResults can reach its
     * query value, and its label ignores the Context and uses the filter's simple label.
     */
    protected static class FilterItem implements Stringifiable {
        private EmailAPIFilterQueryValue.ValueSnapshot snapshot;

        public FilterItem(EmailAPIFilterQueryValue.ValueSnapshot snapshot) {
            this.snapshot = snapshot;
        }

        @Override
        public String getLocalizedString(Context context) {
            return this.snapshot.getFilterDefinition().getSimpleLabel();
        }
    }

    @AnyThread
    private void updateFilters(Map<String, EmailAPIFilterQueryValue> queryValues) {
        Collection<EmailAPIFilterQueryValue.ValueSnapshot> items = null;
        if (queryValues != null) {
            // Each query value is turned into a snapshot taken now, so the pills bind to snapshots
            // rather than to the live values.
            items = new ArrayList<>(queryValues.values().stream().map(EmailAPIFilterQueryValue::snapshotValue).collect(Collectors.toList()));
        }

        List<Object> combined = null;
        if (items != null) {
            // Select only the items which have been selected by the user.
            List<EmailAPIFilterQueryValue.ValueSnapshot> filteredItems = items.stream()
                    .sorted(new Comparator<EmailAPIFilterQueryValue.ValueSnapshot>() {
                        @Override
                        public int compare(EmailAPIFilterQueryValue.ValueSnapshot t1, EmailAPIFilterQueryValue.ValueSnapshot t2) {
                            return Double.compare(t1.getFilterDefinition().getDisplayOrder(), t2.getFilterDefinition().getDisplayOrder());
                        }
                    })
                    .filter(EmailAPIFilterQueryValue.ValueSnapshot::isValueSet)
                    .collect(Collectors.toList());
            combined = new ArrayList<>(filteredItems);
        }

        if (combined != null) {
            // The padding marker goes in front of the set-value pills; the group and the closing
            // marker follow after them.
            combined.add(0, new AddFilterItem());
            // All the filter items without a value are moved into a group
            List<EmailAPIFilterQueryValue.ValueSnapshot> uncheckedFilters = items.stream().filter(EmailsListFragment::isFilterUnchecked).collect(Collectors.toList());
            // Unset values come from the unsorted collection, so inside the group they keep the
            // map's value order, not the display order. An empty group is not added.
            if (!uncheckedFilters.isEmpty()) {
                combined.add(new FilterGroupItem(uncheckedFilters));
            }
            combined.add(new AddFilterItem());
        }
        filterAdapter.setItems(combined);
    }

    /**
     * Load the filter data once per fragment lifetime
     */
    private void loadFilterDataOnce() {
        // Without a host context nothing loads and the flag stays clear, so a later call can try
        // again.
        if (getContext() == null) {
            return;
        }
        // The flag lives on the fragment, so recreating the view does not load the filters again
        // unless the last load failed.
        if(!this.filtersLoaded) {
            // The flag is set right after the async call starts rather than on success, so a
            // second call while the load runs does not start another one.
            this.filtersViewModel.loadFiltersAsync(requireContext(), this::onFilterLoadError);
            this.filtersLoaded = true;
        }
    }

    private static void onFilterLoadSuccess() {

    }

    /**
     * Handling is posted to the main thread through MainThread, where the flag is reset and the
     * dialog shown.
     */
    private void onFilterLoadError(ApiError error) {
        MainThread.post(this::showFilterLoadError);
    }

    /**
     * The flag is cleared, so the next view creation loads the filters again.
     */
    private void showFilterLoadError() {
        this.filtersLoaded = false;
        // The dialog needs an activity, so it is skipped when the fragment is detached. The flag
        // is reset either way.
        if (getActivity() != null) {
            AlertUtils.showErrorDialogSimple(getActivity(), getString(R.string.error_fetch_email_api_filters_title), getString(R.string.error_fetch_email_api_filters_info));
        }
    }

    /**
     * Handed to the list adapter factory; it asks the view model to load every page again.
     */
    private void reloadEmails() {
        this.emailsViewModel.loadAllPages();
    }

    private void handleArguments(Bundle savedInstanceState) {

    }

    private void startPostponedTransition() {
        startPostponedEnterTransition();
    }

    /**
     * Turns the swipe spinner on, reloads through the view model and turns it off once the
     * combined result completes. All sources are added before seal, and onPageLoaded is applied to
     * the reload so the adapter is reset with the new data before completion.
     */
    public void refresh() {
        this.swipeRefreshViewModel.setRefreshing(true);

        CombinedResult<PagedAdapterWrapper.PageDataResponse<EmailSummaryInfo>> results = new CombinedResult<>();
        if (this.emailsViewModel != null) {
            results.addValueSource(
                    this.emailsViewModel.reload().transform(this::onPageLoaded)
            );
        }
        results.seal();
        results.addListener(CompletionCallback.wrap(this::onRefreshFinished));
    }

    /**
     * The collected page responses are not used; only the spinner is cleared.
     */
    private void onRefreshFinished(List<?> list) {
        this.swipeRefreshViewModel.setRefreshing(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        handleArguments(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        handleArguments(savedInstanceState);

        // Order matters here. The binding is needed by the swipe and list setup, the view models
        // must exist before the paged adapter and the observers that use them, and setupFilters
        // runs last because it reads both the binding and filtersViewModel.
        binding = EmailsListBinding.inflate(inflater, container, false);

        if (!skipPostpone) {
            // The timed overload starts the transition after two seconds even if the restore below
            // never calls startPostponedTransition.
            postponeEnterTransition(2, TimeUnit.SECONDS);
        } else {
            skipPostpone = false;
        }

        this.filtersViewModel = EmailFilterViewModel.getInstance(requireActivity());
        this.emailsViewModel = EmailSummaryPagedViewModel.create(requireActivity(), this.filtersViewModel);
        // Every error from the paged view model opens an error dialog. The observer is tied to the
        // view lifecycle.
        this.emailsViewModel.observeErrors().addObserverWithLifecycle(getViewLifecycleOwner(), new Observer<ApiError>() {
            @Override
            public void onChanged(ApiError apiError) {
                AlertUtils.showErrorDialogSimple(requireActivity(), getString(R.string.error_fetch_email_results_title), getString(R.string.error_fetch_email_results_info));
            }
        });

        // One refresh view model per fragment class, keyed with null, whose refreshing state
        // drives binding.swipeRefresh.
        this.swipeRefreshViewModel = SwipeRefreshViewModel.getForFragmentKeyed(requireActivity(), EmailsListFragment.class, null);
        this.swipeRefreshViewModel.observeRefresh(getViewLifecycleOwner(), binding.swipeRefresh);

        // The wrapper feeds listAdapter using the view model's page loader. The RecyclerView gets
        // listAdapter itself at setAdapter below.
        this.pagedAdapter = new PagedAdapterWrapper<>(listAdapter, this.emailsViewModel.pageLoader());
        this.emailsViewModel.observeState().addObserverWithLifecycle(getViewLifecycleOwner(), this::applySnapshot);
        PagedAdapterWrapper.StateSnapshot snapshot = this.emailsViewModel.snapshot();

        // The snapshot fills the adapter first, and startPostponedTransition runs once that is
        // done.
        this.pagedAdapter.restoreStateAndNotify(snapshot, this::startPostponedTransition);
        // Example: a first visit has an empty snapshot, so page 0 is loaded. A view rebuilt after
        // navigation already has pages, so all of them are reloaded.
        if(snapshot.getPageItems().size() == 0) {
            this.pagedAdapter.loadPage(0, true, false);
        } else {
            this.emailsViewModel.loadAllPages();
        }

        binding.emailsList.setLayoutManager(new LinearLayoutManager(requireContext()));
        binding.emailsList.setAdapter(this.listAdapter);
        binding.emailsList.addItemDecoration(new SpacingItemDecoration());
        // Pulling down the list runs refresh.
        binding.swipeRefresh.setOnRefreshListener(this::refresh);

        setupFilters();

        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding happens while binding is still set, since the helper's getListView reads
        // binding. The binding is cleared last.
        this.recyclerViewProvider.unbind(requireActivity());
        binding = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Bound to the view lifecycle here and unbound in onDestroyView.
        this.recyclerViewProvider.bind(requireActivity(), getViewLifecycleOwner());
    }

    /**
     * Reads binding at call time, so it returns a list only between onCreateView and
     * onDestroyView.
     */
    private final ScrollFabHelper<RecyclerView> recyclerViewProvider = new ScrollFabHelper<RecyclerView>() {
        @Override
        public RecyclerView getListView() {
            return binding.emailsList;
        }
    };


    private void onFilterItemChanged(FilterItem item) {
        // Posting moves the edit out of the LiveData dispatch that delivered the selection.
        MainThread.post(() -> openFilterResults(item));
    }

    private void openFilterResults(final FilterItem item) {
        // Null is the selection's initial value, so nothing is applied for it.
        if (item == null) return;

        // ScrollToEndCallback is passed as the completion action and scrolls the pill row to its
        // end.
        filterController.applyFilterEdit(item.snapshot.getQueryValue(), true, new ScrollToEndCallback(this));
    }

    @Override
    protected void applyUpdate(UpdateSource onlyChanged, FilterCategory... applyAll) {
    }

    @Override
    public String getName() {
        return "emails_list";
    }

    @Override
    public boolean shouldShowNavbar() {
        return true;
    }

    @Override
    public void onQueryTextChange(String query) { }

    @Override
    public void clearFilter() { }

    @NotNull
    @Override
    public NavbarPage getPage() {
        return NavbarPage.EMAILS;
    }

    @Override
    public int getTitleResId() {
        return R.string.title_emails_search_results;
    }

    /**
     * Affects only the next onCreateView, so call it before the fragment's view is created.
     */
    public void setSkipPostpone(boolean skipPostpone) {
        this.skipPostpone = skipPostpone;
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    public boolean isHeaderVisible() {
        return false;
    }
}

/*
 * Shows the AI analyst page with two tabs: an incident list drawn by an epoxy controller and a
 * child investigations fragment. loadIncidents reads incident groups from local storage through
 * incidentsCallback into renderIncidents, which posts to the main thread to fill the adapter.
 * IncidentsRenderCallback then hides the loader and restores the scroll position. Pull to refresh
 * fetches groups from the server and then reloads locally. Search, filter, hint and action
 * requests go to the investigations fragment while that tab is shown. Tab, search query, scroll
 * position and investigations state survive view and instance recreation through fields and the
 * saved bundle.
 */
package app.zalvonor;

import ui.UpdateSource;
import callbacks.CancellableCallback;
import callbacks.ResultCallback;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.demo.DemoApiService;

import errors.UnsupportedVersionError;
import errors.ApiError;
import errors.CompositeError;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.base.SdkVersionCheck;
import com.zallenia.zallenia.base.InjectorHolder;
import com.zallenia.zallenia.filtering.ZalvoNorFilterSettings;
import com.zallenia.zallenia.filtering.FilterSetting;
import com.zallenia.zallenia.filtering.FilterSettings;
import com.zallenia.zallenia.filtering.FilterSettingsViewModel;
import com.zallenia.zallenia.filtering.FiltersManager;
import com.zallenia.zallenia.main.MainActivity;
import com.zallenia.zallenia.main.NavbarPage;
import com.zallenia.zallenia.main.NavbarFragment;
import com.zallenia.zallenia.models.json.incident.IncidentGroup;
import com.zallenia.zallenia.ui.views.TabItemView;
import com.zallenia.zallenia.utilities.AlertUtils;
import com.zallenia.zallenia.utilities.ThemeColorUtils;
import com.zallenia.zallenia.utilities.oberservableData.ObservableData;
import com.google.gson.Gson;

import app.solriria.BreachManager;
import app.solriria.IncidentRepository;

import app.imap.ImapManager;

import app.api.request.IrisMessageManager;

import app.databinding.IncidentsFragmentBinding;

import app.filters.ui.FilterGroupFragment;

import app.logging.Logger;

import app.state.GlobalAppState;

import app.ui.fragments.SwipeRefreshViewModel;
import app.ui.fragments.TitledPage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import threading.MainThread;

import ui.FilterCategory;
import ui.ScrollFabHelper;

import app.cyrolia.ConnectorType;

import org.jetbrains.annotations.NotNull;

/**
 * The main fragment for showing a list of incidents
 */
public class ZalvoNorFragment extends NavbarFragment implements TitledPage
{

    /**
     * The tab currently shown; it is stored in the saved bundle under pageViewingKey and restored
     * by restorePageState.
     */
    public enum Tab
    {
        INCIDENTS,
        INVESTIGATIONS
    }

    /**
     * Assigned in onCreateView and set to null in onDestroyView, so work that runs later, such as
     * posted callbacks, must check it before use.
     */
    IncidentsFragmentBinding binding;

    private LinearLayoutManager layoutManager;
    /**
     * Kept on the fragment rather than the view and handed to both the RecyclerView and the
     * controller, so view holders can be reused after the view is recreated.
     */
    private RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
    /**
     * Reads binding on every call, so the helper always sees the list of the current view; it is
     * enabled only while the incidents tab is shown.
     */
    private final ScrollFabHelper<RecyclerView> recyclerViewProvider = new ScrollFabHelper<RecyclerView>() {
        @Override
        public RecyclerView getListView() {
            return binding.incidentsList;
        }
    };
    /**
     * Last list delivered for rendering; it outlives onDestroyView so onViewCreated can show it
     * straight away while a fresh load runs.
     */
    private List<IncidentGroupItem> incidentGroups = null;

    @Inject
    FiltersManager filtersManager;
    @Inject
    BreachManager accountManager;

    @Inject
    Gson gson;

    private FilterSettingsViewModel filterSettingsViewModel;
    private SwipeRefreshViewModel refreshController;

    /**
     * May be set to null from the bundle or by a query callback, so readers check for both null
     * and empty.
     */
    String searchQuery = "";

    private final String pageViewingKey = "AIA_PAGE_VIEWING";
    private ObservableData<Tab> pageState = new ObservableData<>(Tab.INCIDENTS, true);

    private final String investigationsStateKey = "INVESTIGATIONS_PAGE_STATE";
    /**
     * Saved state of the investigations child; it is applied only when the child is first created
     * in showTabContent.
     */
    @Nullable private Fragment.SavedState investigationsState = null;
    private ZalvoNorInvestigationsFragment investigationsFragment = null;

    /**
     * Creates a new instance of this page
     */
    public static ZalvoNorFragment newInstance() {
        ZalvoNorFragment fragment = new ZalvoNorFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Gives the incident controller the current host activity; the same instance is passed for two
     * of its constructor parameters.
     */
    private IncidentActionHandler activityProvider = new IncidentActionHandler()
    {
        @Override
        public Activity getHostActivity()
        {
            return ZalvoNorFragment.this.getActivity();
        }
    };

    /**
     * Register our filter settings within the fragment
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Inject the Component
        InjectorHolder.getInjector().injectZalvoNorFragment(this);

        // Tab and investigations state are restored before the filter view model is fetched;
        // onCreateView restores them again from its own bundle.
        restorePageState(savedInstanceState);

        // Apply any configured filter settings
        FilterSettingsViewModel.FilterViewModelKey createdKey = createFilterViewModelKey();
        // The key is built by createFilterViewModelKey, the same key the filter page opened from
        // onActivityViewCreated receives, and the model is scoped to the activity.
        filterSettingsViewModel = filtersManager.fetchViewModel(requireActivity(), createdKey);
        refreshController = SwipeRefreshViewModel.getForFragment(requireActivity(), ZalvoNorFragment.class);

        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean shouldShowNavbar() {
        return false;
    }

    /**
     * Pull-to-refresh action used when an IMAP client is active: stops the spinner and asks
     * MainActivity to select the AI analysts page.
     */
    private void navigateToAiAnalysts() {
        refreshController.setRefreshing(false);
        ((MainActivity) requireActivity()).selectPage(NavbarPage.AI_ANALYSTS);
    }

    /**
     * Each load wraps this callback in a new CancellableCallback. A null result is ignored, and an
     * empty list is still rendered before the empty state is shown.
     */
    private ResultCallback<List<IncidentGroupItem>> incidentsCallback = new ResultCallback<List<IncidentGroupItem>>() {
        @Override
        public void onError(ApiError error) {
            Logger.verbose("Failed to render incidents");
            error.describe(getContext());
            adapter.showError();
        }

        @Override
        public void onSuccess(List<IncidentGroupItem> groups) {
            if (groups == null) {
                return;
            }
            new StringBuilder().append("Response with ").append(groups.size()).append(" incident groups");
            renderIncidents(groups);
            if (groups.size() < 1) {
                Logger.debug("Found no incident data for rendering");
                MainThread.post(() -> showEmptyState());
            }
        }

        // Shows only the content area, without a spinner, and uses the search variant when a query
        // is active.
        private void showEmptyState() {
            showLoading(false, true, searchQuery != null && searchQuery.length() > 0);
        }
    };

    /**
     * Cancels the previous pending wrapper and records the new one under cancelLock before the
     * load is queued, so only the newest request is left uncancelled. When the fragment is
     * detached it returns after recording the wrapper and before loading.
     */
    private void loadIncidents() {
        new StringBuilder().append("incidents: Loading data from database with search query: ").append(searchQuery);

        CancellableCallback<List<IncidentGroupItem>> request;
        // Cancel and replace the pending request that should be processed and set it on the current class
        synchronized (cancelLock) {
            if (pendingRender != null) {
                pendingRender.cancel();
            }
            pendingRender = request = new CancellableCallback<>(incidentsCallback);
        }
        // Enqueue the load request
        final Context context = getContext();
        if (context == null) {
            return;
        }
        // Reads from storage using the current filter settings and search query; the first
        // argument is passed as null.
        accountManager.pushManager
                .loadIncidentGroupViewsAsync(
                        null,
                        filterSettingsViewModel.getFilterSettings(),
                        searchQuery,
                        context
                ).addListener(request);
    }

    // we store the scroll position manually and restore it once the list is rendered,
    // after which the postponed enter transition is started
    Parcelable scrollState = null;
    private final String scrollStateKey = "SCROLLSTATE";
    private final String searchQueryKey = "SEARCH_QUERY";

    /**
     * Fields change only when their keys are present, so in-memory values are kept when the
     * instance survived and only the view is rebuilt.
     */
    private void restoreViewState(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(scrollStateKey)) {
                scrollState = savedInstanceState.getParcelable(scrollStateKey);
            }
            if (savedInstanceState.containsKey(searchQueryKey)) {
                searchQuery = savedInstanceState.getString(searchQueryKey);
            }
        }
    }

    /**
     * Stores the groups even when no view exists, then posts the list update to the main thread.
     */
    private synchronized void renderIncidents(final List<IncidentGroupItem> groups) {
        incidentGroups = groups;

        if (SdkVersionCheck.isFeatureEnabled(10)) {
            new StringBuilder().append("Rendering incident list from database (").append(groups.size()).append("):");
        }

        if (incidentGroups == null) {
            Logger.verbose("no incidents to render");
            return;
        }

        MainThread.post(() -> showIncidentList(groups));
    }

    /**
     * The adapter receives the stored incidentGroups, while the render callback receives the
     * posted groups and uses their size to decide whether to hide the loader.
     */
    private void showIncidentList(List groups) {
        new StringBuilder().append("Showing ").append(incidentGroups.size()).append(" incidents");
        adapter.setIncidents(getContextSafe(), incidentGroups, new IncidentsRenderCallback(this, groups));
    }

    /**
     * Takes a snapshot only while the child is attached to the child fragment manager; otherwise
     * the earlier snapshot is kept.
     */
    private void saveInvestigationsState() {
        if (investigationsFragment != null && getChildFragmentManager().getFragments().contains(investigationsFragment)) {
            investigationsState = getChildFragmentManager().saveFragmentInstanceState(investigationsFragment);
        }
    }

    private void observeViewModels() {
        // Enables the scroll helper only while the incidents tab is shown, and binds it to the
        // view lifecycle.
        recyclerViewProvider.observeEnabled(pageState.mapAndUpdateWhenValueChangesOnly(t -> isIncidentsTab(t)), getViewLifecycleOwner());
        recyclerViewProvider.bind(requireActivity(), getViewLifecycleOwner());
    }

    /**
     * The full spinner is shown only when the controller holds no incidents; otherwise the loader
     * is hidden so the cached list stays visible.
     */
    private void setupRefreshForIncidents() {
        if (!adapter.hasIncidents()) {
            showLoading(true, false, false);
        } else {
            hideLoadingIndicator();
        }

        refreshController.observeRefresh(getViewLifecycleOwner(), binding.swipeRefresh);
        binding.swipeRefresh.setOnRefreshListener(this::refreshCurrentPage);
    }

    private void setupRefreshForInvestigations() {
        showLoading(false, true, false);
        refreshController.observeRefresh(getViewLifecycleOwner(), binding.swipeRefresh);
        binding.swipeRefresh.setOnRefreshListener(this::navigateToAiAnalysts);
    }

    /**
     * IRIS and demo clients refresh the incident list, while IMAP clients get the content-only
     * view and a pull action that navigates instead. Any other client type gets no refresh setup.
     */
    private void setupRefreshForCurrentPage() {
        // Check that an IRIS client is in use
        if (accountManager.getMessageManager() instanceof IrisMessageManager) {
            setupRefreshForIncidents();
        // Check that an IMAP client is in use
        } else if (accountManager.getMessageManager() instanceof ImapManager) {
            setupRefreshForInvestigations();
        // Check if you are using a demo account
        } else if (accountManager.getMessageManager() instanceof DemoApiService){
            setupRefreshForIncidents();
        }
    }

    /**
     * The investigations child refreshes itself only when its tab is shown and it exists;
     * otherwise the incidents are fetched from the server.
     */
    private void refreshCurrentPage() {
        if (pageState.getValue().equals(Tab.INVESTIGATIONS) && investigationsFragment != null) {
            investigationsFragment.refreshInvestigations();
            return;
        }
        refreshIncidentsFromServer();
    }

    /**
     * Called by the controller; loading shows the content-only view without a spinner.
     */
    private void updateLoadingState(boolean loading) {
        if (loading) {
            showLoading(false, true, false);
        } else {
            hideLoadingIndicator();
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Restores state before inflating, so the search query sent to MainActivity and the scroll
        // handling below use the restored values.
        restoreViewState(savedInstanceState);
        restorePageState(savedInstanceState);
        binding = IncidentsFragmentBinding.inflate(inflater, container, false);

        if (getActivity() instanceof MainActivity && searchQuery != null) {
            ((MainActivity) getActivity()).setSearchQuery(searchQuery);
        }

        // The tab buttons, their click listeners and the restored tab apply only when
        // investigations are enabled in the global app state.
        boolean isInvestigationsEnabled = GlobalAppState.getInstance().copyState().isInvestigationsEnabled();
        binding.buttonLayout.setVisibility(
                isInvestigationsEnabled ? View.VISIBLE : View.GONE
        );

        observeViewModels();

        // A new layout manager is made for each view, while the recycled view pool is shared
        // across views.
        layoutManager = new LinearLayoutManager(getContextSafe());
        binding.incidentsList.setLayoutManager(layoutManager);
        binding.incidentsList.setRecycledViewPool(recycledViewPool);
        ThemeColorUtils.setRecyclerViewTouchSlop(binding.incidentsList, 2f);

        // The controller is kept across view recreation, so only the activity and scroll state need restoring
        if (adapter == null) {
            adapter = new IncidentsEpoxyController(requireActivity(), activityProvider, activityProvider, showLoading -> updateLoadingState(showLoading), recycledViewPool);
        } else {
            adapter.setActivity(requireActivity());

            // since we are reusing the epoxy controller, the scroll state is restored directly on the new layout manager
            if (scrollState != null) {
                layoutManager.onRestoreInstanceState(scrollState);
            }
            // we no longer need this as we can use the layout manager directly when reusing the epoxy controller
            scrollState = null;
        }
        binding.incidentsList.setAdapter(adapter);
        // Rebuilds the models so the newly attached list shows the controller's current data.
        refreshAdapter();

        if (isInvestigationsEnabled) {
            binding.investigationsButton.setOnClickListener(this::onInvestigationsClick);
            binding.incidentsButton.setOnClickListener(this::onIncidentsClick);
            // Reapplies the stored tab, so a restored investigations tab is shown again.
            navigateToAiaPage(pageState.getValue());
        }

        setupRefreshForCurrentPage();

        // Should all opening transitions fail, we don't want to wait more than a second
        // for the post delayed transitions
        postponeEnterTransition(1, TimeUnit.SECONDS);
        // Apply the filtering settings and observe any changes.
        filterSettingsViewModel.getFilterSettings().addObserverWithLifecycle(getViewLifecycleOwner(), new Observer<FilterSettings>() {
            @Override
            public void onChanged(FilterSettings value) {
                // When the values change, reload the list from the database
                // with a filter applied.
                loadIncidents();
            }
        });

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        // Investigations state and scroll position are saved before binding is cleared.
        // scrollState is later applied either to the new layout manager when the controller is
        // reused or by IncidentsRenderCallback.
        saveInvestigationsState();
        if (binding.incidentsList.getLayoutManager() != null) {
            scrollState = binding.incidentsList.getLayoutManager().onSaveInstanceState();
        }
        refreshAdapter();

        // Unbinds before binding is set to null, because the helper's getListView reads binding.
        recyclerViewProvider.unbind(requireActivity());
        binding = null;
        super.onDestroyView();
    }

    /**
     * Sends the query to the investigations child while its tab is shown. Otherwise a query equal
     * to the current one returns early without reloading, so entering the same text again does not
     * restart the load.
     */
    @Override
    public void onQueryTextChange(String newText) {
        if (pageState.getValue().equals(Tab.INVESTIGATIONS) && investigationsFragment != null) {
            investigationsFragment.onQueryTextChange(newText);
            return;
        }

        if (this.searchQuery != null && this.searchQuery.equals(newText)) {
            return;
        }
       this.searchQuery = newText;
       loadIncidents();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // The scroll position is written only while a view exists, and the query only when it is
        // non-null; the investigations snapshot is refreshed first if the child is attached.
        super.onSaveInstanceState(outState);

        outState.putSerializable(pageViewingKey, pageState.getValue());
        saveInvestigationsState();
        if (investigationsState != null) {
            outState.putParcelable(investigationsStateKey, investigationsState);
        }

        if (binding != null && binding.incidentsList.getLayoutManager() != null) {
            outState.putParcelable(scrollStateKey, binding.incidentsList.getLayoutManager().onSaveInstanceState());
        }
        if (searchQuery != null) {
            outState.putString(searchQueryKey, searchQuery);
        }
    }

    /**
     * The adapter is set again on the new list. Cached groups are shown immediately, and both
     * branches then reload from storage so the list catches up.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // set the adapter as the view hierachy has been forgotten
        binding.incidentsList.setAdapter(adapter);
        observeViewModels();

        // immediately show the cached data
        if (incidentGroups != null && incidentGroups.size() > 0) {
            renderIncidents(incidentGroups);
            // load an updated list in the background
            loadIncidents();
        } else {
            loadIncidents();
        }
    }

    /**
     * Fetches the incident groups for the selected time filter from the server, then reloads the list
     */
    protected void refreshIncidentsFromServer() {
        // The time filter defaults to the last 24 hours when none is set. Success and both error
        // paths stop the refresh spinner and finish with loadIncidents, so the list shows whatever
        // is now stored.
        refreshController.setRefreshing(true);
        // Make sure the main loading spinner is not shown as that interferes with pull to refresh
        this.hideLoadingIndicator();

        final FilterSetting.TimeFilterSetting.Value timeFilter =
                filterSettingsViewModel.getFilterSettings().getSettingValueOrDefault(FilterSetting.TimeFilterSetting.class, FilterSetting.TimeFilterSetting.Value.LAST_24_HR);

        accountManager.pushManager
            .fetchAllIncidentGroups(timeFilter)
            .addListener(new ResultCallback<List<IncidentGroup>>() {
                @Override
                public void onError(@NotNull ApiError error) {
                    refreshController.setRefreshing(false);
                    if (error instanceof IncidentRepository.DeviceUpdateError) {
                        Logger.verbose("Updating all device details FAILED!");
                        MainThread.post(() -> handleDeviceFetchError(error));
                    } else {
                        MainThread.post(() -> handleFetchError(error));
                    }
                }
                @Override
                public void onSuccess(List<IncidentGroup> value) {
                    refreshController.setRefreshing(false);
                    loadIncidents();
                }
                // Returns early when the page is no longer active or has no activity. Only the
                // first wrapped error is checked: a CompositeError of 3 logs each inner error and
                // reports 3 failed devices, and any other error reports 1.
                private void handleDeviceFetchError(ApiError error) {
                    // Only report the error while the page is still shown
                    if (!isActive() || getActivity() == null) {
                        return;
                    }

                    // The first error is either a list of errors or a single error
                    final ApiError optionalList = ((IncidentRepository.DeviceUpdateError) error).getErrors().get(0);
                    int length = 1;
                    if (optionalList instanceof CompositeError) {
                        CompositeError list = (CompositeError) optionalList;
                        length = list.getErrors().size();
                        for (ApiError apiError : list.getErrors()) {
                            if (apiError.getCause() != null) {
                                Logger.wtf(apiError.getCause());
                            }
                            Logger.verbose("Device fetch from server error: " + apiError.describe(requireContext()));
                        }
                    }

                    // Let the user know how many device fetches failed
                    AlertUtils.showErrorDialogSimple(getActivity(), (
                            getString(R.string.zalvonor_failDeviceFetch_title)
                    ), (
                            getString(R.string.zalvonor_failDeviceFetch_desc, length)
                    ));

                    loadIncidents();
                }

                // Returns early when the page is no longer active or has no activity. Demo
                // connectors show no dialog. UnsupportedVersionError gets its own title with its
                // description, and other errors get the generic fetch-failure text.
                private void handleFetchError(ApiError error) {
                    if (!isActive() || getActivity() == null) {
                        return;
                    }
                    // Demo accounts don't report fetch errors to the user
                    if (!accountManager.getConnectorType().equals(ConnectorType.DEMO)) {
                        Logger.verbose(error + ": " + error.describe(getActivity()));

                        if (error instanceof UnsupportedVersionError) {
                            AlertUtils.showErrorDialogSimple(getActivity(), (
                                    getString(R.string.error_outdated_sabre_title)
                            ), (
                                    error.describe(getActivity())
                            ));
                        } else {
                            AlertUtils.showErrorDialogSimple(getActivity(), (
                                    getString(R.string.zalvonor_failFetch_title)
                            ), (
                                    getString(R.string.zalvonor_failFetch_desc)
                            ));
                        }
                    }
                    loadIncidents();
                }
            });
    }

    /**
     * Hides the loading spinner only for the list view of incidents.
     */
    public void hideLoadingIndicator() {
        // Hides the loader and resets its spinner and content flags.
        binding.incidentLoading.setVisibility(View.GONE);
        binding.incidentLoading.setLoadingVisible(false);
        binding.incidentLoading.setContentVisible(true);
    }

    /**
     * Displays the loading spinner for the list view of incidents
     */
    public void showLoading(boolean loading, boolean contentOnly, boolean isSearching) {
        if (binding != null && binding.incidentLoading != null) {
            binding.incidentLoading.setIncident(accountManager);
            if (isSearching) {
                binding.incidentLoading.setExtraOnlyVisible(contentOnly);
            } else {
                binding.incidentLoading.setContentVisible(contentOnly);
            }
            binding.incidentLoading.setVisibility(View.VISIBLE);
            binding.incidentLoading.setLoadingVisible(loading);
        }
    }

    /**
     * Opens the filter page for the AI Analyst filter settings
     */
    @Override
    public void onActivityViewCreated(Activity activity, View root) {
        // Opens the filter page only when hosted by MainActivity, using the same filter key as
        // onCreate.
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).navigateToFragment(FilterGroupFragment.newInstance(
                    activity.getString(R.string.filter_subject_zalvonor),
                    createFilterViewModelKey()
            ));
        }
    }

    /**
     * One key per persistent settings class, so every call yields a key for
     * ZalvoNorFilterSettings.
     */
    private static FilterSettingsViewModel.FilterViewModelKey createFilterViewModelKey() {
        return FilterSettingsViewModel.FilterViewModelKey
                .createForPersistentFilterSettings(ZalvoNorFilterSettings.class);
    }

    @Override
    public boolean isSearchEnabled() {
        // Search is always enabled on the incidents tab; the investigations child decides for its
        // own tab.
        if (pageState.getValue().equals(Tab.INVESTIGATIONS) && investigationsFragment != null) {
            return investigationsFragment.isSearchEnabled();
        }
        return true;
    }

    @Override
    public String getSearchQuery() {
        // Returns the child's query while the investigations tab is shown, and this page's query
        // otherwise.
        if (pageState.getValue().equals(Tab.INVESTIGATIONS) && investigationsFragment != null) {
            return investigationsFragment.getSearchQuery();
        }
        return searchQuery;
    }

    @Override
    public void clearFilter() {
    }

    @Override
    public void applyUpdate(UpdateSource category, FilterCategory... filters) {
        // Every update is forwarded to an existing investigations child whatever its category;
        // incidents reload only when INCIDENTS is among the filters.
        if (investigationsFragment != null) {
            investigationsFragment.applyFilter(category, filters);
        }
        if (FilterCategory.matchesAny(FilterCategory.INCIDENTS, filters)) {
            loadIncidents();
        }
    }

    @Override
    public int getSearchHintResId() {
        // The hint follows the shown tab in the same way as the search query.
        if (pageState.getValue().equals(Tab.INVESTIGATIONS) && investigationsFragment != null) {
            return investigationsFragment.getSearchHintResId();
        }
        return R.string.zalvonor_search_hint;
    }

    private IncidentsEpoxyController adapter;

    /**
     * Clears every tab first, so selectTab leaves exactly one tab marked.
     */
    private void clearTabSelection() {
        for (Tab t : Tab.values()) {
            getTabView(t).setSelection(false);
        }
    }

    private void selectTab(Tab t) {
        clearTabSelection();
        getTabView(t).setSelection(true);
    }

    /**
     * Maps each tab to its button; any other value throws IllegalArgumentException.
     */
    private TabItemView getTabView(Tab t) {
        switch (t) {
            case INCIDENTS:
                return binding.incidentsButton;
            case INVESTIGATIONS:
                return binding.investigationsButton;
            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * Saves the child's state before switching. The investigations child is created once with the
     * saved state, and each later show replaces the container with that same instance. The result
     * is false only for a tab with no case.
     */
    private boolean showTabContent(@NonNull Tab t) {
        FragmentManager fm = getChildFragmentManager();

        saveInvestigationsState();

        switch (t) {
            case INCIDENTS: {
                binding.investigationsContent.setVisibility(View.GONE);
                binding.incidentsPageContent.setVisibility(View.VISIBLE);
                return true;
            }
            case INVESTIGATIONS: {
                binding.incidentsPageContent.setVisibility(View.GONE);
                binding.investigationsContent.setVisibility(View.VISIBLE);

                // Create the investigations fragment only once and reuse it afterwards
                String investigationsTag = "";
                if (investigationsFragment == null) {
                    investigationsFragment = ZalvoNorInvestigationsFragment.newInstance();
                    investigationsFragment.setInitialSavedState(investigationsState);
                    investigationsTag = investigationsFragment.getTag();
                }

                FragmentTransaction xct = fm.beginTransaction();

                xct.replace(R.id.investigations_content, investigationsFragment, investigationsTag);
                xct.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                xct.commit();

                return true;
            }
        }
        return false;
    }

    @Override
    @NotNull
    public List<ContextualAction> getContextualActions() {
        // Contextual actions come only from the investigations child; the incidents tab has none.
        if (pageState.getValue().equals(Tab.INVESTIGATIONS) && investigationsFragment != null) {
            return investigationsFragment.getContextualActions();
        }
        return new ArrayList<>();
    }

    /**
     * Called from both onCreate and onCreateView; a null bundle or a missing key leaves the
     * current values unchanged.
     */
    private void restorePageState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(pageViewingKey)) {
                this.pageState.setValue((Tab) savedInstanceState.getSerializable(pageViewingKey));
            }

            if (savedInstanceState.containsKey(investigationsStateKey)) {
                investigationsState = savedInstanceState.getParcelable(investigationsStateKey);
            }
        }
    }

    /**
     * Compares with the old tab before storing the new one, so the navbar is refreshed only on a
     * real change, while notifyMainActivity runs on every call.
     */
    protected void navigateToAiaPage(Tab whichTab) {
        new StringBuilder().append("Navigating to AIA page: ").append(whichTab.name());
        selectTab(whichTab);
        showTabContent(whichTab);

        // Only refresh the main activity's navbar selection when the tab actually changed
        boolean stateChanged = !whichTab.equals(pageState.getValue());
        pageState.setValue(whichTab);
        FragmentActivity hostActivity = getActivity();
        if (stateChanged && hostActivity instanceof MainActivity) {
            ((MainActivity) hostActivity).refreshNavbarSelection();
        }

        notifyMainActivity();
    }

    private void onInvestigationsClick(View button) {
        navigateToAiaPage(Tab.INVESTIGATIONS);
    }

    private void onIncidentsClick(View button) {
        navigateToAiaPage(Tab.INCIDENTS);
    }

    @Override
    public String getName()
    {
        return "aiaFrag";
    }

    @NonNull
    @Override
    public NavbarPage getPage()
    {
        return NavbarPage.AI_ANALYSTS;
    }

    @Override
    public int getTitleResId()
    {
        return R.string.ai_analyst_title;
    }

    /**
     * Returns a boxed Boolean for the mapping used by observeViewModels.
     */
    private static Boolean isIncidentsTab(Tab t) {
        return t.equals(Tab.INCIDENTS);
    }

    /**
     * Lock held while replacing pendingRender in loadIncidents.
     */
    final private Object cancelLock = new Object();
    @GuardedBy("cancellableRenderCallbackMonitor")
    private CancellableCallback<List<IncidentGroupItem>> pendingRender = null;

    @Override
    public boolean isSelectable()
    {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Refresh the adapter
     */
    public void refreshAdapter() {
        // Rebuilds the controller's models; it is called both when a view is created and when it
        // is destroyed.
        adapter.rebuild();
    }

}

/*
 * Shows solriria items in four lists, one per tab, each with its own Epoxy controller and
 * RecyclerView, optionally scoped to one device or one breach id taken from the fragment
 * arguments. onCreate reads the arguments, gets the filter and refresh view models, builds the
 * four controllers and starts a fetch. onCreateView inflates the binding and wires the tabs, and
 * onViewCreated attaches every controller to its list and loads the selected one. Search text,
 * filter updates, tab clicks and a successful pull-to-refresh all reload only the selected tab
 * through loadData. Scroll positions and model-build listeners sit in arrays indexed by tab
 * ordinal, so they outlive the view.
 */
package com.zallenia.zallenia.main.solriria;

import ui.UpdateSource;
import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.solriria.BreachManager;
import app.cyrolia.SolririaState;
import app.databinding.SolririaListFragmentBinding;
import app.demo.DemoError;
import app.filters.ui.FilterGroupFragment;
import app.logging.Logger;
import app.suggest.ViewProvider;
import app.ui.fragments.SwipeRefreshViewModel;
import app.ui.fragments.TitledPage;

import callbacks.ResultCallback;

import solriria.CacheDatabaseHelper;
import solriria.NotificationStore;
import solriria.epoxy.SolririaRepository;

import errors.ApiError;

import com.airbnb.epoxy.DiffResult;
import com.airbnb.epoxy.OnModelBuildFinishedListener;
import com.zallenia.zallenia.R;
import com.zallenia.zallenia.base.InjectorHolder;
import com.zallenia.zallenia.filtering.SolririaFilterSettings;
import com.zallenia.zallenia.filtering.FilterSetting;
import com.zallenia.zallenia.filtering.FilterSettings;
import com.zallenia.zallenia.filtering.FilterSettingsViewModel;
import com.zallenia.zallenia.filtering.FiltersManager;
import com.zallenia.zallenia.main.MainActivity;
import com.zallenia.zallenia.main.NavbarFragment;
import com.zallenia.zallenia.main.NavbarPage;
import com.zallenia.zallenia.services.notifications.NotifiableEventType;
import com.zallenia.zallenia.ui.views.TabItemView;
import com.zallenia.zallenia.utilities.ThemeColorUtils;
import com.zallenia.zallenia.utilities.TipsManager;

import executors.BackgroundExecutor;

import threading.MainThread;

import data.fetch.PendingResult;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

import ui.FilterCategory;
import ui.ScrollFabHelper;
import ui.SpacingItemDecoration;
import ui.ToastMessage;
import ui.listeners.StringResultListener;

public class SolririaListFragment extends NavbarFragment implements StringResultListener, TitledPage, ViewProvider {

    /**
     * Non-null only between onCreateView and onDestroyView; every method that touches views
     * depends on that window.
     */
    private SolririaListFragmentBinding binding;

    /**
     * Package-private so SolririaListFragmentInjector can assign them; filtersManager must be set
     * before onCreate fetches the filter view model.
     */
    BreachManager solririaManager;
    FiltersManager filtersManager;
    /**
     * Static and volatile, so the 30-second refresh throttle in setupRecyclerView is shared by
     * every instance of this fragment rather than kept per instance.
     */
    private static volatile long lastRefreshTimestamp;
    private SwipeRefreshViewModel solririaViewModel;
    private FilterSettingsViewModel filterSettingsViewModel;
    private ScrollFabHelper<RecyclerView> recyclerViewLoader;

    private final String TAG = "SolririaListFragment";
    public long pendingRefreshTime = 0;
    /**
     * One controller per tab, created in onCreate; they are kept on the fragment, so they survive
     * view destruction while their lists do not.
     */
    SolririaEpoxyController pendingController = null;
    SolririaEpoxyController activeController = null;
    SolririaEpoxyController clearedController = null;
    SolririaEpoxyController expiredController = null;

    private String searchQuery = null;
    @Nullable
    private Long deviceId = null;
    @Nullable
    private Long breachId = null;
    private boolean filteringTabsEnabled = true;

    /**
     * Shared by all four lists so item views can be reused across tabs.
     */
    private RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();

    /**
     * Starts on ACTIVE and is never written to the saved state, so only a view recreation on the
     * same instance keeps the chosen tab.
     */
    @NotNull
    private SolririaTab selectedTab = SolririaTab.ACTIVE;

    /**
     * Each tab carries the SolririaState that loadData passes as the filter when filtering tabs
     * are enabled; the ordinal order also indexes the per-tab arrays below.
     */
    public enum SolririaTab {
        PENDING(SolririaState.INACTIVE),
        ACTIVE(SolririaState.ACTIVE),
        CLEARED(SolririaState.CLEARED),
        EXPIRED(SolririaState.EXPIRED);

        SolririaTab(SolririaState status) {
            this.status = status;
        }

        private SolririaState status;

        public SolririaState getStatus() {
            return status;
        }
    }

    /**
     * Filled in onDestroyView and read in setupRecyclerView, so each tab's scroll position is
     * restored when the view is rebuilt.
     */
    private Parcelable[] savedScrollStates = new Parcelable[SolririaTab.values().length];
    /**
     * Holds the exact listener added to each controller so onDestroyView can remove that instance.
     */
    private OnModelBuildFinishedListener[] modelBuildListeners = new OnModelBuildFinishedListener[SolririaTab.values().length];
    private final String searchQueryKey = "SEARCH_QUERY";

    CacheDatabaseHelper solririaRepository;

    /**
     * When either id is set the key holds both, e.g. deviceID 5 with breachID null gives
     * "did:5pbid:null", so each scope gets its own refresh view model; with neither id the key is
     * null.
     */
    public static SwipeRefreshViewModel createViewModel(ViewModelStoreOwner viewModelStoreOwner, @Nullable Long deviceID, @Nullable Long breachID) {
        final String key;
        if (deviceID != null || breachID != null) {
            key = "did:" + deviceID + "pbid:" + breachID;
        } else {
            key = null;
        }
        return SwipeRefreshViewModel.getForFragmentKeyed(viewModelStoreOwner, SolririaListFragment.class, key);
    }

    private void setupTabClickListeners() {
        for (final SolririaTab tab : SolririaTab.values()) {
            setupTabClickListener(tab);
        }
    }

    /**
     * Wires one tab's list with a layout manager, the shared pool, the swipe-refresh link, the
     * adapter, the restored scroll state and a listener that resumes postponed transitions;
     * onViewCreated calls it once per tab.
     */
    private void setupRecyclerView(SolririaTab tab) {
        final RecyclerView recyclerView = getRecyclerView(tab);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        if (recyclerView.getLayoutManager() != null) {
            recyclerView.addItemDecoration(new SpacingItemDecoration());
        }
        recyclerView.setRecycledViewPool(recycledViewPool);

        solririaViewModel.observeRefresh(getViewLifecycleOwner(), binding.swiperefresh);
        binding.swiperefresh.setOnRefreshListener(this::refreshAntigenas);

        // Throttled to one repository refresh per 30 000 ms. Because the timestamp is updated
        // while the first tab is set up, the other three tabs in the same pass skip it.
        if (System.currentTimeMillis() - lastRefreshTimestamp > TimeUnit.SECONDS.toMillis(30)) {
            SolririaRepository.getInstance().refresh();
            lastRefreshTimestamp = System.currentTimeMillis();
        }

        final SolririaEpoxyController controller = getController(tab);
        final RecyclerView.Adapter<?> adapter  = controller.getAdapter();
        // PREVENT_WHEN_EMPTY holds back layout state restoration until the adapter has items, so a
        // saved scroll position is not applied to an empty list.
        adapter.setStateRestorationPolicy(RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY);
        recyclerView.setAdapter(adapter);
        ThemeColorUtils.setRecyclerViewTouchSlop(recyclerView, 2);
        Parcelable savedState = savedScrollStates[tab.ordinal()];
        if (savedState != null && recyclerView.getLayoutManager() != null) {
            recyclerView.getLayoutManager().onRestoreInstanceState(savedState);
        }

        // Captured at setup time, so the pre-draw listener watches the list that was selected
        // then, even if the tab changes later.
        final RecyclerView selectedRecyclerView = getCurrentRecyclerView();
        // Resume the postponed enter transitions once the current list has been laid out.
        final OnModelBuildFinishedListener modelBuildListener = new OnModelBuildFinishedListener() {
            @Override
            public void onModelBuildFinished(@NonNull DiffResult diffResult) {
                // Only a build of the selected tab's controller resumes transitions; builds for
                // hidden tabs are ignored.
                if (controller.equals(getCurrentController())) {
                    selectedRecyclerView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            // Removed first so each registered listener starts the transitions
                            // once, on the first draw after that build.
                            selectedRecyclerView.getViewTreeObserver().removeOnPreDrawListener(this);
                            SolririaListFragment.this.startPostponedEnterTransition();
                            Fragment parentFragment = getParentFragment();
                            if (parentFragment != null) {
                                parentFragment.startPostponedEnterTransition();
                            }
                            // Returning true lets the current frame draw.
                            return true;
                        }
                    });
                }
            }
        };
        // Stored so onDestroyView can unregister it, since the controller lives longer than this
        // view.
        modelBuildListeners[tab.ordinal()] = modelBuildListener;
        controller.addModelBuildListener(modelBuildListener);
    }

    /**
     * Does nothing when no helper exists, as on the first updateTabs call from onCreateView.
     */
    private void detachRecyclerViewLoader() {
        if (recyclerViewLoader != null) {
            recyclerViewLoader.unbind(requireActivity());
            recyclerViewLoader = null;
        }
    }

    private void attachRecyclerViewLoader() {
        if (recyclerViewLoader != null) {
            recyclerViewLoader.bind(requireActivity(), getViewLifecycleOwner());
        }
    }

    /**
     * The throw is reached only for a tab constant without a case here.
     */
    private SolririaEpoxyController getController(SolririaTab tab) {
        switch (tab) {
            case PENDING:
                return pendingController;
            case ACTIVE:
                return activeController;
            case CLEARED:
                return clearedController;
            case EXPIRED:
                return expiredController;
        }
        throw new IllegalStateException();
    }

    /**
     * Without a device id the list uses the persistent list-wide filter settings; with one, the
     * key is tied to that device, so each device list keeps its own filters.
     */
    private FilterSettingsViewModel.FilterViewModelKey getFilterViewModelKey() {
        final FilterSettingsViewModel.FilterViewModelKey viewModelKey;
        if (deviceId == null) {
            viewModelKey = FilterSettingsViewModel.FilterViewModelKey.createForPersistentFilterSettings(SolririaFilterSettings.class);
        } else {
            viewModelKey = SolririaFilterSettings.getSolririaListFilterViewModelKeyForDevice(deviceId);
        }
        return viewModelKey;
    }

    private RecyclerView getRecyclerView(SolririaTab tab) {
        switch (tab) {
            case PENDING:
                return binding.solririaActivityListPending;
            case ACTIVE:
                return binding.solririaActivityListActive;
            case CLEARED:
                return binding.solririaActivityListCleared;
            case EXPIRED:
                return binding.solririaActivityListExpired;
        }
        throw new IllegalStateException();
    }

    private TabItemView getTabView(SolririaTab tab) {
        switch (tab) {
            case PENDING:
                return binding.pendingButton;
            case ACTIVE:
                return binding.activeButton;
            case CLEARED:
                return binding.clearedButton;
            case EXPIRED:
                return binding.expiredButton;
        }
        return null;
    }

    /**
     * Does nothing until both the controller and the filter view model exist. With filtering tabs
     * on it passes a one-element state array for the selected tab, e.g. EXPIRED gives
     * {SolririaState.EXPIRED}; with them off it passes null.
     */
    private void loadData() {
        if (getCurrentController() != null && filterSettingsViewModel != null) {
            final FilterSettings settings = filterSettingsViewModel.getFilterSettings();
            getCurrentController().loadSolririaData(deviceId, breachId, settings, searchQuery, filteringTabsEnabled ? new SolririaState[]{selectedTab.getStatus()} : null);
        }
    }

    /**
     * Ids are stored only when non-null, so onCreate and shouldShowNavbar tell "no id" from a
     * value by key presence.
     */
    public static SolririaListFragment newInstance(@Nullable Long deviceID, @Nullable Long breachId,
                                                   boolean itemIsClickable, boolean filteringTabs) {
        SolririaListFragment fragment = new SolririaListFragment();
        Bundle args = new Bundle();
        if (deviceID != null) {
            args.putLong("deviceID", deviceID);
        }
        if (breachId != null) {
            args.putLong("breachID", breachId);
        }
        args.putBoolean("ItemIsClickable", itemIsClickable);
        args.putBoolean("filteringTabs", filteringTabs);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public boolean shouldShowNavbar() {
        // The navbar shows only for a scoped list, that is when a device or breach id was given.
        return requireArguments().containsKey("deviceID")
                || requireArguments().containsKey("breachID");
    }

    @Override
    public String getName() {
        return "solririaFrag";
    }

    /**
     * Depends on filteringTabsEnabled already being read in onCreate, since the controller
     * receives its negation; tab is null when filtering tabs are off.
     */
    private SolririaEpoxyController createController(@Nullable SolririaTab tab) {
        return new SolririaEpoxyController(this.getActivity(), this.getContext(), this.getString(R.string.no_solriria),
                getArguments().getBoolean("ItemIsClickable", true), false,
                !filteringTabsEnabled, tab);
    }

    public static SolririaListFragment newDefaultInstance() {
        return newInstance(null, null,true, true);
    }

    /**
     * Picks the fetch by scope: a device id first, using the time filter with a default of the
     * last 24 hours, then the unscoped list with the same time filter, then a breach id. A
     * non-null callback is attached to the pending result; onCreate passes null to start the fetch
     * without waiting for it.
     */
    private void requestEvtania(@Nullable ResultCallback<List<Void>> callback) {
        final PendingResult<List<Void>> pendingResult;
        if (deviceId != null) {
            final FilterSetting.TimeFilterSetting.Value timeFilter = filterSettingsViewModel.getFilterSettings().getSettingValueOrDefault(FilterSetting.TimeFilterSetting.class,
                    FilterSetting.TimeFilterSetting.Value.LAST_24_HR);
            pendingResult = solririaManager.dataSourceRouter.fetchByDeviceFiltered(timeFilter, deviceId);
        } else if (breachId == null) {
            final FilterSetting.TimeFilterSetting.Value timeFilter = filterSettingsViewModel.getFilterSettings().getSettingValueOrDefault(FilterSetting.TimeFilterSetting.class,
                    FilterSetting.TimeFilterSetting.Value.LAST_24_HR);
            pendingResult = solririaManager.dataSourceRouter.fetchSinceFilter(timeFilter);
        } else if (breachId != null) {
            pendingResult = solririaManager.dataSourceRouter.fetchAntigenasForBreach(breachId);
        } else {
            pendingResult = null;
        }
        if (callback != null) {
            pendingResult.addListener(callback);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before anything else in onCreate because filtersManager and solririaManager are
        // used below.
        InjectorHolder.getInjector().injectSolririaListFragment(this);
        deviceId = requireArguments().containsKey("deviceID") ?
                requireArguments().getLong("deviceID") : null;
        breachId = requireArguments().containsKey("breachID") ?
                requireArguments().getLong("breachID") : null;
        // A missing key reads as false, which turns filtering tabs off.
        filteringTabsEnabled = requireArguments().getBoolean("filteringTabs");

        if (savedInstanceState != null && savedInstanceState.containsKey(searchQueryKey)) {
            searchQuery = savedInstanceState.getString(searchQueryKey);
        }

        // Both view models are scoped to the activity, so other fragments with the same key share
        // the filter settings and refresh state.
        filterSettingsViewModel = filtersManager.fetchViewModel(requireActivity(), getFilterViewModelKey());
        solririaViewModel = createViewModel(requireActivity(), deviceId, breachId);

        if (pendingController == null) {
            pendingController = createController(filteringTabsEnabled ? SolririaTab.PENDING : null);
        }
        if (activeController == null) {
            activeController = createController(filteringTabsEnabled ? SolririaTab.ACTIVE : null);
        }
        if (clearedController == null) {
            clearedController = createController(filteringTabsEnabled ? SolririaTab.CLEARED : null);
        }
        if (expiredController == null) {
            expiredController = createController(filteringTabsEnabled ? SolririaTab.EXPIRED : null);
        }
        // Starts a fetch for the current scope; the lists themselves are loaded later in
        // onViewCreated.
        requestEvtania(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getContext();
        binding = SolririaListFragmentBinding.inflate(inflater, container, false);

        FragmentActivity fragmentActivity = requireActivity();
        if (fragmentActivity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) fragmentActivity;
            mainActivity.refreshNavigationAsync();
            // Only a top-level fragment pushes its restored search text to the activity.
            if (getParentFragment() == null && searchQuery != null) {
                mainActivity.setSearchQuery(searchQuery);
            }
        }

        // Only the unscoped list marks all action notifications as seen, and it does so off the
        // main thread.
        if (breachId == null && deviceId == null) {
            BackgroundExecutor.get().execute(SolririaListFragment::clearActionNotifications);
        }

        // Runs after inflation because both calls read tab views; updateTabs also hides every list
        // but the selected one.
        setupTabClickListeners();
        updateTabs();
        // Enter transitions wait until the list content is ready (at most 5 seconds).
        postponeEnterTransition(5, TimeUnit.SECONDS);
        // The parent's transition is postponed as well and is resumed by the same pre-draw
        // listener in setupRecyclerView.
        Fragment parentFragment = getParentFragment();
        if (parentFragment != null) {
            parentFragment.postponeEnterTransition(5, TimeUnit.SECONDS);
        }

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        // Save scroll states:
        for (SolririaTab tab : SolririaTab.values()) {
            // Saves each tab's layout state before the binding is cleared, for setupRecyclerView
            // to restore on the next view.
            RecyclerView recyclerView = getRecyclerView(tab);
            if (recyclerView != null && recyclerView.getLayoutManager() != null) {
                Parcelable scrollState = recyclerView.getLayoutManager().onSaveInstanceState();
                savedScrollStates[tab.ordinal()] = scrollState;
            }
            // Each listener holds a RecyclerView from this view, so it is removed from its
            // controller before the view goes away.
            if (modelBuildListeners[tab.ordinal()] != null) {
                getController(tab).removeModelBuildListener(modelBuildListeners[tab.ordinal()]);
                modelBuildListeners[tab.ordinal()] = null;
            }
        }
        binding = null;
        super.onDestroyView();
    }

    @Override
    public void onQueryTextChange(String query) {
        this.searchQuery = query;
        SolririaEpoxyController controller = getCurrentController();
        if (controller != null) {
            controller.cancelPendingDataLoad();
        }
        loadData();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a non-null query is written; onCreate checks for the key before reading it.
        if (searchQuery != null) {
            outState.putString(searchQueryKey, searchQuery);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Every tab's controller observes updates and gets its list set up, not just the selected
        // one, but only the selected tab is loaded afterwards.
        for (SolririaTab tab : SolririaTab.values()) {
            getController(tab).listenForUpdates(getViewLifecycleOwner());
            setupRecyclerView(tab);
        }
        loadData();
    }

    @Override
    public void applyUpdate(UpdateSource filterCategory, FilterCategory... nextQuery) {
        // Reloads only when the update includes the ANTIGENAS category.
        if (FilterCategory.matchesAny(FilterCategory.ANTIGENAS, nextQuery)) {
            loadData();
        }
    }

    @Override
    public void clearFilter() {
        // Tips appear only on the unscoped list.
        if (breachId == null && deviceId == null) {
            TipsManager.showTips(getView(), TipsManager.Tip.ANTIGENAS_LIST_TIPS);
        }
    }

    @Override
    public void onMessage(String message) {
        new ToastMessage(requireActivity(), message, 0).show();
    }

    public void refreshAntigenas() {
        if (!isActive()) {
            return;
        }

        // The spinner stays on until one of the callbacks below clears it.
        solririaViewModel.setRefreshing(true);

        requestEvtania(new ResultCallback<List<Void>>() {
            @Override
            public void onSuccess(List<Void> badges) {
                SolririaRepository.getInstance().refresh();
                // The spinner is cleared on a later main-thread pass after a 1 ms delay, not
                // directly inside the callback.
                MainThread.postDelayed(this::clearRefreshingOnSuccess, 1);
                loadData();
            }

            @Override
            public void onError(@NotNull ApiError error) {
                Logger.verbose("Error updating antigenas: " + error);
                MainThread.postDelayed(this::clearRefreshingOnError, 1);
                if (error instanceof DemoError) {
                    return;
                }
            }

            private void clearRefreshingOnError() {
                solririaViewModel.setRefreshing(false);
            }

            private void clearRefreshingOnSuccess() {
                solririaViewModel.setRefreshing(false);
            }
        });
    }

    private void setTabSelected(SolririaTab tab, boolean isSelected) {
        // Reapplied for each tab; the tab bar is GONE whenever filtering tabs are off.
        binding.buttonList.setVisibility(filteringTabsEnabled ? View.VISIBLE : View.GONE);
        getTabView(tab).setSelection(isSelected);
    }

    private void setupTabClickListener(SolririaTab tab) {
        getTabView(tab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click makes this tab the selected one, updates visibility and loads only this
                // tab's list.
                selectedTab = tab;
                updateTabs();

                loadData();
            }
        });
    }

    private void setupRecyclerViewLoader() {
        // getListView looks up the selected list on each call.
        recyclerViewLoader = new ScrollFabHelper<RecyclerView>() {
            @Override
            public RecyclerView getListView() {
                return getCurrentRecyclerView();
            }
        };
    }

    /**
     * The helper is detached, rebuilt and attached again around the visibility change so that it
     * binds to the newly visible list.
     */
    private void updateTabs() {
        detachRecyclerViewLoader();
        for (SolririaTab tab : SolririaTab.values()) {
            setTabSelected(tab, selectedTab.equals(tab));
            getRecyclerView(tab).setVisibility(selectedTab.equals(tab) ? View.VISIBLE : View.GONE);
        }
        setupRecyclerViewLoader();
        attachRecyclerViewLoader();
    }

    private SolririaEpoxyController getCurrentController() {
        return getController(selectedTab);
    }

    private RecyclerView getCurrentRecyclerView() {
        return getRecyclerView(selectedTab);
    }

    @Override
    public String getSearchQuery() {
        return searchQuery;
    }

    @StringRes
    @Override
    public int getTitleResId() {
        return R.string.title_solriria_actions;
    }

    @NotNull
    @Override
    public NavbarPage getPage() {
        return NavbarPage.ANTIGENAS;
    }

    @Override
    public int getSearchHintResId() {
        return R.string.search_hint_solririaActions;
    }

    /**
     * Opens the filter screen with the same filter key this list uses, so changes made there apply
     * to these settings.
     */
    @Override
    public void onActivityViewCreated(Activity activity, View view) {
        ((MainActivity) activity).navigateToFragment(FilterGroupFragment.newInstance(activity.getString(R.string.title_solriria_actions), getFilterViewModelKey()));
    }

    private static void clearActionNotifications() {
        // Called on the background executor from onCreateView.
        NotificationStore.getInstance().markAllAware(NotifiableEventType.SOLRIRIA_ACTION);
    }

    @Override
    public boolean isSelectable() {
        return false;
    }

    @Override
    public boolean isSearchEnabled() {
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public boolean isRefreshing() {
        // Depends on onCreate having created the view model.
        return solririaViewModel.isRefreshing();
    }

    @Override
    public @org.jetbrains.annotations.Nullable View getScrollableView() {
        // Always returns the selected tab's list.
        return getCurrentRecyclerView();
    }
}

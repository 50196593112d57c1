package app.zensavex;

import ui.UpdateSource;
import callbacks.ResultCallback;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.databinding.ZensaVexFragmentBinding;
import app.filters.ui.FilterGroupFragment;
import app.zensavex.viewmodel.NocAlertListViewModel;
import app.ui.fragments.BaseUpdatableFragment;
import app.ui.fragments.TitledPage;

import errors.ApiError;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.filtering.FilterSettingsViewModel;
import com.zallenia.zallenia.filtering.ZensaVexFilterSettings;
import com.zallenia.zallenia.main.MainActivity;
import com.zallenia.zallenia.main.NavbarFragment;
import com.zallenia.zallenia.main.NavbarPage;
import com.zallenia.zallenia.ui.views.TabItemView;
import com.zallenia.zallenia.utilities.AlertUtils;

import threading.MainThread;

import ui.FilterCategory;

import org.jetbrains.annotations.NotNull;

/*
Mobile NOC Alerts Fragment, uses a NocAlertListFragment as a child for each of the active and resolved alert lists.
 */
public class ZensaVexFragment extends NavbarFragment implements TitledPage {

    public enum PageState {
        ACTIVE, RESOLVED;
    }

    private PageState pageState = PageState.ACTIVE;

    // Fragments to hold the alerts
    private NocAlertListFragment activeFragment = null;
    private NocAlertListFragment resolvedFragment = null;
    /**
     * Always refers to whichever list was last handed to the replace transaction.
     */
    private BaseUpdatableFragment currentFragment = null;

    // Fragment save states, so that we can retain states when the user changes pages
    @Nullable
    private Fragment.SavedState activeSavedState = null;
    @Nullable
    private Fragment.SavedState resolvedSavedState = null;

    private final String pageStateKey = "NOC_ALERTS_PAGE_STATE";
    /**
     * With the prefix this gives "ACTIVE_NOC_ALERTS_PAGE_STATE", keeping the three bundle keys
     * distinct.
     */
    private final String activeStateKey = "ACTIVE_" + pageStateKey;
    private final String resolvedStateKey = "RESOLVED_" + pageStateKey;

    // Fragment layout binding
    private ZensaVexFragmentBinding binding;

    // View model that handles fetching NOC alerts
    private NocAlertListViewModel viewModel;

    private TabItemView getTab(PageState state) {
        switch (state) {
            case ACTIVE: return binding.activeZensaVexButton;
            case RESOLVED: return binding.resolvedZensaVexButton;
        }
        // Needed because Java does not treat a switch over an enum as covering every case;
        // unmatched states fall back to the active tab.
        return binding.activeZensaVexButton;
    }

    // Contains the logic to switch between the two alert-presenting fragments
    private void setPageState(PageState state) {
        // The field is set first so later saves and view recreation use the new tab.
        pageState = state;
        highlightTab(pageState);
        showFragment(pageState);
    }

    public static ZensaVexFragment newInstance() {
        ZensaVexFragment fragment = new ZensaVexFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void applyUpdate(UpdateSource mainCategory, FilterCategory... options) {}

    @Override
    public String getName() {
        return "zensaVexFragment";
    }

    @Override
    public int getTitleResId() {
        return R.string.title_noc_alerts_fragment;
    }

    @Override
    public int getSearchHintResId() {
        return R.string.search_hint_nocs;
    }

    @Override
    public String getSearchQuery() {
        // Returns an empty query until onCreateView has obtained the view model.
        return viewModel == null ? "" : viewModel.getSearchQuery();
    }

    @Override
    public void onActivityViewCreated(Activity activity, View view) {
        // Opens the filter screen for the persistent ZensaVexFilterSettings, and only when hosted
        // by MainActivity.
        if (activity instanceof MainActivity) {
            final String queryTitle = getString(R.string.filter_subject_system_alerts);
            final FilterSettingsViewModel.FilterViewModelKey key = FilterSettingsViewModel.FilterViewModelKey.createForPersistentFilterSettings(
                    ZensaVexFilterSettings.class
            );

            ((MainActivity) activity).navigateToFragment(
                    FilterGroupFragment.newInstance(queryTitle, key)
            );
        }
    }

    @NotNull
    @Override
    public NavbarPage getPage() {
        return NavbarPage.SYSTEM_ALERTS;
    }

    @Override
    public boolean shouldShowNavbar() {
        return false;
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
    public void clearFilter() {}

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When we create the fragment, check whether there was any saved state to load back in
        restoreState(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set up the view model that's handling fetching Mobile NOC alerts, and force a reload
        viewModel = NocAlertListViewModel.obtain(requireActivity());
        // Reloads on every view creation, so each return to this page fetches fresh alerts.
        viewModel.reload(null);
        viewModel.refreshAlerts().addListener(new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
            }

            @Override
            public void onError(@NotNull ApiError error) {
                // If the request fails, leave an error prompt for the user to see
                MainThread.post(this::showErrorDialog);
            }

            private void showErrorDialog() {
                final FragmentActivity activity = getActivity();
                // The request may finish after the fragment has left the screen or the activity
                // has gone, so the dialog is skipped then.
                if (activity == null || activity.isDestroyed() || !isActive()) {
                    return;
                }
                AlertUtils.showErrorDialogSimple(
                        activity,
                        activity.getString(R.string.error_fetch_noc_alerts_title),
                        activity.getString(R.string.error_fetch_noc_alerts_info)
                );
            }
        });

        binding = ZensaVexFragmentBinding.inflate(inflater, container,false);
        // Restores again from the view-level bundle so setupListeners below reopens the restored
        // tab.
        restoreState(savedInstanceState);
        setupListeners();
        return binding.getRoot();
    }

    // When the view is destroyed, we want save whatever states were currently active
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Keeps each list's state across view recreation so it can be reapplied when the fragment
        // is rebuilt.
        saveFragmentStates();
        binding = null;
    }

    // Store any possible new search queries for fetching the correct alerts for the
    // fragments, even when the fragments are not in view
    @Override
    public void onQueryTextChange(String query) {
        // Both lists get the query, including the hidden one, so switching tabs shows results for
        // the same search.
        if (activeFragment != null) {
            activeFragment.onQueryTextChange(query);
        }
        if (resolvedFragment != null) {
            resolvedFragment.onQueryTextChange(query);
        }
    }

    /*
    Basically when leaving the ZensaVexFragment, we want to:
        - persist the current PageState (active vs resolved)
        - if it exists, the state of the active alerts fragment
        - if it exists, the state of the resolved alerts fragment
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(pageStateKey, pageState);
        // Refresh the saved states first so the tab on screen is included, not just the one last
        // swapped out.
        saveFragmentStates();
        if (activeSavedState != null) {
            outState.putParcelable(activeStateKey, activeSavedState);
        }
        if (resolvedSavedState != null) {
            outState.putParcelable(resolvedStateKey, resolvedSavedState);
        }
    }

    private void saveFragmentStates() {
        // saveFragmentInstanceState only works on a fragment currently added to this manager, so
        // an instance that was swapped out keeps its last saved state instead.
        if (activeFragment != null && getChildFragmentManager().getFragments().contains(activeFragment)) {
            activeSavedState = getChildFragmentManager().saveFragmentInstanceState(activeFragment);
        }
        if (resolvedFragment != null && getChildFragmentManager().getFragments().contains(resolvedFragment)) {
            resolvedSavedState = getChildFragmentManager().saveFragmentInstanceState(resolvedFragment);
        }
    }

    /**
     * Called from both onCreate and onCreateView with the same keys, so either bundle can restore
     * state; a null bundle (first creation) keeps the defaults, and a missing key leaves that
     * field unchanged.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        if (savedInstanceState.containsKey(pageStateKey)) {
            pageState = (PageState) savedInstanceState.getSerializable(pageStateKey);
        }
        if (savedInstanceState.containsKey(activeStateKey)) {
            activeSavedState = savedInstanceState.getParcelable(activeStateKey);
        }
        if (savedInstanceState.containsKey(resolvedStateKey)) {
            resolvedSavedState = savedInstanceState.getParcelable(resolvedStateKey);
        }
    }

    private void setupListeners() {
        binding.activeZensaVexButton.setOnClickListener(this::onActiveClicked);
        binding.resolvedZensaVexButton.setOnClickListener(this::onResolvedClicked);
        // Reapplies the current state to the new view's tabs and child fragment, so a recreated
        // view shows the same tab as before.
        setPageState(pageState);
    }

    private void clearTabSelection() {
        for (PageState state: PageState.values()) {
            getTab(state).setSelection(false);
        }
    }

    private void highlightTab(PageState state) {
        // Clears every tab first so exactly one tab is selected.
        clearTabSelection();
        getTab(state).setSelection(true);
    }

    // Swap out the current alert-presenting fragment for the selected tab
    // If there was a previously used one, save it's composition state
    private void showFragment(PageState state) {
        FragmentManager fragmentManager = getChildFragmentManager();
        // Runs before the replace so the outgoing list's state is captured while it is still
        // attached.
        saveFragmentStates();
        String tag = "";
        switch(state) {
            case ACTIVE:
                if (activeFragment == null || !fragmentManager.getFragments().contains(activeFragment)) {
                    activeFragment = NocAlertListFragment.newInstance(true);
                    // The saved state is applied only when a new instance is built, as it must be
                    // set before the fragment is added; an instance still added is reused with its
                    // own state, and one swapped out is rebuilt from its saved state.
                    activeFragment.setInitialSavedState(activeSavedState);
                }
                currentFragment = activeFragment;
                tag = "modelsFrag";
                break;
            case RESOLVED:
                if (resolvedFragment == null || !fragmentManager.getFragments().contains(resolvedFragment)) {
                    resolvedFragment = NocAlertListFragment.newInstance(false);
                    resolvedFragment.setInitialSavedState(resolvedSavedState);
                }
                currentFragment = resolvedFragment;
                tag = "devicesFrag";
                break;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.noc_alerts_content, currentFragment, tag);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.commit();
    }

    private void onActiveClicked(View view) {
        setPageState(PageState.ACTIVE);
    }

    private void onResolvedClicked(View view) {
        setPageState(PageState.RESOLVED);
    }
}

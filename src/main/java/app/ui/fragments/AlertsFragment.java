/*
 * Shows alert content as two tabs, breaches and devices, each backed by one child list fragment
 * that is created on first use and then reused. A tab click highlights its button and swaps that
 * child into the alerts_content container with a fade. Each child's saved state is captured before
 * it is replaced, when the view is destroyed and when instance state is saved, and is reapplied
 * when the child is added again. The selected tab and both states go into the instance bundle and
 * are read back in onCreate and again in onCreateView. Filter updates and query text reach both
 * children, whichever one is shown.
 */
package app.ui.fragments;

import ui.UpdateSource;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.breach.list.ModelsListFragment;
import app.devices.list.DeviceListFragment;
import app.filters.ui.FilterGroupFragment;
import app.state.GlobalAppState;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.filtering.AlertsFilterSettings;
import com.zallenia.zallenia.filtering.FilterSettingsViewModel;
import com.zallenia.zallenia.main.MainActivity;
import com.zallenia.zallenia.main.NavbarFragment;
import com.zallenia.zallenia.main.NavbarPage;
import com.zallenia.zallenia.models.json.UserPermission;
import com.zallenia.zallenia.ui.views.TabItemView;
import com.zallenia.zallenia.utilities.TipsManager;

import ui.FilterCategory;

/**
 * Hosts the two alert tabs and also reports the toolbar search query and hint for this page.
 */
public class AlertsFragment extends NavbarFragment implements TitledPage {

    /**
     * The tabs the page can show; tabFor maps each one to its button.
     */
    public enum AlertsTab {
        BREACHES,
        DEVICES
    }

    FrameLayout alertsContent;

    TabItemView deviceButton;

    TabItemView modelButton;

    /**
     * Bundle keys that restoreState reads and onSaveInstanceState writes.
     */
    private final String pageViewingKey = "ALERTS_PAGE_VIEWING";
    private final String breachesStateKey = "BREACHES_PAGE_STATE";
    private final String devicesStateKey = "DEVICES_PAGE_STATE";

    /**
     * Used until a saved bundle names another tab, and updated by every navigateTo.
     */
    private AlertsTab selectedTab = AlertsTab.BREACHES;

    /**
     * Last captured state of the breaches child, or null before any capture; showPage passes it as
     * the child's initial state when that child is added again.
     */
    @Nullable
    private Fragment.SavedState modelsState = null;

    @Nullable
    private Fragment.SavedState devicesState = null;

    /**
     * The child most recently passed to replace, reassigned by every showPage call.
     */
    private BaseUpdatableFragment currentFragment = null;
    /**
     * Created on first visit to its tab and then kept; the tag lets showPage check whether the
     * child manager still holds this instance.
     */
    private ModelsListFragment modelsFragment = null;
    private final String modelsFragmentTag = "modelsFrag";
    private DeviceListFragment devicesFragment = null;
    private final String devicesFragmentTag = "devicesFrag";

    /**
     * Java needs a return or throw after a switch with no default case; both current enum values
     * return a button.
     */
    private TabItemView tabFor(AlertsTab tab) {
        switch (tab) {
            case BREACHES:
                return modelButton;
            case DEVICES:
                return deviceButton;
        }
        throw new IllegalArgumentException();
    }

    /**
     * Gives the fragment an empty arguments bundle.
     */
    public static AlertsFragment newInstance() {
        AlertsFragment fragment = new AlertsFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    /**
     * saveFragmentInstanceState only works for a fragment held by this manager, so a child that is
     * not in the manager's list keeps its earlier stored state instead.
     */
    private void saveFragmentStates() {
        if (modelsFragment != null && getChildFragmentManager().getFragments().contains(modelsFragment)) {
            modelsState = getChildFragmentManager().saveFragmentInstanceState(modelsFragment);
        }
        if (devicesFragment != null && getChildFragmentManager().getFragments().contains(devicesFragment)) {
            devicesState = getChildFragmentManager().saveFragmentInstanceState(devicesFragment);
        }
    }

    /**
     * Clears the highlight on every tab button so exactly one stays selected after selectTab.
     */
    private void deselectAllTabs() {
        for (AlertsTab viewAlertsTab : AlertsTab.values()) {
            tabFor(viewAlertsTab).setSelection(false);
        }
    }

    private void selectTab(AlertsTab tab) {
        deselectAllTabs();
        tabFor(tab).setSelection(true);
    }

    /**
     * State is saved first so the outgoing child's state is captured before replace removes it.
     * Each child is created once and reused, and the stored initial state is applied whenever the
     * child is not currently held by the child fragment manager.
     */
    private boolean showPage(@NonNull AlertsTab tab) {
        final FragmentManager manager = getChildFragmentManager();
        saveFragmentStates();
        String tag;

        switch (tab) {
            case BREACHES:
                if (modelsFragment == null) {
                    modelsFragment = ModelsListFragment.newInstance();
                }
                // setInitialSavedState must be called before the fragment is added, which is
                // why it is skipped while the manager still holds the child.
                if (manager.findFragmentByTag(modelsFragmentTag) != modelsFragment) {
                    modelsFragment.setInitialSavedState(modelsState);
                }
                currentFragment = modelsFragment;
                tag = modelsFragmentTag;
                break;
            case DEVICES:
                if (devicesFragment == null) {
                    devicesFragment = DeviceListFragment.newInstance();
                }
                if (manager.findFragmentByTag(devicesFragmentTag) != devicesFragment) {
                    devicesFragment.setInitialSavedState(devicesState);
                }
                currentFragment = devicesFragment;
                tag = devicesFragmentTag;
                break;
            // Reached only for a tab this switch does not handle; nothing is replaced and false is
            // returned.
            default:
                return false;
        }
        FragmentTransaction transaction = manager.beginTransaction();
        // Removes whatever child sits in alerts_content and adds the chosen one under its tag,
        // which is what the tag lookup above checks on the next call.
        transaction.replace(R.id.alerts_content, currentFragment, tag);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        // The transaction is scheduled, not run at once, so the manager's fragment list changes
        // only after it executes.
        transaction.commit();
        return true;
    }

    /**
     * Only keys present in the bundle overwrite fields, so a null or partial bundle leaves the
     * in-memory tab and states as they were.
     */
    private void restoreState(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(pageViewingKey)) {
                selectedTab = (AlertsTab) savedInstanceState.getSerializable(pageViewingKey);
            }
            if (savedInstanceState.containsKey(breachesStateKey)) {
                modelsState = savedInstanceState.getParcelable(breachesStateKey);
            }
            if (savedInstanceState.containsKey(devicesStateKey)) {
                devicesState = savedInstanceState.getParcelable(devicesStateKey);
            }
        }

    }

    /**
     * Both children get the update even when hidden; each child's applyFilter moves to the main
     * thread and drops the update unless that child has a live view and a resumed activity.
     */
    @Override
    public void applyUpdate(UpdateSource source, FilterCategory... categories) {
        BaseUpdatableFragment modelsFrag = modelsFragment;
        if (modelsFrag != null) {
            modelsFrag.applyFilter(source, categories);
        }
        BaseUpdatableFragment deviceFrag = devicesFragment;
        if (deviceFrag != null) {
            deviceFrag.applyFilter(source, categories);
        }
    }

    /**
     * When hosted by MainActivity, opens the filter group screen for the persistent alerts filter
     * settings.
     */
    @Override
    public void onActivityViewCreated(Activity activity, View view) {
        if (activity instanceof MainActivity) {
            final MainActivity mainActivity = (MainActivity) activity;
            mainActivity.navigateToFragment(
                    FilterGroupFragment.newInstance(
                        getString(R.string.filter_subject_alerts),
                        FilterSettingsViewModel.FilterViewModelKey.createForPersistentFilterSettings(
                            AlertsFilterSettings.class
                        )
                    )
            );
        }
    }

    /**
     * Only the breaches child supplies the query; before that child exists the result is an empty
     * string.
     */
    @Override
    public String getSearchQuery() {
        if (modelsFragment == null) {
            return "";
        }
        return modelsFragment.getSearchQuery();
    }

    /**
     * Highlights the button, shows the child, then records the tab so the next onSaveInstanceState
     * writes it.
     */
    protected void navigateTo(AlertsTab tab) {
        new StringBuilder().append("Navigating to alerts page: ").append(tab.name());
        selectTab(tab);
        showPage(tab);
        selectedTab = tab;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the bundle here and again in onCreateView, so fields are set before the view
        // exists and are re-read from the same bundle when it is built.
        restoreState(savedInstanceState);

    }

    /**
     * Binds the tab buttons and shows the selected tab every time the view is built, so a
     * recreated view shows the last tab with the child states kept in the fields.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppServices.getUserSession().refreshIfStale();

        restoreState(savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_alerts, container, false);
        alertsContent = view.findViewById(R.id.alerts_content);
        deviceButton = view.findViewById(R.id.device_button);
        modelButton = view.findViewById(R.id.model_button);

        GlobalAppState.getInstance().copyState().isVersionAtLeast(6, 1);

        GlobalAppState.getInstance().copyState().hasPermission(UserPermission.VIEW_PTN);

        deviceButton.setOnClickListener(this::onDevicesClicked);
        modelButton.setOnClickListener(this::onBreachesClicked);

        navigateTo(selectedTab);

        return view;
    }

    @Override
    public void onDestroyView() {
        // Captures child states before super tears down the view, so the fields hold the latest
        // state for showPage and onSaveInstanceState.
        saveFragmentStates();
        super.onDestroyView();
    }

    /**
     * Passes the query to both children so the hidden one matches when its tab is shown.
     */
    @Override
    public void onQueryTextChange(String query) {
        if (modelsFragment != null) {
            modelsFragment.onQueryTextChange(query);
        }
        if (devicesFragment != null) {
            devicesFragment.onQueryTextChange(query);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The tab is always written; each child state is written only if one was captured, which
        // matches the key checks in restoreState.
        outState.putSerializable(pageViewingKey, selectedTab);
        saveFragmentStates();
        if (modelsState != null) {
            outState.putParcelable(breachesStateKey, modelsState);
        }
        if (devicesState != null) {
            outState.putParcelable(devicesStateKey, devicesState);
        }
    }

    private void onDevicesClicked(View view) {
        navigateTo(AlertsTab.DEVICES);
    }

    private void onBreachesClicked(View view) {
        navigateTo(AlertsTab.BREACHES);
    }

    @Override
    public boolean shouldShowNavbar() {
        return false;
    }

    @Override
    public String getName() {
        return "alertsFrag";
    }

    @NonNull
    @Override
    public NavbarPage getPage() {
        return NavbarPage.ALERTS;
    }

    @Override
    public int getTitleResId() {
        return R.string.title_tab_threats_alerts;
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
    public int getSearchHintResId() {
        return R.string.search_hint_alerts;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void clearFilter() {
        // Shows the alerts tips over this fragment's view; no filter state is changed here.
        TipsManager.showTips(getView(), TipsManager.Tip.ALERTS_TIPS);
    }
}
